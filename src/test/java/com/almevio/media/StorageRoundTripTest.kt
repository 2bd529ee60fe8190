/*
 * Checks that a file uploaded through TosService, using the token from getOssToken, comes back
 * byte-for-byte from the storage that StorageStandIn provides. It reads the file back directly,
 * through the returned address and through the client's own getObject, and also covers the
 * moment-media upload and PNG-to-JPG conversion. Before each test, setUp starts storage and the
 * backend, points "api.base.url" at the backend and signs in; tearDown stops both. The media
 * screen tests reuse signIn from the companion after setting the same property.
 */
package com.almevio.media

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.main.utils.TosService
import com.almevio.main.utils.convertPngToJpg as pngToJpgFile
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.storage.StorageStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL
import kotlin.random.Random

/** Uploads through TosService with the backend's storage token, then downloads what it stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageRoundTripTest {
    private lateinit var backend: BackendStandIn
    private lateinit var storage: StorageStandIn

    @Before
    fun setUp() {
        com.almevio.framework.helper.SumAppHelper.init(RuntimeEnvironment.getApplication())
        storage = StorageStandIn().start().setSettings()
        backend = BackendStandIn().start()
        // Set before signIn so its API calls go to this backend.
        System.setProperty("api.base.url", backend.baseUrl())
        signIn(backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        storage.stop()
    }

    @Test
    fun uploadThenDownloadGivesSameBytes() = runBlocking {
        val osInfo = ApiManager.api.getOssToken(1).data!!
        val tos = TosService(RuntimeEnvironment.getApplication())
        // initTOSClient reports whether the client was set up, and every later call needs that
        // client.
        assertTrue(tos.initTOSClient(osInfo))
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // a small file goes up in one put, a 6 MiB one in 5 MiB parts
        for (size in listOf(1000, 6 * 1024 * 1024)) {
            // Seeding the generator with the size gives the same bytes on every run.
            val bytes = Random(size).nextBytes(size)
            val file = File(dir, "up_$size.bin").apply { writeBytes(bytes) }
            val key = "app/test/$size.bin"
            val url = tos.uploadFileToTOS(file.path, key, osInfo.bucketInfo!!.bucketName!!)
            // Reads the object straight from the "main" bucket, the bucket the token's bucketName
            // is expected to name.
            assertArrayEquals(bytes, storage.`object`("main", key)!!.readBytes())
            // Only the 1000-byte file is fetched by address here. 6 MiB is 6,291,456 bytes, over
            // the 5,242,880-byte part size, and its address is checked by
            // largeUploadGivesAnAddressThatServesTheFile.
            if (size < 5 * 1024 * 1024) assertArrayEquals(bytes, URL(url).readBytes())
            // Also reads the object back with the same client that uploaded it.
            val got = tos.getTosClient()!!.getObject(com.volcengine.tos.model.`object`.GetObjectV2Input().setBucket("main").setKey(key))
            assertArrayEquals(bytes, got.content.readBytes())
        }
    }

    @Test
    fun largeUploadGivesAnAddressThatServesTheFile() = runBlocking {
        val osInfo = ApiManager.api.getOssToken(1).data!!
        val tos = TosService(RuntimeEnvironment.getApplication())
        assertTrue(tos.initTOSClient(osInfo))
        // 6 MiB goes up in parts; its address is the main bucket's, as a small file's is
        val bytes = Random(6).nextBytes(6 * 1024 * 1024)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "big.bin").apply { writeBytes(bytes) }
        val url = tos.uploadFileToTOS(file.path, "app/test/big.bin", osInfo.bucketInfo!!.bucketName!!)
        assertArrayEquals(bytes, URL(url).readBytes())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tsMomentVideoGetsNoVideoAddressAsThumbnail() = runBlocking {
        val tos = TosService(RuntimeEnvironment.getApplication())
        assertTrue(tos.initTOSClient(ApiManager.api.getOssToken(1).data!!))
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.ts").apply { writeBytes(Random(7).nextBytes(2048)) }
        // The result maps fileUrl and thumbnailUrl for the uploaded clip.
        val got = tos.uploadMomentMediaFile(clip.path, "42")!!
        // a ts is a video: it gets a frame or no thumbnail, never its own address as one
        assertNotEquals(got["fileUrl"], got["thumbnailUrl"])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun transparentPngTurnsIntoAJpgOnWhite() = runBlocking {
        val tos = TosService(RuntimeEnvironment.getApplication())
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "clear.png")
        // A newly created ARGB_8888 bitmap is fully transparent, so every pixel in the PNG has
        // alpha 0.
        png.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Runs both the top-level convertPngToJpg, imported as pngToJpgFile, and the member of the
        // same name. A red value above 240 at the centre means transparency became white, whereas
        // a black fill would give 0.
        for (jpg in listOf(tos.pngToJpgFile(png.path), tos.convertPngToJpg(png.path))) {
            assertTrue(Color.red(BitmapFactory.decodeFile(jpg).getPixel(8, 8)) > 240)
        }
    }

    companion object {
        /**
         * Registers a new account on each call, logs in with it, and stores the token and uid in
         * HttpManager for the API calls that follow.
         */
        fun signIn(backend: BackendStandIn) = runBlocking {
            // 10000000 plus a value below 89999999 always has 8 digits, so every number is 11
            // digits long.
            val phone = "138" + (10000000 + Random.nextInt(89999999))
            ApiManager.api.getPhoneCode(phone, 1, "86")
            // Reads the verification code the backend recorded for this phone number instead of
            // waiting for a message.
            val code = backend.lastCode(phone)
            ApiManager.api.register(hashMapOf("account" to phone, "verification" to code, "password" to "pw123456", "type" to 1))
            val user = ApiManager.api.pwdLogin(hashMapOf("account" to phone, "password" to "pw123456", "type" to 1)).data!!
            HttpManager.setToken(user.token)
            HttpManager.setUid(user.uid)
        }
    }
}
