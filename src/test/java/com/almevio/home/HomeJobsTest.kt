/*
 * Drives the home tab and the screens it opens under Robolectric, against the backend and storage
 * servers that each test starts. post creates moments straight through ApiManager, and results are
 * read back the same way, so each test checks both what a screen shows and what the backend
 * stored. MainActivity is started with home, which waits for the global config and, if asked, for
 * a card count, or with startedHome, which first resets AppFrontBack so the start counts as the
 * process's first. Publishing goes through publisher and publish, which wait for the storage
 * service and the selected category before sending.
 */
package com.almevio.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.UpdateChatTimesRequest
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.ui.home.ShopDetailActivity
import com.almevio.main.ui.home.ShopFragment
import com.almevio.main.ui.home.SearchMomentsActivity
import com.almevio.main.ui.home.ShopVideoDetailActivity
import com.almevio.main.ui.home.activity.WebviewActivity
import com.almevio.main.ui.partner.MomentsActivity
import com.almevio.login.login.LoginPhonePwdActivity
import com.almevio.login.util.AgreementUtil
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.stub.xfyun.XfyunStandIn
import android.text.Spanned
import android.text.style.ClickableSpan
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.almevio.main.ui.partner.MomentsPartnerActivity
import com.almevio.main.ui.partner.PublishMomentActivity
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.storage.StorageStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import com.almevio.start.waitFor
import com.almevio.start.phoneIsOnline
import android.content.ContentValues
import android.provider.MediaStore
import android.widget.ImageView
import com.almevio.common.manager.ConfigManager
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.framework.manager.AppFrontBack
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import com.almevio.main.ui.partner.PhotoOrVideoSelectActivity
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.time.Duration

