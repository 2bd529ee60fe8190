/*
 * Runs the sign-in, registration, password-reset, team and profile jobs end to end against one
 * BackendStandIn, which is started once per class and whose base URL is published as the system
 * property api.base.url. Each test opens real activities with Robolectric, fills their view
 * bindings and taps buttons. It then follows the Intent each screen starts into the next screen
 * through started() and open(). Asynchronous results are awaited with waitFor; backend.lastCode
 * supplies verification codes and registerByApi creates accounts without the UI. MMKV flags and
 * the stored user are reset before every test, while seq in the companion keeps phone numbers
 * apart across tests.
 */
package com.almevio.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.almevio.common.model.User
import com.almevio.common.provider.LoginServiceProvider
import com.almevio.common.provider.UserServiceProvider
import com.almevio.commercechat.SumApplication
import com.almevio.common.R as CR
import com.almevio.framework.R as FR
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.login.login.LoginActivity
import com.almevio.login.login.LoginPhoneActivity
import com.almevio.login.login.LoginPhoneNextActivity
import com.almevio.login.login.LoginPhonePwdActivity
import com.almevio.login.login.ResetPasswordActivity
import com.almevio.login.login.SetupInformationActivity
import com.almevio.main.ui.mine.MineFragment
import androidx.appcompat.app.AppCompatActivity
import com.almevio.login.login.UpdatePwdActivity
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.stub.backend.BackendStandIn
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.login.util.CountryCodeCache
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import com.almevio.start.waitFor

