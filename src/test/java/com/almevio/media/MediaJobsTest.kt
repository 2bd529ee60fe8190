/*
 * Runs each media job in Robolectric from the screen that starts it, using files the test writes
 * into the cache or the public storage folders. Each test first initialises the app helpers,
 * through host() or the backend and chat setup, and then builds the target activity from the
 * Intent its caller would start. It taps the real views and checks the result Intent, the bytes
 * written or the view tree through Robolectric shadows. idleUntil keeps the main looper running
 * for work that finishes on other threads. Tests that use the network point "api.base.url" at a
 * BackendStandIn and stop it in finally, so a failed assertion still shuts it down.
 */
package com.almevio.media

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.chat.ChatSetUp
import com.almevio.common.view.TitleBar
import com.almevio.main.R
import com.almevio.main.ui.partner.CameraCaptureActivity
import com.almevio.main.ui.partner.CameraPreviewActivity
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.LocalDocumentSelectActivity
import com.almevio.main.ui.partner.OfficePreviewActivity
import com.almevio.main.ui.partner.PhotoOrVideoSelectActivity
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import com.almevio.main.ui.partner.VideoPlayerManager
import com.almevio.main.utils.AliyunOssService
import com.almevio.network.manager.ApiManager
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.storage.StorageStandIn
import com.google.android.exoplayer2.ui.PlayerView
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The media jobs, each from the screen that starts it, on files the test makes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaJobsTest {

    /**
     * Initialises SumAppHelper and MMKV with the Robolectric application before any app screen is
     * built. It then returns a plain started Activity that serves as both the context and the
     * launcher, so the intents it starts can be read back through its shadow.
     */
    private fun host(): Activity {
        com.almevio.framework.helper.SumAppHelper.init(RuntimeEnvironment.getApplication())
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Checks done after each pass of the main looper and sleeps 20 ms between passes so background
     * threads can post their results. After 15 seconds it gives up silently, so an unmet condition
     * shows up as a failure in the caller's next assertion, not here.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Writes a 20x10 solid-blue bitmap as a JPEG at quality 90 to dir/name and returns that File,
     * so tests get a real image that can be decoded.
     */
    private fun jpeg(dir: File, name: String) = File(dir, name).apply {
        outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun cameraPreviewSendReturnsTheShotToTheCamerasCaller() {
        host()
        // The camera is built first so it can act as the preview's caller and later receive the
        // preview's result.
        val camera = Robolectric.buildActivity(CameraCaptureActivity::class.java).setup().get()
        val shot = jpeg(camera.cacheDir, "IMG_1.jpg")
        // the camera opens its preview with these extras after a shot; "send" answers with the file
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java,
            Intent(camera, CameraPreviewActivity::class.java).putExtra("file_path", shot.path).putExtra("is_video", false)).setup().get()
        preview.findViewById<android.view.View>(R.id.btn_send).tap()
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        // Passes the preview's result Intent into the camera as onActivityResult with request code
        // 100, as the framework would. The assertions below then expect the camera to set its own
        // result and finish.
        shadowOf(camera).callOnActivityResult(100, Activity.RESULT_OK, shadowOf(preview).resultIntent)
        // what the publish page reads from the camera's result
        val result = shadowOf(camera).resultIntent
        // The default of true makes this fail when the extra is missing, not only when it says
        // video.
        assertEquals(false, result.getBooleanExtra(CameraCaptureActivity.EXTRA_IS_VIDEO, true))
        assertEquals(shot.path, result.getStringExtra(CameraCaptureActivity.EXTRA_IMAGE_PATH))
        assertTrue(camera.isFinishing)
    }

    @Test
    fun documentPickerReturnsTheChosenFile() {
        host()
        // the size limit the app stored from the backend's global config at start
        com.almevio.common.manager.GlobalConfigManager.saveGlobalConfig(com.almevio.common.model.GlobalConfig(aliMaxFileSize = 10 shl 20))
        // The PDF goes into the public Downloads folder. Its few bytes are far under the limit
        // stored above, 10 shl 20 = 10,485,760 bytes.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val doc = File(downloads, "price list.pdf").apply { writeText("%PDF-1.4 prices") }
        // The secretType extra is expected to come back unchanged in the result Intent, as checked
        // below.
        val picker = Robolectric.buildActivity(PhotoOrVideoSelectActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhotoOrVideoSelectActivity::class.java).putExtra("fileType", 3).putExtra("secretType", 2)).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_photo)
        // Taps the first listed row, which should be doc because it is the only file the test
        // placed there.
        rows(list).first().onScreen().tap()
        // Confirms the button shows R.string.chat_send, then taps it.
        picker.findViewById<TextView>(R.id.btn_send).apply { assertEquals(picker.getString(R.string.chat_send), text.toString()) }.tap()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(doc.path, shadowOf(picker).resultIntent.getStringExtra("path"))
        assertEquals(2, shadowOf(picker).resultIntent.getIntExtra("secretType", 0))
    }

    @Test
    fun chatsFileButtonListsThePhonesDocumentsAndReturnsTheChosenOnes() {
        val backend = BackendStandIn().start()
        try {
            System.setProperty("api.base.url", backend.baseUrl())
            // Prepares the chat through ChatSetUp against this backend before openChat opens it.
            ChatSetUp.annWithFriendBob(backend, "partner-b", null)
            val documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).apply { mkdirs() }
            // as on a phone, the public folders lie in the storage root (the picker scans both)
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(documents.parentFile!!.toPath())
            // The file is written only to Documents. Because the storage root is now the parent of
            // Documents, a picker that scans both places sees it twice, and the "listed once"
            // check requires it to show up only once.
            val doc = File(documents, "offer.docx").apply { writeText("offer") }
            val chat = ChatSetUp.openChat()
            // Tapping imgAdd opens the panel that holds tvSendFile. The 50 ms idle gives the panel
            // time to lay out before that view is tapped.
            chat.mBinding.imgAdd.tap()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) // the panel is laid out
            chat.mBinding.tvSendFile.tap()
            // Builds the picker from the exact Intent the chat started for a result, so every
            // extra the chat passes reaches it.
            val picker = Robolectric.buildActivity(LocalDocumentSelectActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
            val list = picker.findViewById<RecyclerView>(R.id.rv_documents)
            // The document list fills asynchronously, so the test waits until the adapter has at
            // least one item.
            idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            assertEquals("listed once", 1, list.adapter!!.itemCount)
            // findViewHolderForAdapterPosition returns null until rows are laid out, so the looper
            // runs for another 50 ms first.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            list.findViewHolderForAdapterPosition(0)!!.itemView.tap()
            picker.findViewById<android.view.View>(R.id.btn_send).tap()
            assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
            // The result carries the full paths and the original file names as two matching lists,
            // one entry each here.
            assertEquals(listOf(doc.path), shadowOf(picker).resultIntent.getStringArrayListExtra("selected_files"))
            assertEquals(listOf("offer.docx"), shadowOf(picker).resultIntent.getStringArrayListExtra("original_file_names"))
        } finally {
            // Stops the backend even when an assertion above has failed.
            backend.stop()
        }
    }

    @Test
    fun imagePreviewSavesTheShownImageToTheGallery() {
        val host = host()
        val image = jpeg(host.cacheDir, "chat.jpg")
        val saved = ByteArrayOutputStream()
        // Maps the URI that the first insert into the images table is expected to receive to an
        // in-memory buffer. Any bytes the save writes through the content resolver then land in
        // saved.
        shadowOf(host.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)
        ImagePreviewActivity.start(host, image.path)
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The title bar's right view opens a dialog. The looper is run once so the dialog exists
        // before its save option is tapped.
        preview.findViewById<TitleBar>(R.id.title_bar).getllRightLayerView().tap()
        shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.save_image_or_video).tap()
        // The save finishes asynchronously, so the test waits until bytes arrive.
        idleUntil { saved.size() > 0 }
        // The bytes must match exactly, so the file is copied and not re-encoded.
        assertArrayEquals(image.readBytes(), saved.toByteArray())
        // Reads the MIME type from the most recent insert on the preview's resolver.
        val insert = shadowOf(preview.contentResolver).insertStatements.last()
        assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }

    @Test
    fun officePreviewShowsTheDocumentsText() {
        val host = host()
        val docx = File(host.cacheDir, "contract.docx")
        // Builds a minimal docx, a zip holding only word/document.xml with a single paragraph of
        // text.
        ZipOutputStream(docx.outputStream()).use {
            it.putNextEntry(ZipEntry("word/document.xml"))
            it.write("<w:document><w:body><w:p><w:r><w:t>Delivery in 30 days</w:t></w:r></w:p></w:body></w:document>".toByteArray())
        }
        OfficePreviewActivity.start(host, docx.path)
        val office = Robolectric.buildActivity(OfficePreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Walks a fixed path through the views: the first child of container is the TbsReaderView,
        // and two nested groups down is the TextView. Changing how the reader nests its views
        // breaks these casts.
        val reader = office.findViewById<ViewGroup>(R.id.container).getChildAt(0) as TbsReaderView
        val page = ((reader.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        // trim ignores any whitespace the reader adds around the text.
        assertEquals("Delivery in 30 days", page.text.toString().trim())
    }

    @Test
    fun videoPlayerDownloadsStoredVideoAndPlaysIt() {
        val storage = StorageStandIn().start().setSettings()
        val backend = BackendStandIn().start()
        try {
            System.setProperty("api.base.url", backend.baseUrl())
            val host = host()
            // Signs in so that the token request below goes out with a user token set in
            // HttpManager.
            StorageRoundTripTest.signIn(backend)
            // Byte i is (i * 7) cut to a byte. For example, index 40 gives 280, stored as 24, so
            // the content is known and not uniform.
            val bytes = ByteArray(4096) { (it * 7).toByte() }
            val clip = File(host.cacheDir, "clip.mp4").apply { writeBytes(bytes) }
            // nanoTime makes the key different on each run.
            val key = "app/chat/v_${System.nanoTime()}.mp4"
            runBlocking {
                val osInfo = ApiManager.api.getOssToken(1).data!!
                AliyunOssService(host).apply { initOSSClient(osInfo) }.uploadFileToOSS(clip.path, key, osInfo.bucketInfo!!.bucketName!!)
            }
            // a chat message carries the object's URL as the real storage gives it; the player takes its key
            VideoPlayerManager.playVideo(host, "https://main.oss-cn-beijing.aliyuncs.com/$key")
            // Builds the player from the Intent that playVideo started.
            val player = Robolectric.buildActivity(UnifiedVideoPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val view = player.findViewById<PlayerView>(R.id.playerView)
            // The media item is set only after the work started by playVideo completes, so the
            // test waits for it.
            idleUntil { view.player?.currentMediaItem != null }
            // The path in the media item's URI names a local file. Its bytes matching the upload
            // show that the video was downloaded before playback.
            val local = view.player!!.currentMediaItem!!.localConfiguration!!.uri.path!!
            assertArrayEquals(bytes, File(local).readBytes())
        } finally {
            backend.stop()
            // Storage is stopped after the backend, in the reverse order of starting.
            storage.stop()
        }
    }
}
