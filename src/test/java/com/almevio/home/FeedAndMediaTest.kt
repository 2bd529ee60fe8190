package com.almevio.home

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.manager.ConfigManager
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.framework.manager.AppFrontBack
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.ui.home.ShopDetailActivity
import com.almevio.main.ui.home.ShopFragment
import com.almevio.main.ui.home.ShopVideoDetailActivity
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.PhotoOrVideoSelectActivity
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.storage.StorageStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import com.almevio.start.waitFor
import com.almevio.start.phoneIsOnline

/** The home feed after start and after a video's deletion, a picture opened from a moment's detail, and the picker's video limit. */
@RunWith(RobolectricTestRunner::class)
class FeedAndMediaTest {

    private lateinit var backend: BackendStandIn
    private lateinit var storage: StorageStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() {
        storage = StorageStandIn().start().setSettings()
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        phoneIsOnline()
    }

    @After
    fun stopServers() {
        backend.stop()
        storage.stop()
        GlobalConfigManager.saveGlobalConfig(null) // the store outlives the test
    }


    private fun laidOut(rv: RecyclerView) = rv.apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
    }

    private fun post(title: String, category: String, type: Int = 1, path: String = "a.jpg"): Long = runBlocking {
        ApiManager.api.publishMoment(hashMapOf("title" to title, "content" to "$title text", "category" to category,
            "privacyType" to 5, "mediaList" to listOf(mapOf("mediaType" to type, "originalPath" to path, "thumbnailPath" to path)))).data!!.toLong()
    }

    /** The home tab as the app starts it: the process's first activity, so the app comes to the foreground. */
    private fun home(): Pair<MainActivity, ShopFragment> {
        AppFrontBack::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(AppFrontBack, 0)
        AppFrontBack.setBackground(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).nextStartedActivity // the splash
        return main to main.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
    }

    private fun cards(shop: ShopFragment) = shop.mBinding!!.recyclerView

    private fun titles(shop: ShopFragment) = laidOut(cards(shop)).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    @Test
    fun firstFeedAfterStartIsTheSelectedCategorys() {
        SignedInUser.signIn(backend)
        post("New looms", "1-1")
        post("Hot dyes", "1-2")
        val (_, shop) = home()
        waitFor("the category tabs and a feed") {
            shop.mBinding!!.categoryRecyclerView.adapter?.itemCount == 2 && (cards(shop).adapter?.itemCount ?: 0) > 0
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("New looms"), titles(shop))
    }

    @Test
    fun deletedVideoMomentLeavesTheHomeFeed() {
        SignedInUser.signIn(backend)
        post("Loom at work", "1-1", type = 2, path = "clip.mp4")
        val (main, shop) = home()
        waitFor("the card") { cards(shop).adapter?.itemCount == 1 }
        laidOut(cards(shop)).getChildAt(0).tap()
        val detail = Robolectric.buildActivity(ShopVideoDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        detail.mBinding.ivDelete.tap()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        waitFor("the card gone from the feed") { detail.isFinishing && cards(shop).adapter?.itemCount == 0 }
    }

    @Test
    fun pictureTappedInAMomentsDetailOpensInThePreview() {
        SignedInUser.signIn(backend)
        val key = "app/moment/p_${System.nanoTime()}.jpg"
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        for (bucket in listOf("main", "temp")) (URL("${storage.endpoint()}/$bucket/$key").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Authorization", "signed"); outputStream.write(photo); assertEquals(200, responseCode)
        }
        post("Printed silk", "1-1", path = key)
        val (main, shop) = home()
        waitFor("the card") { cards(shop).adapter?.itemCount == 1 }
        laidOut(cards(shop)).getChildAt(0).tap()
        val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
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
        home() // the start fetches the global config
        waitFor("the global config") { ConfigManager.getGlobalConfig() != null }
        // a clip the camera saved in the media store
        val clip = ByteArray(4096) { it.toByte() }
        val saved = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4")
            put(MediaStore.Video.Media.SIZE, clip.size)
        })!!
        app.contentResolver.query(saved, arrayOf(MediaStore.Video.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            File(it.getString(0)).apply { parentFile!!.mkdirs() }.writeBytes(clip)
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // as the chat's video button opens it
        val picker = Robolectric.buildActivity(PhotoOrVideoSelectActivity::class.java,
            android.content.Intent(app, PhotoOrVideoSelectActivity::class.java).putExtra("fileType", 2)).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_photo)
        waitFor("the video") { list.adapter?.itemCount == 1 }
        laidOut(list).getChildAt(0).tap()
        picker.findViewById<View>(R.id.btn_send).tap()
        assertArrayEquals(clip, File(shadowOf(picker).resultIntent.getStringExtra("path")!!).readBytes())
    }
}
