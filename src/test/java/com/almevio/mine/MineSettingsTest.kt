/*
 * Exercises the Mine-tab screens under Robolectric against a BackendStandIn server. setUp
 * registers a fresh account, saves it as the signed-in user and keeps the server's copy in user.
 * tearDown clears HttpManager's static credentials and the base URL property, then stops the
 * server. Each test builds the screen it needs and drives it with tap, setText and waitFor. It
 * follows navigation by pulling intents from the shadow activity and building the next screen from
 * them. Results are checked on up to three sides: the server through serverUser or direct
 * ApiManager calls, the stored user in UserServiceProvider, and the views, dialogs or toasts left
 * on screen.
 */
package com.almevio.mine

import android.app.Application
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import com.almevio.main.ui.mine.PromotionActivity
import com.almevio.main.ui.mine.UpdateHeadActivity
import com.almevio.main.ui.mine.freshOsInfo
import com.almevio.stub.storage.StorageStandIn
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PackageOrderRequest
import com.almevio.common.model.User
import com.almevio.commercechat.SumApplication
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.ui.mine.AboutActivity
import com.almevio.main.ui.mine.AccountSecurityActivity
import com.almevio.main.ui.mine.ChangePhoneActivity
import com.almevio.main.ui.mine.CommercialAreaActivity
import com.almevio.main.ui.mine.EditIntroActivity
import com.almevio.main.ui.mine.MineFragment
import com.almevio.main.ui.mine.PerfectInfoActivity
import com.almevio.main.ui.mine.PersonalInfoActivity
import com.almevio.main.ui.mine.PartnerTypeActivity
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import android.widget.ListView
import com.almevio.main.ui.mine.ProfileSettingsActivity
import com.almevio.main.ui.mine.IdentityVerificationActivity
import com.almevio.main.ui.mine.LanguageSettingActivity
import com.almevio.main.ui.mine.PasswordVerificationActivity
import com.almevio.main.ui.mine.SetNewPasswordActivity
import com.almevio.main.ui.mine.TeamMembersActivity
import com.almevio.main.ui.mine.UpdateNameActivity
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.network.repository.BaseRepository
import com.almevio.stub.backend.BackendStandIn
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.almevio.start.waitFor
import com.almevio.main.ui.mine.IndustryTypeActivity

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MineSettingsTest {
    private lateinit var server: BackendStandIn
    /**
     * The registered user as the server returned it. Tests read uid, mobile, nickname and token
     * from it, and copy it with another role or teamRole to store a different kind of account.
     */
    private lateinit var user: User

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        SumAppHelper.init(app)
        // TipsToast is initialised because the promotion test reads its message from the TipsToast
        // layout.
        TipsToast.init(app)
        MMKV.initialize(app)
        server = BackendStandIn().start()
        System.setProperty("api.base.url", server.baseUrl())
        // Registration goes through the SMS-code path: getPhoneCode makes the server hold a code
        // that lastCode then reads back.
        user = runBlocking {
            ApiManager.api.getPhoneCode("13900000021", 1, "86")
            val map = hashMapOf<String, Any>("account" to "13900000021", "verification" to server.lastCode("13900000021"), "password" to "secret1", "type" to 1)
            BaseRepository().requestResponse { ApiManager.api.register(map) }!!
        }
        UserServiceProvider.saveUserInfo(user)
    }

    @After
    fun tearDown() {
        HttpManager.token = null
        HttpManager.uid = null
        System.clearProperty("api.base.url")
        server.stop()
    }


    /**
     * Pops started intents until one names the given class, polling with waitFor. Non-matching
     * intents started before it are consumed and lost, so callers cannot look for them afterwards.
     */
    private fun waitForStart(from: android.app.Activity, screen: String): Intent? {
        var next: Intent? = null
        waitFor { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen }?.also { next = it } != null }
        return next
    }

    /**
     * Fetches this user fresh from the server, bypassing the stored copy; the !! fails the test if
     * no body comes back.
     */
    private fun serverUser() = runBlocking { BaseRepository().requestResponse { ApiManager.api.getUser(user.uid!!) } }!!

    @Test
    fun editedNameReachesTheStandInTheStoredUserAndTheMineTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("target_tab", "mine")).setup()
        // A non-empty openStatus shows the Mine tab has loaded before main is paused and stopped.
        waitFor { main.get().findViewById<TextView>(R.id.openStatus).text.isNotEmpty() }
        // main is stopped, not destroyed, so it can be restarted later to show how the Mine tab
        // refreshes on return.
        main.pause().stop()
        val intent = Intent(RuntimeEnvironment.getApplication(), UpdateNameActivity::class.java)
            .putExtra("currentName", user.nickname).putExtra("editType", "nickname")
        val screen = Robolectric.buildActivity(UpdateNameActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.updateName).setText("Mia Chen")
        screen.findViewById<View>(R.id.tv_finish).tap()
        // The stored user is polled because the save reaches it only after the network call
        // completes.
        waitFor { UserServiceProvider.getUserInfo()?.nickname == "Mia Chen" }
        assertEquals("Mia Chen", serverUser().nickname)
        assertEquals("Mia Chen", UserServiceProvider.getUserInfo()?.nickname)
        // back on the Mine tab
        main.restart().start().resume()
        // single() also fails unless exactly one MineFragment is attached.
        val mine = main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        assertEquals("Mia Chen", mine.requireView().findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun role6HidesAccountDeletionAndQrCode() {
        // Role 6 is set both on the server and in the stored copy, so either source gives the
        // screens role 6.
        runBlocking { ApiManager.api.updateUser(hashMapOf("role" to 6)) }
        UserServiceProvider.saveUserInfo(user.copy(role = 6))
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(View.GONE, about.findViewById<View>(R.id.clZxzh).visibility)
        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        // Polled because the QR row's visibility may only change after the screen has loaded.
        waitFor { info.findViewById<View>(R.id.rl_qr_code).visibility == View.GONE }
        assertEquals(View.GONE, info.findViewById<View>(R.id.rl_qr_code).visibility)
    }

    @Test
    fun subAccountSettingsHideInvoiceAndPromotion() {
        // Only the stored copy becomes a sub-account; the server keeps the original teamRole.
        UserServiceProvider.saveUserInfo(user.copy(teamRole = 2))
        val settings = Robolectric.buildActivity(ProfileSettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.clKfp).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tg).visibility)
        // Restoring the original user shows that the invoice row is visible again for the account
        // owner.
        UserServiceProvider.saveUserInfo(user)
        val own = Robolectric.buildActivity(ProfileSettingsActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.clKfp).visibility)
    }

    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        val settings = Robolectric.buildActivity(ProfileSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.cl_logout).tap()
        var next: Intent? = null
        waitFor { shadowOf(settings).nextStartedActivity?.also { next = it } != null }
        assertEquals("com.almevio.login.login.LoginActivity", next?.component?.className)
        // Both the in-memory user and the raw MMKV entry must be gone after logout.
        assertNull(UserServiceProvider.getUserInfo())
        assertNull(MMKV.defaultMMKV().decodeString("user_info_data", null))
    }

    @Test
    fun aboutUpdateCheckSaysTheVersionIsTheLatest() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.btnCheckUpdate).tap()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(about.getString(R.string.update_no_new_version), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(application = SumApplication::class)
    fun deletingTheAccountRemovesItClearsTheUserAndOpensLogin() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.clZxzh).tap()
        shadowOf(Looper.getMainLooper()).idle() // the dialog is laid out
        // Taps confirm in the shared confirmation dialog to go ahead with the deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        val login = waitForStart(about, "com.almevio.login.login.LoginActivity")
        assertTrue(login!!.getBooleanExtra("fromLogoff", false))
        // The old credentials must now get code 10008, not the 10000 that the working login in
        // passwordChangeNeedsTheSmsCode returns.
        assertEquals(10008, runBlocking { ApiManager.api.pwdLogin(hashMapOf("account" to user.mobile!!, "password" to "secret1", "type" to 1, "areaCode" to "86")) }.code)
        assertNull(UserServiceProvider.getUserInfo())
    }

    @Test
    @Config(application = SumApplication::class)
    fun switchingAccountKeepsTheLanguageAndOpensLoginToSwitch() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the language is stored before the screen opens; the last
        // assertion checks that switching left it in place.
        app.getSharedPreferences("language_settings", 0).edit().putString("app_language", "vi").commit()
        // The token is set here so the test can show that switching accounts clears it.
        HttpManager.token = user.token
        val settings = Robolectric.buildActivity(ProfileSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.cl_switch_account).tap()
        shadowOf(Looper.getMainLooper()).idle() // the dialog is laid out
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        val login = waitForStart(settings, "com.almevio.login.login.LoginActivity")
        assertTrue(login!!.getBooleanExtra("isSwitchAccount", false))
        assertNull(HttpManager.token)
        assertEquals("vi", app.getSharedPreferences("language_settings", 0).getString("app_language", null))
    }

    @Test
    fun albumAvatarIsCroppedUploadedToStorageAndSet() {
        // A separate storage server receives the uploaded avatar; finally stops it even when an
        // assertion fails.
        val storage = StorageStandIn().start().setSettings()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The granted image permission and the registered crop handler let UpdateHeadActivity
            // resolve and launch the crop intent.
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent("com.android.camera.action.CROP"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.gallery3d"; name = "CropActivity" } })
            // picked points at a real three-byte file. cropped holds different bytes, so the final
            // download shows that the crop output was uploaded, not the picked file.
            val picked = File(app.cacheDir, "album.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            val cropped = byteArrayOf(9, 8, 7, 6, 5)
            val head = Robolectric.buildActivity(UpdateHeadActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the album picker ignores taps in its first 800 ms
            head.findViewById<View>(R.id.updateTp).tap()
            // Idling first lets the photo-source dialog exist before its album entry is tapped.
            shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_photo_album).tap()
            // the user picks one photo in the album, then the system crop writes its square
            SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { path = picked.path }))
            // Takes the first activity started for result whose action is the crop and discards
            // any others before it.
            val crop = generateSequence { shadowOf(head).nextStartedActivityForResult }.first { it.intent.action == "com.android.camera.action.CROP" }
            assertEquals(400, crop.intent.getIntExtra("outputX", 0))
            // Reading the crop's output Uri through the content resolver now yields the cropped
            // bytes.
            shadowOf(app.contentResolver).registerInputStream(crop.intent.getParcelableExtra<android.net.Uri>("output")!!, ByteArrayInputStream(cropped))
            // A RESULT_OK for the crop request makes the screen read the output and upload it.
            shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
            waitFor { UserServiceProvider.getUserInfo()?.headImg != null }
            val url = serverUser().headImg!!
            assertEquals(url, UserServiceProvider.getUserInfo()?.headImg)
            // The URL carries a portrait path prefixed with the uid, and its content must equal
            // cropped byte for byte.
            assertTrue(url.contains("portrait/${user.uid}_"))
            assertArrayEquals(cropped, URL(url).readBytes())
        } finally {
            storage.stop()
        }
    }

    @Test
    fun avatarStorageTokenArrivesWhenTheServerAnswersAfterMoreThanASecond() {
        // The latch makes sure the background thread holds the server's lock before the activity
        // starts.
        val held = java.util.concurrent.CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); Thread.sleep(1500) } }.start() // the stand-in answers under this lock
        held.await()
        val head = Robolectric.buildActivity(UpdateHeadActivity::class.java).setup().get()
        // freshOsInfo must still return bucket info even though the server cannot answer for about
        // 1.5 s.
        assertNotNull(runBlocking { head.freshOsInfo() }?.bucketInfo)
    }

    @Test
    fun promotionShowsEarningsAndWithdrawsNothingWhenNothingIsEarned() {
        val page = Robolectric.buildActivity(PromotionActivity::class.java).setup().get()
        waitFor { page.findViewById<TextView>(R.id.tvTotalAmount).text.isNotEmpty() }
        // With nothing earned, the unsettled amount shows zero with two decimals.
        assertEquals(String.format("%.2f", 0.0), page.findViewById<TextView>(R.id.tvUnsettledAmount).text.toString())
        page.findViewById<View>(R.id.btnWithdraw).tap()
        // The toast text is read from the TipsToast layout's text view.
        assertEquals("暂无可提现金额", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.almevio.framework.R.id.tip_toast_txt)?.text?.toString())
        // The refusal does not disable the withdraw button.
        assertTrue(page.findViewById<View>(R.id.btnWithdraw).isEnabled)
    }

    @Test
    fun passwordChangeNeedsTheSmsCode() {
        val identity = Robolectric.buildActivity(IdentityVerificationActivity::class.java).setup().get()
        identity.findViewById<View>(R.id.clPhoneVerification).tap()
        // Builds the verification screen from the intent the identity screen just started.
        val verify = Robolectric.buildActivity(PasswordVerificationActivity::class.java, shadowOf(identity).nextStartedActivity).setup().get()
        // The code held before sending lets the wait below detect that a new code was issued.
        val before = server.lastCode(user.mobile!!)
        verify.findViewById<View>(R.id.tvSendCode).tap()
        waitFor { server.lastCode(user.mobile!!) != before }
        // The wrong code is picked from the earlier code: 0000 before gives 1111, and anything
        // else gives 0000.
        verify.findViewById<EditText>(R.id.etVerifyCode).setText(if (before == "0000") "1111" else "0000")
        verify.findViewById<View>(R.id.btnSubmit).tap()
        waitFor { ShadowToast.shownToastCount() > 0 }
        // Exactly one toast and no started screen means the wrong code was refused.
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(shadowOf(verify).nextStartedActivity)
        Thread.sleep(600) // the user types the right code: the button ignores a tap within 500 ms of the last (wall clock)
        verify.findViewById<EditText>(R.id.etVerifyCode).setText(server.lastCode(user.mobile!!))
        verify.findViewById<View>(R.id.btnSubmit).tap()
        var next: Intent? = null
        waitFor { shadowOf(verify).nextStartedActivity?.also { next = it } != null }
        val set = Robolectric.buildActivity(SetNewPasswordActivity::class.java, next).setup().get()
        // Current password, then the new one twice.
        set.findViewById<EditText>(R.id.etPassword).setText("secret1")
        set.findViewById<EditText>(R.id.etNewPassword).setText("secret2")
        set.findViewById<EditText>(R.id.etConfirmPassword).setText("secret2")
        set.findViewById<View>(R.id.btnConfirm).tap()
        next = null
        waitFor { shadowOf(set).nextStartedActivity?.also { next = it } != null }
        assertEquals("com.almevio.login.login.LoginActivity", next?.component?.className)
        val login = runBlocking { ApiManager.api.pwdLogin(hashMapOf("account" to user.mobile!!, "password" to "secret2", "type" to 1, "areaCode" to "86")) }
        // Logging in with the new password returns 10000, so the change reached the server.
        assertEquals(10000, login.code)
    }

    @Test
    fun phoneChangeWithCodeReachesTheStandInAndTheStoredUser() {
        val security = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        security.findViewById<View>(R.id.clModifyPhone).tap()
        val change = Robolectric.buildActivity(ChangePhoneActivity::class.java, shadowOf(security).nextStartedActivity).setup().get()
        change.findViewById<EditText>(R.id.etPhoneNumber).setText("13900000022")
        change.findViewById<View>(R.id.tvSendCode).tap()
        // Polled until the server has sent a code to the new number.
        waitFor { server.lastCode("13900000022") != null }
        change.findViewById<EditText>(R.id.etVerifyCode).setText(server.lastCode("13900000022"))
        change.findViewById<View>(R.id.btnConfirm).tap()
        // Finishing marks the change as done; the server and the stored user must both hold the
        // new number.
        waitFor { change.isFinishing }
        assertEquals("13900000022", serverUser().mobile)
        assertEquals("13900000022", UserServiceProvider.getUserInfo()?.mobile)
    }

    @Test
    fun paidTeamPackageListsSubAccountsWhosePasswordTheAdminResets() {
        // Buys a team package for two members. single() on the next line fails unless this user
        // has exactly one order, which is then marked paid.
        runBlocking { ApiManager.api.packageOrder(PackageOrderRequest(packageId = 21, paymentMethod = 3, orderType = 2, buyType = 1, amount = 100.0, memberCount = 2)) }
        server.markOrderPaid(server.orderNumbersOf(user.uid!!).single())
        val team = Robolectric.buildActivity(TeamMembersActivity::class.java).setup().get()
        val list = team.findViewById<RecyclerView>(R.id.recyclerView)
        val row = rows(list).first()
        // One row per member, matching memberCount 2.
        assertEquals(2, list.adapter!!.itemCount)
        val account = row.findViewById<TextView>(R.id.tvAccount).text.toString()
        row.findViewById<View>(R.id.pwdCz).onScreen().tap()
        shadowOf(Looper.getMainLooper()).idle() // the dialog is laid out
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        // The reset password shows up in a later dialog, polled until its tvPassword view exists.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvPassword) != null }
        val password = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPassword).text.toString()
        // Logs in as the sub-account, type 3, with the password the dialog showed.
        val login = runBlocking { ApiManager.api.pwdLogin(hashMapOf("account" to account, "password" to password, "type" to 3)) }
        assertEquals(10000, login.code)
    }

    /**
     * Like waitForStart but with no polling: it only looks at intents already started.
     */
    private fun startedBy(activity: android.app.Activity, screen: Class<*>): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }

    /**
     * Builds MainActivity opened on the mine tab through the target_tab extra.
     */
    private fun mineTab() = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("target_tab", "mine")).setup().get()

    @Test
    fun subAccountCompletesItsInfoFromTheMineTab() {
        // memberCount 1 gives the team exactly one member, which single() below relies on.
        runBlocking { ApiManager.api.packageOrder(PackageOrderRequest(packageId = 21, paymentMethod = 3, orderType = 2, buyType = 1, amount = 50.0, memberCount = 1)) }
        server.markOrderPaid(server.orderNumbersOf(user.uid!!).single())
        val account = runBlocking { BaseRepository().requestResponse { ApiManager.api.getTeamMembers() } }!!.teamMembers!!.single().account!!
        // Logs the member in with password 88888888 and makes that member the stored user.
        val member = runBlocking { BaseRepository().requestResponse { ApiManager.api.pwdLogin(hashMapOf("account" to account, "password" to "88888888", "type" to 3)) } }!!
        UserServiceProvider.saveUserInfo(member)

        // Opening the Mine tab as this member must start PerfectInfoActivity; the !! fails
        // otherwise.
        val info = Robolectric.buildActivity(PerfectInfoActivity::class.java, startedBy(mineTab(), PerfectInfoActivity::class.java)!!).setup().get()
        info.findViewById<EditText>(R.id.etName).setText("Lea Wong")
        info.findViewById<EditText>(R.id.etCompany).setText("Harbour Trading")
        // Save stays disabled while the position field is still empty.
        assertFalse(info.findViewById<View>(R.id.btnSave).isEnabled)
        info.findViewById<EditText>(R.id.etPosition).setText("Buyer")
        info.findViewById<View>(R.id.btnSave).tap()
        waitFor { info.isFinishing }
        assertEquals(MainActivity::class.java.name, startedBy(info, MainActivity::class.java)?.component?.className)
        val stored = runBlocking { BaseRepository().requestResponse { ApiManager.api.getUser(member.uid!!) } }!!
        assertEquals(listOf("Lea Wong", "Harbour Trading", "Buyer"), listOf(stored.nickname, stored.companyName, stored.position))
        // Saving keeps the member's own token in the stored user.
        assertEquals(member.token, UserServiceProvider.getUserInfo()?.token)
        // with the info complete, the Mine tab asks no more, and shows the team package's end
        val mine = mineTab()
        assertNull(startedBy(mine, PerfectInfoActivity::class.java))
        waitFor { mine.findViewById<TextView>(R.id.grhytips).text.isNotEmpty() }
        // The tips text must end with a date in yyyy-MM-dd form after a non-empty prefix.
        assertTrue(Regex(".+ \\d{4}-\\d{2}-\\d{2}").matches(mine.findViewById<TextView>(R.id.grhytips).text))
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun chosenPartnerTypeIsKeptWhenTheProfileReloadsFromTheServer() {
        val pick = Robolectric.buildActivity(PartnerTypeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PartnerTypeActivity::class.java)).setup().get()
        val options = pick.findViewById<ListView>(R.id.listOptions)
        waitFor { options.childCount > 0 }
        assertTrue(options.getChildAt(0).isShown)
        options.getChildAt(0).tap(finger = true)
        waitFor { pick.findViewById<View>(R.id.tvConfirm).isEnabled }
        pick.findViewById<View>(R.id.tvConfirm).tap()
        waitFor { pick.isFinishing }
        // the profile screen reloads the user from the server over the stored one
        val reloaded = serverUser()
        Robolectric.buildActivity(PersonalInfoActivity::class.java).setup()
        waitFor { UserServiceProvider.getUserInfo()?.updateTime == reloaded.updateTime }
        // The first option is kept after the reload as the single subKey 1-1.
        assertEquals(listOf("1-1"), UserServiceProvider.getUserInfo()?.careBussIdentityKeys?.map { it.subKey })
    }

    @Test
    fun companyIntroTypedInTheShownFieldReachesTheStandIn() {
        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.rl_company_intro).tap()
        val edit = Robolectric.buildActivity(EditIntroActivity::class.java, startedBy(info, EditIntroActivity::class.java)).setup().get()
        val field = edit.window.decorView.findFocus() as EditText // the user types where the cursor is
        assertEquals(R.id.etCompanyIntro, field.id)
        // Only the company field is visible; the personal intro field stays hidden.
        assertFalse(edit.findViewById<View>(R.id.etPersonalIntro).isShown)
        field.setText("We ship spare parts.")
        edit.findViewById<View>(R.id.woSave).tap()
        waitFor { edit.isFinishing }
        assertEquals("We ship spare parts.", serverUser().companyIntro)
    }

    @Test
    fun chosenWholeRegionComesBackWhenTheProfileReloadsFromTheServer() {
        // Opens the profile, waits until the stored user matches the server's updateTime, then
        // builds the area picker from the intent that tapping the area row starts.
        fun openArea(): CommercialAreaActivity {
            val info = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
            val reloaded = serverUser()
            waitFor { UserServiceProvider.getUserInfo()?.updateTime == reloaded.updateTime }
            info.findViewById<View>(R.id.rl_commercial_area).tap()
            return Robolectric.buildActivity(CommercialAreaActivity::class.java, startedBy(info, CommercialAreaActivity::class.java)).setup().get()
        }
        val area = openArea()
        val rows = area.findViewById<RecyclerView>(R.id.rvRegions)
        waitFor { (rows.adapter?.itemCount ?: 0) > 0 }
        // Idling lets the region rows be laid out before the first one is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        rows.findViewHolderForAdapterPosition(0)!!.itemView.tap() // Asia opens
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(600) // the list ignores a tap within 500 ms of the last (wall clock)
        val whole = rows.findViewHolderForAdapterPosition(1)!!.itemView // its first entry: the whole region
        assertEquals("Asia", whole.findViewById<TextView>(R.id.tv_province_name).text.toString())
        whole.tap()
        area.findViewById<View>(R.id.tvConfirm).tap()
        waitFor { area.isFinishing }

        val again = openArea()
        val count = again.findViewById<TextView>(R.id.tvSelectedCount)
        // The count text comes from the string resource with && replaced by 1, for one selected
        // region.
        waitFor { count.text.toString() == again.getString(R.string.user_info_selected).replace("&&", "1") }
        val tags = again.findViewById<RecyclerView>(R.id.rvSelectedTags)
        shadowOf(Looper.getMainLooper()).idle()
        // After reopening, the first selected tag reads Asia, so the choice came back from the
        // server.
        assertEquals("Asia", tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_tag_name).text.toString())
    }

    @Test
    fun languageSwitchSavesItAndRestartsMainInTheNewLocale() {
        val screen = Robolectric.buildActivity(LanguageSettingActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.cl_vietnamese).tap()
        var next: Intent? = null
        waitFor { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // The language reaches the server before Main is started again.
        assertEquals("vi", serverUser().language)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Main built from that intent runs with vi as its first locale.
        assertEquals("vi", main.resources.configuration.locales[0].language)
    }

    @Test
    fun industryChosenFromThePersonalInfoRowReachesTheStandInAndTheStoredUser() {
        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.rl_industry_type).onScreen().tap()
        val pick = Robolectric.buildActivity(IndustryTypeActivity::class.java, startedBy(info, IndustryTypeActivity::class.java)).setup().get()
        val options = pick.findViewById<ListView>(R.id.listOptions)
        // Waits for at least two rows, because the second option is the one expected to read
        // Trade.
        waitFor { options.childCount > 1 }
        val trade = options.getChildAt(1).onScreen()
        assertEquals("Trade", trade.findViewById<TextView>(R.id.tv_option_name).text.toString())
        trade.tap(finger = true)
        waitFor { pick.findViewById<View>(R.id.tvConfirm).isEnabled }
        pick.findViewById<View>(R.id.tvConfirm).tap()
        waitFor { pick.isFinishing }
        // Key 2 must be saved both on the server and in the stored user.
        assertEquals(listOf("2"), serverUser().industryKeys?.map { it.key })
        assertEquals(listOf("2"), UserServiceProvider.getUserInfo()?.industryKeys?.map { it.key })
    }
}