/** The home tab's jobs against the backend and storage stand-ins: feed by category (also the first after start), like, detail and delete, publish, a picture opened from a detail, the picker's video limit. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * Both servers are created anew in startServers and stopped in stopServers.
     */
    private lateinit var backend: BackendStandIn
    private lateinit var storage: StorageStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() {
        storage = StorageStandIn().start().setSettings()
        backend = BackendStandIn().start()
        // Set before any test signs in or calls ApiManager, so those calls reach this backend.
        System.setProperty("api.base.url", backend.baseUrl())
        phoneIsOnline()
    }

    @After
    fun stopServers() {
        backend.stop()
        storage.stop()
        GlobalConfigManager.saveGlobalConfig(null) // the store outlives the test
    }


    /**
     * Publishes a moment as the signed-in user straight through the API and returns its id.
     * category is a sub-category key such as "1-1"; mediaList holds one item whose original and
     * thumbnail are both path, with type 1 by default, while the video tests pass 2.
     */
    private fun post(title: String, category: String, type: Int = 1, path: String = "a.jpg"): Long = runBlocking {
        ApiManager.api.publishMoment(hashMapOf("title" to title, "content" to "$title text", "category" to category,
            "privacyType" to 5, "mediaList" to listOf(mapOf("mediaType" to type, "originalPath" to path, "thumbnailPath" to path)))).data!!.toLong()
    }

    /** The home tab of a freshly started MainActivity, once its feed has [count] cards (if given). */
    private fun home(count: Int?): Pair<MainActivity, ShopFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes the splash's start off the queue, so later nextStartedActivity calls on main see
        // only what the test triggers.
        shadowOf(main).nextStartedActivity // the splash of the session's first start
        // single() fails the test unless exactly one ShopFragment is attached.
        val shop = main.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
        waitFor("the global config") { GlobalConfigManager.hasGlobalConfig() } // limits come with it
        // With count null the feed is not waited for, as when a test checks the feed itself.
        if (count != null) waitFor("$count cards") { list(shop).adapter?.itemCount == count }
        return main to shop
    }

    /** The home tab as the app starts it: the process's first activity, so the app comes to the foreground. */
    private fun startedHome(): Pair<MainActivity, ShopFragment> {
        // AppFrontBack counts started activities in a private field; setting it to 0 by reflection
        // and clearing the background flag makes this start the first of the process, so the app
        // comes to the foreground.
        AppFrontBack::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(AppFrontBack, 0)
        AppFrontBack.setBackground(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).nextStartedActivity // the splash
        return main to main.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
    }

    private fun list(shop: ShopFragment): RecyclerView = shop.mBinding!!.recyclerView

    /**
     * Reads tv_title from each row that rows returns for the feed list.
     */
    private fun shownTitles(shop: ShopFragment) = rows(list(shop)).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }


    private fun card(shop: ShopFragment): View = rows(list(shop)).first()

    /**
     * A page size of 50 fetches every post these tests create in one call.
     */
    private fun titles(): List<String> = runBlocking {
        ApiManager.api.getMoments(hashMapOf("pageSize" to 50)).data!!.list!!.map { it.title!! }
    }

    @Test
    fun feedLoadsAndTheCategoryTabsFilterIt() {
        SignedInUser.signIn(backend)
        // 1-1 and 1-2 are the two sub-categories that appear as the two tabs below.
        post("New looms", "1-1")
        post("Hot dyes", "1-2")
        val (_, shop) = home(null)
        val tabs = shop.mBinding!!.categoryRecyclerView
        waitFor("the Products tabs") { tabs.adapter?.itemCount == 2 }
        // True only when the feed holds a single card and that card has the given title.
        val alone = { title: String -> list(shop).adapter?.itemCount == 1 && card(shop).findViewById<TextView>(R.id.tv_title).text == title }
        // the first tab's own answer is in before another tab asks (a later answer would replace that tab's list)
        waitFor("the first tab's feed") { alone("New looms") }
        // Taps tab 1, then back to tab 0; each tap must leave only that sub-category's post in the
        // list.
        for ((tab, title) in listOf(1 to "Hot dyes", 0 to "New looms")) {
            rows(tabs)[tab].tap()
            waitFor("$title alone") { alone(title) }
        }
    }

    @Test
    fun primaryCategoryPopupChoosesTheFeedsCategory() {
        SignedInUser.signIn(backend)
        post("New looms", "1-1")
        // 2-1 belongs to the second primary category, which the popup lists second, as News.
        post("Fair report", "2-1")
        val (_, shop) = startedHome()
        waitFor("the first category's feed") { list(shop).adapter?.itemCount == 1 && shownTitles(shop) == listOf("New looms") }
        shop.mBinding!!.primaryCategoryContainer.tap()
        val popup = shadowOf(app).latestPopupWindow
        val grid = popup.contentView.findViewById<android.widget.GridView>(R.id.gridView)
        waitFor("the categories in the popup") { grid.childCount == 2 } // frames pass with the mask laid out below the popup
        // The second grid cell is the News category.
        val news = grid.getChildAt(1) as TextView
        assertEquals("News", news.text.toString())
        assertTrue(news.isShown && news.width > 0 && news.height > 0)
        // performItemClick with position 1 and id 1 runs the grid's item listener as a tap on that
        // cell would.
        grid.performItemClick(news, 1, 1) // a tap on a grid cell
        // The popup must close and the feed show only the News post; the header must then name
        // that category.
        waitFor("the chosen category's feed") { !popup.isShowing && shownTitles(shop) == listOf("Fair report") }
        assertEquals("News", shop.mBinding!!.tvPrimaryCategory.text.toString())
    }

    @Test
    fun likeOnACardReachesTheBackend() {
        val me = SignedInUser.signIn(backend)
        val id = post("Silk bales", "1-1")
        val (_, shop) = home(1)
        // The like button is on the first, and only, card.
        card(shop).findViewById<View>(R.id.iv_like).tap()
        waitFor("the like at the backend") {
            // The post's likers, as uids, must be exactly the signed-in user.
            runBlocking { ApiManager.api.getMomentLikers(id).data!!.map { it.userUid } } == listOf(me.uid)
        }
    }

    @Test
    fun cardOpensDetailAndOwnerDeletes() {
        SignedInUser.signIn(backend)
        post("Cotton lots", "1-1")
        val (main, shop) = home(1)
        card(shop).tap()
        // The card tap starts the detail page, whose intent is built into a real activity below.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ShopDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, opened).setup().get()
        assertTrue(detail.mBinding.tvContent.text.contains("Cotton lots"))
        detail.mBinding.ivDelete.tap()
        shadowOf(Looper.getMainLooper()).idle() // the dialog is laid out
        // The confirm button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        // The detail finishes once the delete has gone through.
        waitFor("the post deleted") { detail.isFinishing }
        // The backend no longer lists the post.
        assertTrue("Cotton lots" !in titles())
    }

    @Test
    fun publishAtTheFreeLimitOffersVipInstead() {
        SignedInUser.signIn(backend)
        // the free member has used up the chats the global config allows
        runBlocking { ApiManager.api.updateChatTimes(UpdateChatTimesRequest(20)) }
        // No posts exist, so home waits for zero cards.
        val (main, shop) = home(0)
        // the first-use tip points at publish until it is first tapped
        assertEquals(View.VISIBLE, shop.mBinding!!.showTip.visibility)
        shop.mBinding!!.sendMoment.tap()
        waitFor("the VIP offer") { ShadowDialog.getLatestDialog()?.findViewById<View>(com.almevio.common.R.id.tv_dialog_confirm) != null }
        // No activity was started: the publisher did not open.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        // and stays away on the next start
        assertEquals(View.GONE, home(null).second.mBinding!!.showTip.visibility)
    }

    /**
     * A 40x30 JPEG at quality 90 in dir, returned as its File.
     */
    private fun jpeg(dir: File, name: String) = File(dir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The publisher as the home tab's publish entry opens it, with its media sheet open. */
    private fun publisher(main: MainActivity, shop: ShopFragment): PublishMomentActivity {
        // The publish entry is tapped only after the two category tabs have loaded.
        waitFor("the Products tabs") { shop.mBinding!!.categoryRecyclerView.adapter?.itemCount == 2 }
        shop.mBinding!!.sendMoment.tap()
        waitFor("the publisher") { shadowOf(main).peekNextStartedActivity() != null }
        // The publisher is built from the intent the publish entry started.
        val page = Robolectric.buildActivity(PublishMomentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // a user picks media while the page fetches its storage credentials; publishing before that fails
        waitFor("the upload service") { page.aliyunOssService?.isInitialized() == true }
        // Camera, microphone and image-reading permissions are granted before the media sheet
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES)
        // On an empty publisher the only media cell is the add cell; tapping it opens the media
        // sheet.
        rows(page.mBinding.rvMedia).first().onScreen().tap()
        shadowOf(Looper.getMainLooper()).idle() // the media sheet is laid out
        return page
    }

    private fun publish(page: PublishMomentActivity, title: String, category: String = "1-1") {
        page.mBinding.etTitle.setText(title)
        page.mBinding.etContent.setText("Fresh stock")
        // Send is tapped only once the page's selected sub-category equals category; the default
        // is 1-1.
        waitFor("the category") { page.selectedSubCategoryKey == category }
        page.mBinding.sendContent.tap()
        waitFor("published") { page.isFinishing }
    }

    @Test
    fun publishWithACameraPhotoReachesStorageTheFeedAndTheAuthorsPage() {
        val me = SignedInUser.signIn(backend)
        val (main, shop) = home(0)
        val page = publisher(main, shop)
        // cl_capture is the sheet's camera entry.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_capture).tap()
        val camera = shadowOf(page).nextStartedActivityForResult
        val photo = jpeg(page.cacheDir, "shot.jpg")
        // The camera screen answers with image_path, a JPEG written to the page's cache.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", photo.path))
        publish(page, "Linen rolls")
        // single(): exactly one post exists after publishing.
        val posted = runBlocking { ApiManager.api.getMoments(hashMapOf("pageSize" to 50)).data!!.list!! }.single()
        assertEquals("Linen rolls", posted.title)
        // The original is stored in the main bucket under the path the backend recorded.
        assertTrue(storage.`object`("main", posted.mediaList!!.single().originalPath!!)!!.length() > 0)
        // the feed, loaded just before, shows it without a pull
        waitFor("the post in the feed") { list(shop).adapter?.itemCount == 1 }
        // the author's own page lists it too
        shop.mBinding!!.mineHead.tap()
        // The author's page is built from the intent that tapping the header started.
        val own = Robolectric.buildActivity(MomentsPartnerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("the author's moments") { own.mBinding.recyclerView.adapter?.itemCount == 1 }
        // The page was opened with the signed-in user's uid.
        assertEquals(me.uid, own.intent.getStringExtra("uid"))
    }

    @Test
    fun publishWithTwoGalleryImagesStoresEachWithItsThumbnail() {
        SignedInUser.signIn(backend)
        val (main, shop) = home(0)
        val page = publisher(main, shop)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_select_image).tap()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // the gallery answers with the two pictures the user ticked
        val picked = listOf("a.jpg", "b.jpg").map { LocalMedia().apply { path = jpeg(page.cacheDir, it).path } }
        // The picture selector's result callback is called directly with the two LocalMedia, as
        // the library would after the user confirms.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(picked))
        // Two pictures plus the add cell make three items.
        assertEquals(3, page.mBinding.rvMedia.adapter!!.itemCount) // two pictures and the add cell
        val cells = page.mBinding.rvMedia
        // A cell counts as shown only when laid out wholly inside the list's width with a visible
        // ImageView that holds a drawable.
        fun shown(i: Int) = cells.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.left >= 0 && it.right <= cells.width }
            ?.findViewById<ImageView>(R.id.iv_media)?.let { it.isShown && it.drawable != null } == true
        waitFor("both pictures in view beside the add cell") { shown(0) && shown(1) }
        // the category sheet: News, then its sub-category Company
        waitFor("the default category") { page.selectedSubCategoryKey == "1-1" }
        page.mBinding.categorySelect.tap()
        val sheet = ShadowDialog.getLatestDialog()
        // Waits until a child of the given list shows text in tvCategoryName, then returns exactly
        // that child; single() fails on zero or several.
        fun row(list: Int, text: String): View = sheet.findViewById<RecyclerView>(list).let { rv ->
            waitFor("$text in the sheet") { (0 until rv.childCount).any { rv.getChildAt(it).findViewById<TextView>(R.id.tvCategoryName).text == text } }
            (0 until rv.childCount).map { rv.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvCategoryName).text == text }
        }
        row(R.id.rvPrimaryCategories, "News").tap()
        row(R.id.rvSubCategories, "Company").tap()
        // The field shows the chosen primary and sub-category joined by " - ".
        assertEquals("News - Company", page.mBinding.categoryContent.text.toString())
        // News - Company is stored under the key 2-2, which the publish waits for.
        publish(page, "Wool bales", "2-2")
        val media = runBlocking { ApiManager.api.getMoments(hashMapOf("pageSize" to 50, "category" to "2-2")).data!!.list!! }.single().mediaList!!
        // The sort values keep the order of the picks: 0, then 1.
        assertEquals(listOf(0, 1), media.map { it.sort })
        for (m in media) {
            assertTrue(storage.`object`("main", m.originalPath!!)!!.length() > 0)
            // Thumbnails are stored in the temp bucket; the object key is the thumbnail URL's path
            // without its leading slash.
            assertTrue(m.originalWidth > 0 && m.thumbnailWidth > 0 && storage.`object`("temp", URL(m.thumbnailUrl).path.drop(1))!!.length() > 0)
        }
    }

    @Test
    fun videoMomentPlaysFromStorageTakesALikeAndItsOwnerDeletesIt() {
        val me = SignedInUser.signIn(backend)
        val page = home(0).let { (main, shop) -> publisher(main, shop) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_capture).tap()
        // 4,096 bytes in a repeating pattern, compared byte for byte after the upload.
        val bytes = ByteArray(4096) { (it * 3).toByte() }
        val clip = File(page.cacheDir, "clip.mp4").apply { writeBytes(bytes) }
        // is_video with video_path makes the camera's answer a video instead of a photo.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("is_video", true).putExtra("video_path", clip.path))
        publish(page, "Loom at work")
        // A new MainActivity, built after the publish, loads the one post.
        val (main, shop) = home(1)
        card(shop).tap()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ShopVideoDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(ShopVideoDetailActivity::class.java, opened).setup().get()
        val video = detail.momentItem!!.mediaList!!.single()
        // the player streams the stored clip from the storage stand-in
        waitFor("the clip in the player") { detail.mBinding.playerView.player?.currentMediaItem != null }
        // The player's current item plays the stored original URL, and fetching that URL gives
        // back exactly the captured bytes.
        assertEquals(video.originalUrl, detail.mBinding.playerView.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertArrayEquals(bytes, URL(video.originalUrl).readBytes())
        detail.mBinding.llLike.tap()
        waitFor("the like at the backend") {
            runBlocking { ApiManager.api.getMomentLikers(video.postId).data!!.map { it.userUid } } == listOf(me.uid)
        }
        // The shown like count rises to 1.
        assertEquals("1", detail.mBinding.tvLikeCount.text.toString())
        detail.mBinding.ivDelete.tap()
        shadowOf(Looper.getMainLooper()).idle() // the dialog is laid out
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        waitFor("the post deleted") { detail.isFinishing }
        // The deleted post was the only one, so the backend lists none.
        assertTrue(titles().isEmpty())
    }

    @Test
    fun videoSavedFromAShopItemsPlayerLandsInTheGallery() {
        SignedInUser.signIn(backend)
        // nanoTime keeps the object key unique within the run.
        val key = "app/moment/v_${System.nanoTime()}.mp4"
        val clip = ByteArray(4096) { (it * 5).toByte() }
        (URL("${storage.endpoint()}/main/$key").openConnection() as HttpURLConnection).run {
            // Uploads the clip straight to the main bucket with an authorized PUT; 200 confirms
            // the object exists before the post refers to it.
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Authorization", "signed"); outputStream.write(clip); assertEquals(200, responseCode)
        }
        // mediaType 2 with a 16x9 thumbnail size, the original and the thumbnail both pointing at
        // the uploaded key.
        runBlocking { ApiManager.api.publishMoment(hashMapOf("title" to "Loom", "category" to "1-1", "privacyType" to 5, "mediaList" to listOf(
            mapOf("mediaType" to 2, "originalPath" to key, "thumbnailPath" to key, "thumbnailWidth" to 16, "thumbnailHeight" to 9)))) }
        val (main, shop) = startedHome()
        waitFor("the card") { list(shop).adapter?.itemCount == 1 }
        card(shop).tap()
        val detail = Robolectric.buildActivity(ShopVideoDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("the clip in the player") { detail.mBinding.playerView.player?.currentMediaItem != null }
        // The full-screen player is built from the intent this button started.
        detail.mBinding.playInFullScreen.tap()
        val player = Robolectric.buildActivity(UnifiedVideoPlayerActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The toolbar's right button opens the sheet whose save entry is tapped next.
        player.binding.toolbar.getllRightLayerView().tap()
        shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_image_or_video).tap()
        val gallery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Returns the _ID of the first video in the gallery, or null when there is none.
        fun saved() = player.contentResolver.query(gallery, arrayOf(MediaStore.Video.Media._ID), null, null, null)!!.use { if (it.moveToFirst()) it.getLong(0) else null }
        // The wait ends when the toast that the save shows appears.
        waitFor("the video in the gallery") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The saved gallery video holds exactly the uploaded bytes.
        assertArrayEquals(clip, player.contentResolver.openInputStream(android.content.ContentUris.withAppendedId(gallery, saved()!!))!!.use { it.readBytes() })
    }

    @Test
    fun searchFromTheHomeTabFindsMomentsByKeyword() {
        SignedInUser.signIn(backend)
        post("Silk bales", "1-1")
        post("Cotton lots", "1-1")
        val (main, shop) = home(2)
        shop.mBinding!!.shopSearch.tap()
        val search = Robolectric.buildActivity(SearchMomentsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The search page's two sub-categories load before the search is run.
        waitFor("the sub-categories") { search.mBinding.categoryRecyclerView.adapter?.itemCount == 2 }
        search.mBinding.etSearch.setText("Silk")
        search.mBinding.tvSearch.tap()
        // Only "Silk bales" contains the keyword, so one result remains.
        waitFor("the match alone") { search.mBinding.recyclerView.adapter?.itemCount == 1 }
    }

    @Test
    fun meTabMomentsFeedLikesAndDeletesOwnPost() {
        val me = SignedInUser.signIn(backend)
        val kept = post("Silk bales", "1-1")
        post("Cotton lots", "1-1")
        val (main, _) = home(2)
        MomentsActivity.start(main) // the Me tab's "shopping" entry
        // The feed is built from the intent MomentsActivity.start queued on main.
        val feed = Robolectric.buildActivity(MomentsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val posts = feed.mBinding.recyclerView
        waitFor("both posts") { posts.adapter?.itemCount == 2 }
        // Finds a loaded row by its content text; first() fails if none matches.
        fun card(text: String) = rows(posts).first { it.findViewById<TextView>(R.id.tv_content).text.contains(text) }
        card("Cotton lots").findViewById<View>(R.id.iv_delete).onScreen().tap() // the newest is on the screen
        waitFor("the list without the deleted post") { posts.adapter?.itemCount == 1 }
        // After the delete, the remaining post is liked from its own row.
        card("Silk bales").findViewById<View>(R.id.llLike).onScreen().tap()
        waitFor("the like at the backend") {
            runBlocking { ApiManager.api.getMomentLikers(kept).data!!.map { it.userUid } } == listOf(me.uid)
        }
        // Only the kept post remains at the backend.
        assertEquals(listOf("Silk bales"), titles())
    }

    @Test
    fun authorsPageTranslatesTheProfileIntoTheReadersLanguageOnce() {
        // Started for this test only; the finally block shuts it down even when an assertion
        // fails.
        val xfyun = XfyunStandIn().start().setSettings()
        try {
            // Li, the author, sets a company name and the language zh on his profile, then posts.
            val author = SignedInUser.signIn(backend, "Li")
            runBlocking { ApiManager.api.updateUser(hashMapOf("companyName" to "织造有限公司", "language" to "zh")) }
            post("丝绸", "1-1")
            // Ann signs in as the reader and sets her language to en.
            SignedInUser.signIn(backend, "Ann")
            runBlocking { ApiManager.api.updateUser(hashMapOf("language" to "en")) }
            val (main, shop) = home(1)
            // the author's page opens from the post's detail
            card(shop).tap()
            val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            detail.mBinding.ivUserAvatar.tap()
            waitFor("the author's page") { shadowOf(detail).peekNextStartedActivity() != null }
            val page = Robolectric.buildActivity(MomentsPartnerActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
            // The expected company name is the original with an [en] prefix.
            waitFor("the translated company") { page.mBinding.gs.text.toString() == "[en] 织造有限公司" }
            // the reading is kept at the backend (saved as it is shown), so the next look needs no translation
            waitFor("the translation saved") {
                // The stored company name is now the translation and needTranslate is false, so
                // the backend kept the translated form.
                val again = runBlocking { ApiManager.api.getMomentsSingle(hashMapOf("userUid" to author.uid!!, "pageSize" to 10)).data!! }
                ("[en] 织造有限公司" to false) == (again.companyName to again.needTranslate)
            }
        } finally {
            xfyun.shutdown()
        }
    }

    @Test
    fun agreementLinkOnTheSignInScreenOpensTheWebPage() {
        // The password sign-in screen, opened with loginType 1.
        val login = Robolectric.buildActivity(LoginPhonePwdActivity::class.java, Intent().putExtra("loginType", 1)).setup().get()
        val text = login.mBinding.tvAgreement.text as Spanned
        val privacy = login.getString(com.almevio.login.R.string.login_privacy_agreement)
        // Picks the clickable span that starts where the privacy-agreement text starts within the
        // agreement line, and calls it as a tap would.
        text.getSpans(0, text.length, ClickableSpan::class.java).single { text.getSpanStart(it) == text.indexOf(privacy) }
            .onClick(login.mBinding.tvAgreement)
        val web = Robolectric.buildActivity(WebviewActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // The web page loads the privacy policy URL and shows the agreement's name as its title.
        assertEquals(AgreementUtil.getPrivacyPolicyUrl(login), shadowOf(web.mBinding.webView).lastLoadedUrl)
        assertEquals(privacy, web.mBinding.titleBar.findViewById<TextView>(com.almevio.common.R.id.tv_middle).text.toString())
    }

    @Test
    fun firstFeedAfterStartIsTheSelectedCategorys() {
        SignedInUser.signIn(backend)
        post("New looms", "1-1")
        post("Hot dyes", "1-2")
        val (_, shop) = startedHome()
        waitFor("the category tabs and a feed") {
            // Waits for the two tabs and for at least one card.
            shop.mBinding!!.categoryRecyclerView.adapter?.itemCount == 2 && (list(shop).adapter?.itemCount ?: 0) > 0
        }
        // Lets two seconds of main-looper time pass, so a later feed answer would have landed; the
        // list must still show only the first sub-category's post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("New looms"), shownTitles(shop))
    }

    @Test
    fun deletedVideoMomentLeavesTheHomeFeed() {
        SignedInUser.signIn(backend)
        // type 2 makes the card open the video detail.
        post("Loom at work", "1-1", type = 2, path = "clip.mp4")
        val (main, shop) = startedHome()
        waitFor("the card") { list(shop).adapter?.itemCount == 1 }
        card(shop).tap()
        val detail = Robolectric.buildActivity(ShopVideoDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        detail.mBinding.ivDelete.tap()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        // The detail finishes and the home list behind it drops to zero cards.
        waitFor("the card gone from the feed") { detail.isFinishing && list(shop).adapter?.itemCount == 0 }
    }

    @Test
    fun pictureTappedInAMomentsDetailOpensInThePreview() {
        SignedInUser.signIn(backend)
        val key = "app/moment/p_${System.nanoTime()}.jpg"
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // The same JPEG bytes go under one key to both buckets, main for the original and temp for
        // the thumbnail, the split the gallery publish test checks.
        for (bucket in listOf("main", "temp")) (URL("${storage.endpoint()}/$bucket/$key").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Authorization", "signed"); outputStream.write(photo); assertEquals(200, responseCode)
        }
        post("Printed silk", "1-1", path = key)
        val (main, shop) = startedHome()
        waitFor("the card") { list(shop).adapter?.itemCount == 1 }
        card(shop).tap()
        val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The ViewPager2's first child is its internal RecyclerView; position 0 holds the first
        // picture.
        val pages = detail.mBinding.viewPager.getChildAt(0) as RecyclerView
        waitFor("the picture") { pages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.ivImage)?.drawable != null }
        pages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivImage).tap()
        waitFor("the preview") { shadowOf(detail).peekNextStartedActivity() != null }
        val preview = shadowOf(detail).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        assertArrayEquals(photo, File(preview.getStringExtra("url")!!.removePrefix("file://")).readBytes())
    }

    @Test
    fun pickerTakesAVideoUnderTheBackendsLimit() {
        SignedInUser.signIn(backend)
        startedHome() // the start fetches the global config
        waitFor("the global config") { ConfigManager.getGlobalConfig() != null }
        // a clip the camera saved in the media store
        val clip = ByteArray(4096) { it.toByte() }
        // Inserts a media store row for the clip with its name and size.
        val saved = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4")
            put(MediaStore.Video.Media.SIZE, clip.size)
        })!!
        // The new row's DATA column gives its file path; the folder is created and the clip
        // written there.
        app.contentResolver.query(saved, arrayOf(MediaStore.Video.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            File(it.getString(0)).apply { parentFile!!.mkdirs() }.writeBytes(clip)
        }
        // Video and storage reading permissions are granted before the picker opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // as the chat's video button opens it
        val picker = Robolectric.buildActivity(PhotoOrVideoSelectActivity::class.java,
            android.content.Intent(app, PhotoOrVideoSelectActivity::class.java).putExtra("fileType", 2)).setup().get()
        // fileType 2 opens the picker for videos; with one video in the store its list must show
        // exactly one row.
        val list = picker.findViewById<RecyclerView>(R.id.rv_photo)
        waitFor("the video") { list.adapter?.itemCount == 1 }
        rows(list).first().tap()
        // Sending returns the chosen video as the picker's result.
        picker.findViewById<View>(R.id.btn_send).tap()
        // The result's path names a file holding exactly the clip's bytes.
        assertArrayEquals(clip, File(shadowOf(picker).resultIntent.getStringExtra("path")!!).readBytes())
    }
}
