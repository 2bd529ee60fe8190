/*
 * Checks that the translate fragment's text input is enabled for a newly registered account and
 * disabled once updateChatTimes is sent with 100. setUp starts BackendStandIn, points the
 * api.base.url property at it, registers a new phone number through ApiManager and hands the
 * returned token and uid to HttpManager. inputOfTab builds a new activity and fragment on each
 * call, so the second check sees what the update changed.
 */
package com.almevio.translate

import android.app.Application
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.almevio.common.model.UpdateChatTimesRequest
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.R
import org.robolectric.RuntimeEnvironment
import com.almevio.main.ui.translate.TranslateFragment
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.stub.backend.BackendStandIn
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Translate tab locks its inputs once an unpaid account has used up its free uses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranslateUsageGateTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // what the app's start tasks do before any screen opens
        SumAppHelper.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        // The suffix is nanoTime's remainder by 10000, padded with zeros to four digits: a
        // remainder of 42 gives 0042 and the phone 13900000042.
        val phone = "1390000" + (System.nanoTime() % 10000).toString().padStart(4, '0')
        val user = runBlocking {
            ApiManager.api.getPhoneCode(phone, 1, "86")
            // The verification code is read back with backend.lastCode after getPhoneCode has run
            // for this phone; data!! makes setUp fail when registration returns no data.
            ApiManager.api.register(hashMapOf("account" to phone, "verification" to backend.lastCode(phone), "type" to 1,
                "password" to "abc123", "areaCode" to "86", "nickname" to "Tr")).data!!
        }
        HttpManager.setToken(user.token)
        HttpManager.setUid(user.uid)
    }

    @After
    fun tearDown() = backend.stop()

    private fun inputOfTab(waitMs: Long): EditText {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its input can be found on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TranslateFragment()).commitNow()
        val input = host.findViewById<EditText>(R.id.et_input_text)
        // the membership answer comes from the network; the gate may lock the input when it arrives
        val end = System.currentTimeMillis() + waitMs
        // Ends once the input is disabled or waitMs passes; idle runs the main-looper tasks
        // Robolectric keeps queued, and the sleep gives other threads time to answer.
        while (System.currentTimeMillis() < end && input.isEnabled) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return input
    }

    @Test
    fun inputsStayOpenWithinTheFreeUsesAndLockWhenTheyAreUsedUp() {
        assertTrue(inputOfTab(3000).isEnabled)
        runBlocking { ApiManager.api.updateChatTimes(UpdateChatTimesRequest(100)) }
        assertFalse(inputOfTab(10000).isEnabled)
    }
}
