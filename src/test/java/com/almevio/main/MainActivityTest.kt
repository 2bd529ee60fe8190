package com.almevio.main

import android.content.Intent
import android.os.Looper

import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.SplashActivity
import com.almevio.main.ui.home.ShopFragment
import com.almevio.main.utils.TOSManager
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.start.SignedInUser
import com.almevio.stub.backend.BackendStandIn
import com.almevio.start.tap

import java.time.Duration

import kotlinx.coroutines.runBlocking

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.almevio.start.phoneIsOnline

/** The launcher's routing: login for a new install, the tabs for a signed-in user, and the extras its callers send. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        /**
         * Set once in startBackend and read by every test; it stops only after the last test.
         */
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
            // Must be set before any activity is built, because the app reads its base URL from
            // this property.
            System.setProperty("api.base.url", backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /**
     * With no argument the intent names MainActivity and has no extras. setup takes the activity
     * through create, start and resume, and idle then runs the main-looper tasks that routing
     * posts.
     */
    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun newInstallGoesToLogin() {
        com.almevio.common.provider.UserServiceProvider.clearUserInfo() // the stored user lives on in this JVM
        val activity = launch()
        // nextStartedActivity takes the earliest started intent off the shadow's queue; for a new
        // install that must be the login screen.
        assertEquals("com.almevio.login.login.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // The launcher finishes itself, so Back from login does not return to it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedInUserSeesTabsAndSplashOncePerSession() {
        SignedInUser.signIn(backend)
        val activity = launch()
        // A signed-in user is first sent to the splash, before the tab screen is used.
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val nav = activity.mBinding.navView
        assertEquals(5, nav.menu.size())
        // With no target_tab extra, the shop tab is the one selected.
        assertEquals(activity.getString(R.string.main_tab_shop), nav.menu.findItem(nav.selectedItemId).title)
        // skipping the splash marks it shown for this session
        Robolectric.buildActivity(SplashActivity::class.java).setup().get().mBinding.tvSkip.tap()
        // The splash counts as shown for this session, so this second launch starts nothing and
        // the queue is empty.
        val again = launch()
        assertEquals(null, shadowOf(again).nextStartedActivity)
    }

    @Test
    fun reopenedAppKeepsTheStoredSessionForTheFeedImAndStorage() {
        val me = SignedInUser.signIn(backend)
        // Publishes one moment through the app's own API, so after the restart the feed must show
        // exactly one item.
        runBlocking { ApiManager.api.publishMoment(hashMapOf("title" to "Looms", "content" to "Looms", "category" to "1-1", "privacyType" to 5)) }
        shadowOf(Looper.getMainLooper()).idle()
        // a new process: MMKV keeps the user; the headers, IM login and storage setup are gone
        HttpManager.setToken(null)
        HttpManager.setUid(null)
        TencentIMManager.getInstance().logout()
        TOSManager.release()
        val app = RuntimeEnvironment.getApplication()
        phoneIsOnline()
        app.onCreate() // the new process starts the app
        val shop = launch().supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
        // Polls for up to 15 s of real time until the feed has one item, IM is signed in and
        // storage is set up. Each round advances the looper 50 ms and sleeps 20 ms, so background
        // threads can post their results. The asserts below then show which condition never came
        // true.
        val end = System.currentTimeMillis() + 15_000
        while ((shop.mBinding!!.recyclerView.adapter?.itemCount != 1 || !TencentIMManager.getInstance().isLoggedIn() ||
                TOSManager.getOsInfo() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(1, shop.mBinding!!.recyclerView.adapter?.itemCount)
        assertEquals(me.token, UserServiceProvider.getUserInfo()?.token)
        assertTrue("IM signed in", TencentIMManager.getInstance().isLoggedIn())
        assertNotNull("storage set up", TOSManager.getOsInfo())
    }

    @Test
    fun targetTabMineSelectsMine() {
        SignedInUser.signIn(backend)
        // The "target_tab" extra with "mine" must override the default shop tab.
        val activity = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("target_tab", "mine"))
        val selected = activity.mBinding.navView.menu.findItem(activity.mBinding.navView.selectedItemId)
        assertEquals(activity.getString(R.string.main_tab_mine), selected.title)
    }

    @Test
    fun everyTabOpensItsFragment() {
        SignedInUser.signIn(backend)
        val activity = launch()
        val nav = activity.mBinding.navView
        // Selects each tab in turn and drains the looper; exactly one fragment may be visible
        // after each switch, and a failure message names the tab by its title.
        for (i in 0 until nav.menu.size()) {
            nav.selectedItemId = nav.menu.getItem(i).itemId
            shadowOf(Looper.getMainLooper()).idle()
            val shown = activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }
            assertEquals(nav.menu.getItem(i).title.toString(), 1, shown.size)
        }
    }

    @Test
    fun pushExtrasOpenTheChat() {
        SignedInUser.signIn(backend)
        // Push extras ask for ChatActivity; the started chat must carry conversation_id, is_group
        // and mz exactly as they were sent.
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
