package com.almevio.main

import android.content.Intent
import android.os.Looper

import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.ui.SplashActivity
import com.almevio.stub.backend.BackendStandIn
import com.google.gson.Gson
import com.google.gson.JsonParser

import java.net.HttpURLConnection
import java.net.URL

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher's routing: login for a new install, the tabs for a signed-in user, and the extras its callers send. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
            System.setProperty("api.base.url", backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()

        private fun call(method: String, path: String, body: String? = null): String {
            val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
            c.requestMethod = method
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            return c.inputStream.bufferedReader().readText()
        }
    }

    /** Registers a user with the backend stand-in and stores it as the app does after login. */
    private fun signIn() {
        val mobile = "138" + (10000000 + (Math.random() * 89999999).toInt())
        call("GET", "api/app/token/sms-code?mobile=$mobile")
        val res = call("POST", "api/app/token/register",
            """{"account":"$mobile","verification":"${backend.lastCode(mobile)}","password":"pw123456","nickname":"Tester","type":1}""")
        val data = JsonParser.parseString(res).asJsonObject["data"]
        UserServiceProvider.saveUserInfo(Gson().fromJson(data, User::class.java))
    }

    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun newInstallGoesToLogin() {
        val activity = launch()
        assertEquals("com.almevio.login.login.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedInUserSeesTabsAndSplashOncePerSession() {
        signIn()
        val activity = launch()
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val nav = activity.mBinding.navView
        assertEquals(5, nav.menu.size())
        assertEquals(activity.getString(R.string.main_tab_shop), nav.menu.findItem(nav.selectedItemId).title)
        // skipping the splash marks it shown for this session
        Robolectric.buildActivity(SplashActivity::class.java).setup().get().mBinding.tvSkip.performClick()
        val again = launch()
        assertEquals(null, shadowOf(again).nextStartedActivity)
    }

    @Test
    fun targetTabMineSelectsMine() {
        signIn()
        val activity = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("target_tab", "mine"))
        val selected = activity.mBinding.navView.menu.findItem(activity.mBinding.navView.selectedItemId)
        assertEquals(activity.getString(R.string.main_tab_mine), selected.title)
    }

    @Test
    fun pushExtrasOpenTheChat() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("fromPush", true).putExtra("targetActivity", "ChatActivity")
            .putExtra("conversation_id", "g42").putExtra("is_group", true).putExtra("mz", "Traders")
        val chat = shadowOf(launch(intent)).nextStartedActivity
        assertEquals("com.almevio.main.ui.partner.ChatActivity", chat.component!!.className)
        assertEquals("g42", chat.getStringExtra("conversation_id"))
        assertTrue(chat.getBooleanExtra("is_group", false))
        assertEquals("Traders", chat.getStringExtra("mz"))
    }
}
