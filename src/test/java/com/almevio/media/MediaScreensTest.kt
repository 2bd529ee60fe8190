/*
 * Opens the image preview and the video player through the same static entry points their callers
 * use, then checks what each screen ends up showing. NATIVE graphics mode makes bitmaps real, so a
 * decoded image keeps the pixel size that was written. host() initialises SumAppHelper, without
 * MMKV, and returns the launching activity. The image test signs in through BackendStandIn,
 * uploads with TosService to the storage that StorageStandIn provides, and stops both in finally.
 */
package com.almevio.media

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.almevio.main.R
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import com.almevio.main.ui.partner.VideoPlayerManager
import com.almevio.main.utils.TosService
import com.almevio.network.manager.ApiManager
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.storage.StorageStandIn
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The media screens opened the way their callers open them, on files the test makes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaScreensTest {

    private fun host(): Activity {
        com.almevio.framework.helper.SumAppHelper.init(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun previewShowsImageStoredInObjectStorage() {
        val storage = StorageStandIn().start().setSettings()
        val backend = BackendStandIn().start()
        try {
            System.setProperty("api.base.url", backend.baseUrl())
            val host = host()
            StorageRoundTripTest.signIn(backend)
            val png = File(host.cacheDir, "shot.png")
            // Writes a 40x30 red PNG. The width of 40 is checked at the end.
            png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The preview receives exactly the address returned by uploadFileToTOS.
            val url = runBlocking {
                val osInfo = ApiManager.api.getOssToken(1).data!!
                val tos = TosService(host).apply { initTOSClient(osInfo) }
                tos.uploadFileToTOS(png.path, "app/moment/shot.png", osInfo.bucketInfo!!.bucketName!!)
            }
            ImagePreviewActivity.start(host, url)
            val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val image = preview.findViewById<PhotoView>(R.id.iv_preview)
            // The drawable is set asynchronously, so the looper is polled every 50 ms for up to 15
            // seconds. After that the assertNotNull below reports the failure.
            val deadline = System.currentTimeMillis() + 15000
            while (image.drawable == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertNotNull("stored image shown", image.drawable)
            // Expects the full 40 px width of the stored file.
            assertEquals(40, image.drawable.intrinsicWidth)
        } finally {
            backend.stop()
            storage.stop()
        }
    }

    @Test
    fun videoPlayerOpensLocalFile() {
        val host = host()
        // 2048 counting bytes, which are not a real video. The test checks only the media item the
        // player is given, not playback.
        val video = File(host.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        VideoPlayerManager.playLocalVideo(host, video.path, "clip")
        // playLocalVideo is expected to start exactly one activity, and its component must name
        // the player class.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(UnifiedVideoPlayerActivity::class.java.name, started.component!!.className)
        val player = Robolectric.buildActivity(UnifiedVideoPlayerActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = player.findViewById<PlayerView>(R.id.playerView)
        // The media item's URI string must equal the raw path, with nothing added to it.
        assertEquals(video.path, view.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }
}
