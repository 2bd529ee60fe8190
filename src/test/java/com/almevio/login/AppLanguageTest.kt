/*
 * Drives the login screen's language sheet under Robolectric and checks what each pick does to the
 * screen. The @Before step starts the toast helper, MMKV and the app helper, then marks the
 * language and both consents as already given. The test picks three languages in turn on one
 * activity controller. After each pick it idles the main looper so the recreated activity is the
 * one the controller holds, then reads that activity's locale and three labels. Every check calls
 * screen.get() again because recreate() swaps the instance.
 */
package com.almevio.login

import android.app.Application
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.login.login.LoginActivity
import com.almevio.start.onScreen
import com.almevio.start.tap
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** The app's own languages: choosing one on the login screen's language sheet restarts the screen in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppLanguageTest {

    @Before
    fun languageAndConsentGiven() {
        val app = RuntimeEnvironment.getApplication()
        TipsToast.init(app)
        MMKV.initialize(app)
        SumAppHelper.init(app)
        // Without these three flags the login screen opens its first-start dialogs, as
        // firstStartAsksLanguageThenConsentThenOffersSignIn shows by removing them.
        listOf("has_set_language", "privacy_agreed", "privacy_policy_agreed").forEach { MMKV.defaultMMKV().encode(it, true) }
    }

    @Test
    fun choosingChineseThenVietnameseShowsTheLoginScreenInThatLanguage() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // choose taps qhyy, idles so the sheet is shown, then taps the row whose tv_language_name
        // equals the given text exactly; first throws NoSuchElementException when no row matches,
        // which fails the test.
        fun choose(language: String) {
            screen.get().mBinding.qhyy.tap()
            shadowOf(Looper.getMainLooper()).idle()
            val rows = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_languages)
            rows.children.first { it.findViewById<TextView>(R.id.tv_language_name)?.text == language }.onScreen().tap() // the list scrolls inside the sheet
            shadowOf(Looper.getMainLooper()).idle() // recreate() makes the screen again
        }
        // shown reads the labels of whatever activity the controller holds at the moment of the
        // call, so it reflects the latest recreate and not the first screen.
        fun shown() = screen.get().mBinding.run { listOf(zhmmLogin.text, loginEml.text, tvAgreement.text).map { it.toString() } }

        choose("Simplified Chinese")
        // Simplified Chinese must come out as the full zh-CN locale, while the Vietnamese check
        // below compares only the language code.
        assertEquals(Locale.SIMPLIFIED_CHINESE, screen.get().resources.configuration.locales[0])
        assertEquals(listOf("账号密码登录", "邮箱登录", "我已阅读并同意《用户协议》和《隐私政策》"), shown())

        choose("Tiếng Việt")
        assertEquals("vi", screen.get().resources.configuration.locales[0].language)
        assertEquals(listOf("Đăng nhập bằng tài khoản và mật khẩu", "Đăng nhập bằng email",
            "Tôi đã đọc và đồng ý với Thỏa thuận người dùng và Chính sách quyền riêng tư"), shown())

        choose("български") // the last one, a voice-input language: the screens go back to English
        assertEquals("en", screen.get().resources.configuration.locales[0].language)
        // The stored choice keeps the picked code even though the displayed configuration falls
        // back to English, so stored and shown language can differ.
        assertEquals("bg", MMKV.defaultMMKV().decodeString("app_language", null))
        assertEquals("Sign in with account and password", shown()[0])
    }
}
