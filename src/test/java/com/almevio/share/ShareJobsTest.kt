/*
 * Exercises the app's sharing paths in Robolectric: scanned codes that open a chat or join a
 * group, images handed in by other apps, the contact picker and its more-contacts list, the
 * font-size step, the profile form on the partner tab, the add menu and its share entry, and video
 * sharing through ShareHelper. A BackendStandIn started once for the class serves the API through
 * the api.base.url property, and SignedInUser registers accounts on it. Because
 * UserServiceProvider holds a single stored user, the order of signIn calls decides who acts in
 * each request. Outcomes are read from the intents each screen starts, from toasts and dialogs,
 * and from the last recorded ShareAction.
 */
package com.almevio.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.User
import com.almevio.common.share.ShareHelper
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.ui.dialog.ProfileCompletionDialog
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.SearchAddPartnerActivity
import com.almevio.main.ui.qrcode.MyQRCodeActivity
import com.almevio.main.ui.room.PartnerQlActivity
import com.almevio.main.ui.scan.ScanQRCodeActivity
import com.almevio.main.ui.share.ShareContactListActivity
import com.almevio.main.ui.share.ShareContactSelectActivity
import com.almevio.main.ui.share.ShareReceiveActivity
import com.almevio.main.ui.translate.VoiceTranslateActivity
import com.almevio.main.utils.FontSizeManager
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import com.almevio.start.waitFor