/**
 * The sign-in, registration and password jobs, run against the backend stand-in. Until SumApplication is in the
 * build, a plain Application runs here with the start-up steps these screens need (toast, MMKV, app helper).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginJobsTest {

    companion object {
        /**
         * Set once in startBackend and shared by every test in the class; lastCode, joinTeam and
         * baseUrl are read from it.
         */
        private lateinit var backend: BackendStandIn
        /**
         * Lives in the companion because JUnit makes a new test instance per test, so a field here
         * keeps counting across tests.
         */
        private var seq = 0

        @BeforeClass @JvmStatic
        fun startBackend() {
            // Started before any test so the address is in api.base.url before the first screen or
            // ApiManager call runs.
            backend = BackendStandIn().start()
            System.setProperty("api.base.url", backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Before
    fun consentGiven() {
        val app = RuntimeEnvironment.getApplication()
        TipsToast.init(app)
        MMKV.initialize(app)
        SumAppHelper.init(app)
        MMKV.defaultMMKV().encode("has_set_language", true)
        MMKV.defaultMMKV().encode("privacy_agreed", true)
        MMKV.defaultMMKV().encode("privacy_policy_agreed", true)
        // Clearing the stored user keeps a session saved by an earlier test out of this one;
        // signingOutTakesTheTokenOffLaterRequests shows this also clears HttpManager.token.
        UserServiceProvider.clearUserInfo()
    }

    /**
     * Example: with seq 0 and nanoTime ending in 7, the number is "1380000" + "1000" + "7" =
     * "138000010007", 12 digits; it stays 12 digits while seq is below 9000.
     */
    private fun newPhone() = "1380000" + (1000 + seq++) + (System.nanoTime() % 10)


    /**
     * setClass points any Intent at cls, so a fresh Intent() and one taken from started() both
     * work; setup() takes the activity through create, start and resume before get() returns it.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so each call returns the next
     * started intent or null, and an intent read once cannot be read again.
     */
    private fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /**
     * Reads the custom toast layout's tip_toast_txt; any null on the way, such as no toast shown
     * yet, yields null, which is what the waitFor polls rely on.
     */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(FR.id.tip_toast_txt)?.text?.toString()

    /**
     * Each poll drains every queued intent until one names MainActivity; intents drained on a
     * failed poll are dropped, which is harmless here because only the main screen is awaited.
     */
    private fun waitForMain(from: Activity) = waitFor("main screen") {
        generateSequence { started(from) }.any { it.component?.className == "com.almevio.main.MainActivity" }
    }

    /** Registers through the app's own API client, as the registration screen does. */
    private fun registerByApi(phone: String, password: String) = runBlocking {
        // Asking for a code first makes the backend hold one, which lastCode returns for the
        // verification field below.
        ApiManager.api.getPhoneCode(phone, 1, "86")
        val map = hashMapOf<String, Any>("account" to phone, "verification" to backend.lastCode(phone), "type" to 1,
            "password" to password, "areaCode" to "86", "nickname" to "Bo")
        // data!! turns a failed registration into a NullPointerException, so callers always get a
        // User with uid and token.
        ApiManager.api.register(map).data!!
    }

    @Test
    fun firstStartAsksLanguageThenConsentThenOffersSignIn() {
        val mmkv = MMKV.defaultMMKV()
        // Removing the three flags restores the first-start state, so the language sheet opens
        // during setup() without any tap.
        listOf("has_set_language", "privacy_agreed", "privacy_policy_agreed").forEach { mmkv.removeValueForKey(it) }
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val languages = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_languages)
        languages.children.first { it.findViewById<TextView>(R.id.tv_language_name)?.text == "English" }.tap()
        assertTrue(mmkv.decodeBool("has_set_language", false))
        assertEquals("en", mmkv.decodeString("app_language", null))

        // Idling runs the recreate() queued by the language pick, so screen.get() returns the new
        // activity.
        shadowOf(Looper.getMainLooper()).idle()
        val landing = screen.get() // made again by recreate()
        landing.mBinding.loginPhone.tap()
        // Without policy consent the first tap starts nothing; it opens the privacy dialog
        // instead.
        assertNull(started(landing))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_privacy_agree).tap()
        assertTrue(mmkv.decodeBool("privacy_policy_agreed", false))
        landing.mBinding.loginPhone.tap()
        assertEquals(LoginPhonePwdActivity::class.java.name, started(landing)!!.component!!.className)
    }

    @Test
    fun registerWithCodeThenSignInLandsOnMain() {
        val landing = open(LoginActivity::class.java)
        landing.mBinding.ljzcView.tap()
        val step1 = open(LoginPhoneActivity::class.java, started(landing)!!)
        step1.mBinding.etName.setText("Ann")
        step1.mBinding.etCompany.setText("Acme")
        // tvRegister turns selected only once the profile fields are accepted; waitFor polls until
        // then rather than tapping too early.
        waitFor("profile filled") { step1.mBinding.tvRegister.isSelected }
        step1.mBinding.tvRegister.tap()
        val next = started(step1)!!
        // The name typed on step one travels as the "name" extra and is later stored as the
        // nickname checked after registration.
        assertEquals("Ann", next.getStringExtra("name"))

        val register = open(LoginPhoneNextActivity::class.java, next)
        val phone = newPhone()
        register.mBinding.etPhone.setText(phone)
        register.mBinding.tvCode.tap()
        // Tapping tvCode sends the request asynchronously, so the test polls the backend until it
        // has stored a code for this number.
        waitFor("code sent") { backend.lastCode(phone) != null }
        register.mBinding.loginYzm.setText(backend.lastCode(phone))
        register.mBinding.loginPwd.setText("abc123")
        register.mBinding.etConfirmPwd.setText("abc123")
        register.mBinding.cbAgreement.isChecked = true
        register.mBinding.tvRegister.tap()
        waitForMain(register)
        assertEquals("Ann", UserServiceProvider.getUserInfo()?.nickname)

        UserServiceProvider.clearUserInfo()
        // loginType 1 opens the phone-and-password form used by most tests here.
        val login = open(LoginPhonePwdActivity::class.java, Intent().putExtra("loginType", 1))
        // the number used to register is offered again
        assertEquals(phone, login.mBinding.etPhone.text.toString())
        login.mBinding.etPassword.setText("abc123")
        login.mBinding.cbAgreement.isChecked = true
        // the screen says it signs in with a password, and so does the button the user taps
        assertEquals(login.getString(R.string.login_password_login), login.mBinding.tvRegisterTitle.text.toString())
        assertEquals(login.getString(R.string.login_confirm), login.mBinding.tvRegister.text.toString())
        login.mBinding.tvRegister.tap()
        waitForMain(login)
        assertTrue(UserServiceProvider.isLogin())
    }

    @Test
    fun accountAndVerifyLaterEmailRegisterWithoutCode() {
        // Fills the account field, both passwords and the agreement, taps register, and returns
        // only once the main screen has been started.
        fun register(screen: LoginPhoneNextActivity, account: String) = screen.mBinding.run {
            etPhone.setText(account)
            loginPwd.setText("abc123")
            etConfirmPwd.setText("abc123")
            cbAgreement.isChecked = true
            tvRegister.tap()
            waitForMain(screen)
        }
        val name = "trader" + System.nanoTime() % 1_000_000
        val byAccount = open(LoginPhoneNextActivity::class.java)
        // Switches the form to account registration before the helper fills it, so no verification
        // code is needed.
        byAccount.mBinding.tvAccountRegister.tap()
        register(byAccount, name)
        val byEmail = open(LoginPhoneNextActivity::class.java)
        byEmail.mBinding.tvEmailRegister.tap()
        // The first idle lets the email mode take effect before noVerification is tapped; the
        // second lets that tap's confirm dialog show.
        shadowOf(Looper.getMainLooper()).idle(); byEmail.mBinding.noVerification.tap()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(CR.id.tv_dialog_message_confirm).tap() // verify later
        register(byEmail, "$name@mail.example")
        // A type 3 password login with the bare account name proves the account registered without
        // a code can sign in.
        val again = runBlocking { ApiManager.api.pwdLogin(hashMapOf("account" to name, "password" to "abc123", "type" to 3)) }
        assertEquals(name, again.data!!.account)
    }

    @Test
    fun wrongPasswordShowsTheAppsOwnMessage() {
        val phone = newPhone()
        registerByApi(phone, "right1")
        val login = open(LoginPhonePwdActivity::class.java, Intent().putExtra("loginType", 1))
        login.mBinding.etPhone.setText(phone)
        login.mBinding.etPassword.setText("wrong1")
        login.mBinding.cbAgreement.isChecked = true
        login.mBinding.tvRegister.tap()
        waitFor("error toast") { toastText() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(CR.string.ERROR_10008), toastText()) // signed out, no language is asked, so no server text
        // A failed login must start no screen and leave no stored session.
        assertNull(started(login))
        assertFalse(UserServiceProvider.isLogin())
    }

    @Test
    fun forgotPasswordSetsNewPassword() {
        val phone = newPhone()
        registerByApi(phone, "old123")
        val login = open(LoginPhonePwdActivity::class.java, Intent().putExtra("loginType", 1))
        login.mBinding.etPhone.setText(phone)
        login.mBinding.tvForgetPassword.tap()
        val reset = open(UpdatePwdActivity::class.java, started(login)!!)
        assertEquals(phone, reset.mBinding.etPhone.text.toString())
        // registerByApi already left a code for this phone, so the wait below is for a code that
        // differs from this one.
        val oldCode = backend.lastCode(phone)
        reset.mBinding.tvCode.tap()
        waitFor("reset code") { backend.lastCode(phone) != oldCode }
        reset.mBinding.loginYzm.setText(backend.lastCode(phone))
        reset.mBinding.loginPwd.setText("new123")
        reset.mBinding.loginPwdAgain.setText("new123")
        reset.mBinding.tvRegister.tap()
        // Finishing the reset screen is the sign that the server accepted the new password.
        waitFor("reset done") { reset.isFinishing }
        val user = runBlocking {
            ApiManager.api.pwdLogin(hashMapOf("account" to phone, "password" to "new123", "type" to 1, "areaCode" to "86"))
        }
        assertNotNull(user.data)
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun forgotPasswordWithAWrongCodeStaysOnTheScreenWithTheError() {
        val phone = newPhone()
        registerByApi(phone, "old123")
        val login = open(LoginPhonePwdActivity::class.java, Intent().putExtra("loginType", 1))
        login.mBinding.etPhone.setText(phone)
        shadowOf(Looper.getMainLooper()).idle()
        login.mBinding.tvForgetPassword.tap()
        val reset = open(UpdatePwdActivity::class.java, started(login)!!)
        val code = backend.lastCode(phone)
        reset.mBinding.tvCode.tap()
        waitFor("reset code") { backend.lastCode(phone) != code }
        // Whichever code the backend sent, the entered one is the other of the two, so it is
        // always wrong.
        reset.mBinding.loginYzm.setText(if (backend.lastCode(phone) == "000000") "111111" else "000000")
        reset.mBinding.loginPwd.setText("new123")
        reset.mBinding.loginPwdAgain.setText("new123")
        reset.mBinding.tvRegister.tap()
        waitFor("error toast") { toastText() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(CR.string.ERROR_10101), toastText()) // the English app's own text
        shadowOf(Looper.getMainLooper()).idle()
        // The reset screen must stay open after the error, and the old password must still sign
        // in.
        assertFalse(reset.isFinishing)
        val old = runBlocking { ApiManager.api.pwdLogin(hashMapOf("account" to phone, "password" to "old123", "type" to 1, "areaCode" to "86")) }
        assertNotNull(old.data)
    }

    @Test
    fun vietnamesePickedOnTheLoginScreenRefusesAWrongCodeInVietnamese() {
        open(LoginActivity::class.java).mBinding.qhyy.tap()
        shadowOf(Looper.getMainLooper()).idle()
        // The pick is made on the login screen; the registration screen opened afterwards is
        // expected to use it.
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_languages).children
            .first { it.findViewById<TextView>(R.id.tv_language_name)?.text == "Tiếng Việt" }.tap()
        val register = open(LoginPhoneNextActivity::class.java)
        register.mBinding.run {
            etPhone.setText(newPhone())
            loginYzm.setText("0000") // no code was sent to this number
            loginPwd.setText("abc123")
            etConfirmPwd.setText("abc123")
            cbAgreement.isChecked = true
            tvRegister.tap()
        }
        waitFor("error toast") { toastText() != null }
        assertEquals(register.getString(CR.string.ERROR_10101), toastText()) // in the screen's Vietnamese
    }

    @Test
    fun teamAccountWithResetPasswordMustSetItsOwnThenMain() {
        val admin = registerByApi(newPhone(), "admin1")
        val member = registerByApi(newPhone(), "first1")
        // Links the member to the admin's team so the admin may reset the member's password.
        backend.joinTeam(member.uid!!, admin.uid!!)
        UserServiceProvider.saveUserInfo(admin) // the admin resets the seat's password
        // The password the server generated for the seat becomes the one the member signs in with.
        val reset = runBlocking { ApiManager.api.resetTeamMemberPassword(member.uid!!) }.data!!.resetPassword!!
        UserServiceProvider.clearUserInfo()

        val landing = open(LoginActivity::class.java)
        landing.mBinding.zhmmLogin.tap() // sign in with account and password
        val login = open(LoginPhonePwdActivity::class.java, started(landing)!!)
        login.mBinding.etPhone.setText(member.account)
        login.mBinding.etPassword.setText(reset)
        login.mBinding.cbAgreement.isChecked = true
        login.mBinding.tvRegister.tap()
        // With a reset password the login screen finishes and starts ResetPasswordActivity instead
        // of going to the main screen.
        waitFor("forced password screen") { login.isFinishing }
        val init = open(ResetPasswordActivity::class.java, started(login)!!)
        init.mBinding.loginPwd.setText("mine12")
        init.mBinding.etConfirmPwd.setText("mine12")
        init.mBinding.tvRegister.tap()
        waitForMain(init)
        val again = runBlocking {
            ApiManager.api.pwdLogin(hashMapOf("account" to member.account!!, "password" to "mine12", "type" to 3, "areaCode" to "86"))
        }
        // needModifyPwd of 0 confirms that setting one's own password cleared the forced change.
        assertEquals(0, again.data!!.needModifyPwd)
    }

    @Test
    @Config(application = SumApplication::class)
    fun switchAccountClearsCacheAndSessionThenShowsLogin() {
        val user = registerByApi(newPhone(), "abc123")
        UserServiceProvider.saveUserInfo(user)
        // A file in cacheDir that the account switch is expected to delete.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "old.jpg").apply { writeText("x") }
        val from = open(UpdatePwdActivity::class.java)
        // Called with true from an open screen; the test then expects the login screen to be
        // started from it.
        LoginServiceProvider.login(from, true)
        val landing = open(LoginActivity::class.java, started(from)!!)
        waitFor("cache cleared") { !cached.exists() && !UserServiceProvider.isLogin() }
        // the login buttons are set up on the main thread after the cleaning ends
        waitFor("phone login offered") {
            landing.mBinding.loginPhone.tap()
            started(landing)?.component?.className == LoginPhonePwdActivity::class.java.name
        }
    }

    @Test
    fun areaCodePickerShowsTheServersCodesAndKeepsTheChosenOne() {
        val login = open(LoginPhonePwdActivity::class.java, Intent().putExtra("loginType", 1))
        // The tap is repeated inside waitFor until a dialog exists, since the picker may not open
        // on the first try.
        waitFor("picker") { login.mBinding.tvPhoneOpen.tap(); ShadowDialog.getLatestDialog() != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is expected to hold +84 in the list of codes served by the backend.
        val vietnam = rows(list)[1]
        assertEquals("+84", vietnam.findViewById<TextView>(R.id.tvCode).text.toString())
        vietnam.onScreen().tap(finger = true)
        waitFor("the chosen code") { login.mBinding.tvPhoneOpen.text.toString() == "+84" }
        // sent as areaCode by the login, registration and reset screens
        assertEquals("84", CountryCodeCache.getCachedCountryCode())
        // Clearing the cached code keeps +84 from leaking into later tests' requests.
        CountryCodeCache.clearCountryCode()
    }

    @Test
    fun basicProfileEditedFromTheMineTabReachesTheServerAndKeepsTheSession() {
        val user = registerByApi(newPhone(), "abc123")
        UserServiceProvider.saveUserInfo(user)
        // A plain AppCompatActivity hosts MineFragment, so the test needs neither the main
        // activity nor its navigation.
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle(); main.findViewById<View>(com.almevio.main.R.id.userZl).tap()
        val edit = open(SetupInformationActivity::class.java,
            generateSequence { started(main) }.first { it.component?.className == SetupInformationActivity::class.java.name })
        assertEquals("Bo", edit.mBinding.etName.text.toString()) // prefilled from the stored user
        edit.mBinding.etCompany.setText("Acme")
        edit.mBinding.etDepartment.setText("Sales")
        edit.mBinding.etPosition.setText("Lead")
        waitFor("all four filled") { edit.mBinding.tvRegister.isSelected }
        edit.mBinding.tvRegister.tap()
        waitFor("saved") { edit.isFinishing }
        val onServer = runBlocking { ApiManager.api.getUser(user.uid!!) }.data!!
        // The three fields must reach the server, and the local copy must take the new company
        // name.
        assertEquals(listOf("Acme", "Sales", "Lead"), listOf(onServer.companyName, onServer.departName, onServer.position))
        assertEquals("Acme", UserServiceProvider.getUserInfo()?.companyName)
        // An unchanged token shows that saving the profile kept the session.
        assertEquals(user.token, UserServiceProvider.getUserInfo()?.token)
    }

    @Test
    fun uncheckedAgreementBlocksLogin() {
        val login = open(LoginPhonePwdActivity::class.java, Intent().putExtra("loginType", 1))
        login.mBinding.etPhone.setText(newPhone())
        login.mBinding.etPassword.setText("abc123")
        login.mBinding.tvRegister.tap()
        // A second of looper time lets any delayed work from the tap run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(started(login))
        assertFalse(UserServiceProvider.isLogin())
        // The tap must not tick the agreement box by itself.
        assertFalse(login.mBinding.cbAgreement.isChecked)
    }

    @Test
    fun emailCodeCanBeAskedForWhileThePhoneCountdownRuns() {
        val register = open(LoginPhoneNextActivity::class.java)
        register.mBinding.etPhone.setText(newPhone())
        register.mBinding.tvCode.tap()
        // The countdown shows its remaining seconds with a trailing "s", which is what the poll
        // waits for.
        waitFor("countdown") { register.mBinding.tvCode.text.endsWith("s") }
        register.mBinding.tvEmailRegister.tap()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Switching to email registration resets the code button to its idle text even though the
        // phone countdown was running.
        assertEquals(register.getString(R.string.login_code), register.mBinding.tvCode.text.toString())
        val email = "e" + System.nanoTime() % 1_000_000 + "@mail.example"
        register.mBinding.etPhone.setText(email)
        Thread.sleep(500) // the code button takes one tap per half second
        register.mBinding.tvCode.tap()
        waitFor("email code sent") { backend.lastCode(email) != null }
    }

    @Test
    fun registrationRulesConfirmationAndCountdown() {
        val register = open(LoginPhoneNextActivity::class.java)
        val phone = newPhone()
        register.mBinding.etPhone.setText(phone)
        register.mBinding.loginYzm.setText("0000")
        register.mBinding.loginPwd.setText("abc123")
        register.mBinding.etConfirmPwd.setText("abc124")
        register.mBinding.cbAgreement.isChecked = true
        register.mBinding.tvRegister.tap()
        // The password mismatch is caught before any request, so the toast is there right after
        // the tap with no wait.
        assertEquals(register.getString(R.string.error_double_password), toastText())

        register.mBinding.tvCode.tap()
        waitFor("countdown") { register.mBinding.tvCode.text.endsWith("s") }
        assertFalse(register.mBinding.tvCode.isEnabled)
        // Advancing the looper 61 seconds lets the countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(register.getString(R.string.login_resend), register.mBinding.tvCode.text.toString())
        assertTrue(register.mBinding.tvCode.isEnabled)
        // None of the taps above may leave the registration screen.
        assertNull(started(register))
    }

    @Test
    fun signingOutTakesTheTokenOffLaterRequests() = runBlocking {
        val user = registerByApi(newPhone(), "abc123")
        UserServiceProvider.saveUserInfo(user)
        // The same request answers 10000 while a user with a token is saved and 10004 once the
        // user is cleared.
        assertEquals(10000, ApiManager.api.getMemberStatus().code)
        UserServiceProvider.clearUserInfo()
        assertNull(HttpManager.token)
        assertEquals(10004, ApiManager.api.getMemberStatus().code)
    }

    @Test
    fun aUserSavedBeforeAnyoneWatchesReachesTheLaterWatcher() {
        // a post whose turn an earlier test's looper dropped would hold back every later one; a new process has none
        shadowOf(Looper.getMainLooper()).idle()
        // Opens private fields of LiveData by reflection; this depends on those field names
        // staying as they are in the lifecycle library.
        fun field(name: String) = LiveData::class.java.getDeclaredField(name).apply { isAccessible = true }
        // LiveData.postValue schedules a dispatch only when mPendingData is NOT_SET, so resetting
        // it keeps a value stuck from an earlier test from blocking the next post.
        field("mPendingData").set(UserServiceProvider.userLiveData, field("NOT_SET").get(null))
        val user = registerByApi(newPhone(), "abc123")
        UserServiceProvider.saveUserInfo(user)
        // Idling runs the posted value into the LiveData before anyone observes it.
        shadowOf(Looper.getMainLooper()).idle()
        var seen: User? = null
        val watcher = Observer<User?> { seen = it }
        // observeForever hands a newly added observer the current value right away, so removing it
        // on the next line still leaves seen set.
        UserServiceProvider.userLiveData.observeForever(watcher)
        UserServiceProvider.userLiveData.removeObserver(watcher)
        assertEquals(user.uid, seen?.uid)
    }
}