/** Scan, share in and share out, from the screens and intents that start them, against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareJobsTest {

    companion object {
        /**
         * Started before the first test and stopped after the last, so every test talks to the
         * same running backend.
         */
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
            // Published before any screen or API call runs, so code that reads api.base.url is
            // pointed at this backend.
            System.setProperty("api.base.url", backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /**
     * A getter, so each use returns the Application of the test that is currently running rather
     * than keeping the first one.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app's start asks for a storage token before anyone signs in; its session-expired turn passes with no screen open. */
    @Before
    fun letStartUpSettle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }


    /**
     * Only swaps the locally stored user, with no request, so the API calls that follow are made
     * as this user.
     */
    private fun signIn(u: User) = UserServiceProvider.saveUserInfo(u)

    /** a asks b, b accepts, and b stays signed in. */
    private fun friends(a: User, b: User) = runBlocking {
        signIn(a)
        ApiManager.api.addFriend(hashMapOf("friendUid" to b.uid!!, "applyType" to 3, "applyInfo" to "hi"))
        signIn(b)
        // Made as b, so b answers a's request. b is left as the stored user, which means
        // friends(bob, me) ends with me signed in.
        ApiManager.api.verifyFriend(hashMapOf("friendUid" to a.uid!!, "verifyType" to 1))
    }

    /** Picks a QR image of [text] from the album in the scan screen (there is no camera here). */
    private fun scan(text: String): ScanQRCodeActivity {
        // A fixed 300x300 matrix is painted module by module into a same-sized bitmap below.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) -0x1000000 else -1)
        // The name is fixed, so each call overwrites the previous code image in the external cache
        // dir.
        val file = File(app.externalCacheDir, "code.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(ScanQRCodeActivity::class.java).setup().get()
        scan.findViewById<View>(R.id.btn_album).tap()
        // Confirms that the album tap opened a content picker before the test answers it.
        val pick = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return scan
    }

    @Test
    fun scannedFriendCodeOpensTheirChat() {
        val me = SignedInUser.signIn(backend, "Mia")
        val bob = SignedInUser.signIn(backend, "Bob")
        friends(bob, me)
        // The payload sits after ?qrcode= in a full URL. The asserted chat shows that the screen
        // reads the uid from there.
        val scan = scan("https://reg.example/?qrcode=qrcode_user_${bob.uid}")
        // The screen finishes after starting the chat, so finishing is the signal that the next
        // started activity can be read.
        waitFor("the chat") { scan.isFinishing }
        val chat = shadowOf(scan).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(bob.uid, chat.getStringExtra("conversation_id"))
        // The default is true, so an intent missing the extra fails the check.
        assertFalse(chat.getBooleanExtra("is_group", true))
    }

    @Test
    fun scannedGroupCodeJoinsTheGroup() {
        val me = SignedInUser.signIn(backend, "Ray")
        SignedInUser.signIn(backend, "Sol")
        // Created while the second user is stored, so the first user is not a member before the
        // scan.
        val gid = runBlocking { ApiManager.api.getGroup(hashMapOf("name" to "Fair stand")).data!!.gid }
        // Switches back so the scan runs as the user who is not yet a member.
        signIn(me)
        val scan = scan("qrcode_group_$gid")
        waitFor("the group chat") { scan.isFinishing }
        val chat = shadowOf(scan).nextStartedActivity
        assertEquals(gid, chat.getStringExtra("conversation_id"))
        // The default is false, so a missing extra fails the check.
        assertTrue(chat.getBooleanExtra("is_group", false))
        // Read back from the backend, so the join is checked on the server and not only in the
        // intent.
        val members = runBlocking { ApiManager.api.getGroupMembers(gid).data!!.memberList.map { it.uid } }
        assertTrue(members.contains(me.uid))
    }

    @Test
    fun imageSharedFromAnotherAppIsCopiedForThePickerAndAppFilesAreRefused() {
        // The values 0 to 255 run twice, wrapping to signed bytes (index 200 holds -56), so a copy
        // that drops or reorders any byte fails the array comparison.
        val bytes = ByteArray(2048) { it.toByte() }
        val uri = Uri.parse("content://gallery.example/photos/7")
        // Opening this content Uri through the resolver returns these bytes.
        shadowOf(app.contentResolver).registerInputStream(uri, bytes.inputStream())
        val receive = Robolectric.buildActivity(ShareReceiveActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)).setup().get()
        waitFor("the picker") { receive.isFinishing }
        val select = shadowOf(receive).nextStartedActivity
        assertEquals(ShareContactSelectActivity::class.java.name, select.component!!.className)
        assertEquals("image", select.getStringExtra("share_type"))
        // The picker gets a path to a local copy instead of the Uri, and the copy must match byte
        // for byte.
        assertArrayEquals(bytes, File(select.getStringExtra("share_file_path")!!).readBytes())

        // a file:// Uri into the app's own data is not read
        val secret = File(app.filesDir, "secret.jpg").apply { writeBytes(bytes) }
        val refused = Robolectric.buildActivity(ShareReceiveActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(secret))).setup().get()
        waitFor("the refusal") { refused.isFinishing }
        // The screen finishes without starting the picker.
        assertNull(shadowOf(refused).nextStartedActivity)
    }

    @Test
    fun moreContactsOffersFriendsWithNoConversationYet() {
        val me = SignedInUser.signIn(backend, "Kim")
        val bob = SignedInUser.signIn(backend, "Lou")
        friends(bob, me)
        val select = Robolectric.buildActivity(ShareContactSelectActivity::class.java, Intent(app, ShareContactSelectActivity::class.java)
            .putExtra("share_type", "text").putExtra("share_text", "price list")).setup().get()
        select.findViewById<View>(R.id.createNewChat).tap()
        // Built from the exact intent the picker started, so the shared text arrives in its
        // extras.
        val more = Robolectric.buildActivity(ShareContactListActivity::class.java, shadowOf(select).nextStartedActivity).setup().get()
        // A lambda, so each poll re-reads the rows once the list has loaded.
        val lou = { rows(more.findViewById(R.id.rvContacts)).firstOrNull { it.findViewById<TextView>(R.id.tvName)?.text == "Lou" } }
        waitFor("Lou in the list") { lou() != null }
        lou()!!.onScreen().tap()
        // Lets the send dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSend).tap()
        val chat = shadowOf(more).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(bob.uid, chat.getStringExtra("conversation_id"))
        // The text given to the picker reaches the chat unchanged.
        assertEquals("price list", chat.getStringExtra("share_text"))
    }

    @Test
    fun fontSizeStepIsSavedAndAppliedToTheScreen() {
        val screen = Robolectric.buildActivity(VoiceTranslateActivity::class.java).setup().get()
        val from = screen.findViewById<TextView>(R.id.txt_from_lwg)
        screen.findViewById<View>(R.id.iv_font_size).tap()
        val bar = ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.seekbar_font_size)
        // One right-step on the bar: afterwards the stored offset reads 2 and the text measures 18
        // sp, which is 16 sp plus that offset.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(2f, FontSizeManager.getFontOffset(screen), 0f)
        // textSize is in pixels, so dividing by scaledDensity gives sp, compared within 0.01.
        assertEquals(18f, from.textSize / screen.resources.displayMetrics.scaledDensity, 0.01f)
    }

    /**
     * Reads the text view of the custom toast. It yields null when there is no toast or the toast
     * lacks that view, so the equality checks fail instead of throwing.
     */
    private fun tip() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tip_toast_txt)?.text?.toString()

    /** In the option dialog shown under [tag], takes the first entry of each list and confirms. */
    private fun pickFirst(main: MainActivity, tag: String, vararg lists: Int) {
        // Re-fetched on every use, because the dialog fragment's view may not exist yet when this
        // is first called.
        val dialog = { main.supportFragmentManager.findFragmentByTag(tag)?.view }
        // Waits until the last listed ListView has at least one entry.
        waitFor(tag) { (dialog()?.findViewById<ListView>(lists.last())?.adapter?.count ?: 0) > 0 }
        // Clicks row 0 of each list in the order given, so with two lists the category is picked
        // before the option.
        lists.forEach { id -> dialog()!!.findViewById<ListView>(id).let { it.performItemClick(it.adapter.getView(0, null, it), 0, 0) } }
        dialog()!!.findViewById<View>(R.id.tv_confirm).tap()
    }

    @Test
    fun profileFormFromThePartnerTabNeedsEveryFieldThenSaves() {
        val me = SignedInUser.signIn(backend, "Wen")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("target_tab", MainActivity.TAB_PARTNER)).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.partnerRlv)
        // the first suggested partner's overlay opens the form: the prompt row above it may be inserted
        // after the list was laid out, out of view, and the list takes no drag while it is asked for
        val complete = { rows(list).firstNotNullOfOrNull { it.findViewById<View>(R.id.btn_complete_overlay)?.takeIf(View::isShown) } }
        waitFor("the profile prompt") { complete() != null }
        complete()!!.onScreen().tap()
        waitFor("the form") { ShadowDialog.getLatestDialog() is ProfileCompletionDialog }
        val form = ShadowDialog.getLatestDialog()
        // With nothing filled in, the tip names the gender as the missing field.
        form.findViewById<View>(R.id.tv_confirm).tap()
        assertEquals(app.getString(R.string.gender_required), tip())

        form.findViewById<EditText>(R.id.et_name).setText("Wen Li")
        form.findViewById<View>(R.id.ll_gender).tap(); pickFirst(main, "GenderDialog", R.id.list_options)
        form.findViewById<View>(R.id.ll_nationality).tap(); pickFirst(main, "NationalityDialog", R.id.list_options)
        form.findViewById<View>(R.id.ll_business_identity).tap(); pickFirst(main, "BusinessIdentityDialog", R.id.list_categories, R.id.list_options)
        form.findViewById<View>(R.id.ll_industry_type).tap(); pickFirst(main, "IndustryTypeDialog", R.id.list_options)
        form.findViewById<View>(R.id.ll_partner_type).tap(); pickFirst(main, "PartnerTypeDialog", R.id.list_categories, R.id.list_options)
        form.findViewById<View>(R.id.ll_partner_industry).tap(); pickFirst(main, "PartnerIndustryDialog", R.id.list_options)
        Thread.sleep(500) // the confirm button takes one tap per half second
        form.findViewById<View>(R.id.tv_confirm).tap()
        // Every field is set except the business region, so the tip now names it.
        assertEquals(app.getString(R.string.business_area_required), tip())

        form.findViewById<View>(R.id.ll_business_region).tap()
        val regions = { main.supportFragmentManager.findFragmentByTag("BusinessRegionDialog")?.view }
        waitFor("the regions") { regions()?.findViewById<RecyclerView>(R.id.rv_regions) != null }
        val places = regions()!!.findViewById<RecyclerView>(R.id.rv_regions)
        rows(places)[0].onScreen().tap() // Asia unfolds
        Thread.sleep(600) // the list takes one tap per half second
        // Waits until row 1 holds a place view, which shows that the unfold has been applied.
        waitFor("Asia's places") { rows(places)[1].findViewById<View>(R.id.tv_province_name) != null }
        rows(places)[1].onScreen().tap() // its first place stands for the whole of Asia
        regions()!!.findViewById<View>(R.id.tv_confirm).onScreen().tap()
        form.findViewById<View>(R.id.tv_confirm).tap()
        // The form closes once the save has gone through.
        waitFor("saved") { !form.isShowing }
        // Read from the backend, so the check covers what was stored and not what the form shows.
        val saved = runBlocking { ApiManager.api.getUser(me.uid!!).data!! }
        assertEquals("Wen Li", saved.nickname)
        assertEquals("China", saved.areaName)
        assertEquals(1, runBlocking { ApiManager.api.inspectUserInfo().data!!.checkStatus }) // complete: the prompt stays away
    }

    /**
     * Builds a new MainActivity on the partner tab on each call and returns it together with the
     * popup that the plus button opened. Started screens are then read from the returned activity.
     */
    private fun openAddMenu(): Pair<MainActivity, PopupWindow> {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("target_tab", MainActivity.TAB_PARTNER)).setup().get()
        // Taps the partner tab header as well, after the activity was started on that tab.
        main.findViewById<View>(R.id.tv_partner).tap()
        val list = main.findViewById<RecyclerView>(R.id.partnerRlv)
        // the "+" of the list's top bar (the function rows below it carry an unused view of the same id)
        val add = { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.img_ld)?.takeIf { it.isShown } }
        // the top bar may have been pushed above the view by rows inserted over it: scrolled back as a user would
        waitFor("the partner list") { rows(list).isNotEmpty() && (add() != null).also { if (!it) list.scrollToPosition(0) } }
        add()!!.onScreen().tap()
        shadowOf(Looper.getMainLooper()).idle() // the popup is laid out on the next frame
        // latestPopupWindow is tracked per application, so this is the popup just shown.
        return main to shadowOf(app).latestPopupWindow
    }

    @Test
    fun addMenuEntriesOpenTheirScreens() {
        signIn(SignedInUser.signIn(backend, "Uma"))
        // Each entry gets its own MainActivity and popup, because tapping an entry closes the
        // popup.
        mapOf(R.id.ll_tjhy to SearchAddPartnerActivity::class.java, R.id.ll_scan_qrcode to ScanQRCodeActivity::class.java,
            R.id.ll_my_qrcode to MyQRCodeActivity::class.java, R.id.ll_create_group to PartnerQlActivity::class.java)
            .forEach { (entry, screen) ->
                val (main, popup) = openAddMenu()
                popup.contentView.findViewById<View>(entry).tap()
                assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
                // Any entry closes the popup as well as opening its screen.
                assertFalse(popup.isShowing)
            }
    }

    @Test
    fun myQRCodeSharedFromTheAddMenuGoesToWeChatOnlyWhenItIsInstalled() {
        signIn(SignedInUser.signIn(backend, "Vic"))
        // Cleared so that a share left by an earlier test cannot satisfy the null check.
        ShareAction.last = null
        val (_, popup) = openAddMenu()
        popup.contentView.findViewById<View>(R.id.ll_share).tap()
        waitFor("the tip") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.wechat_not_installed) }
        // Without the package installed, only the tip appears and no share is started.
        assertNull(ShareAction.last)

        // Registering a package under this name is all it takes for the second attempt to share.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.tencent.mm" })
        val (_, again) = openAddMenu()
        again.contentView.findViewById<View>(R.id.ll_share).tap()
        waitFor("the share") { ShareAction.last != null }
        val image = ShareAction.last!!.media as UMImage
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last!!.platform)
        assertTrue((image.source as File).name.startsWith("qrcode_share_"))
        // The temporary image is deleted once the share result has arrived.
        assertFalse("the share image is cleaned up after the result", (image.source as File).exists())
    }

    @Test
    fun aLocalVideoIsSharedAsTheFileItself() {
        // A plain Activity is enough, because ShareHelper only needs it as the host.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // A direct share to one platform: the recorded action holds the video file itself and the
        // text.
        ShareHelper.shareVideoFile(activity, SHARE_MEDIA.WEIXIN, video, "Clip", "our new line")
        assertEquals(video, ShareAction.last!!.file)
        assertEquals("our new line", ShareAction.last!!.text)
        // Reset so the panel path below is checked on its own.
        ShareAction.last = null
        ShareHelper.openSharePanelWithVideo(activity, video)
        // The panel path also hands over the same file object.
        assertEquals(video, ShareAction.last!!.file)
    }
}
