/*
 * Drives the QR screens in Robolectric through their real views: the user's own code is checked by
 * decoding the bitmap the screen shows and the image it saves to MediaStore, the scan screen is
 * handed a generated code through its album pick, and the permission helper is run against a
 * camera permission that is first denied and then granted. One BackendStandIn serves the whole
 * class and its address is published through the api.base.url system property before any test
 * runs. Each test then initialises SumAppHelper and MMKV against that test's Application before
 * building a screen.
 */
package com.almevio.share

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.content.ContentUris
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.R
import com.almevio.main.ui.qrcode.MyQRCodeActivity
import com.almevio.main.utils.PermissionHelper
import com.almevio.start.tap
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.tencent.mmkv.MMKV
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.almevio.main.ui.scan.ScanQRCodeActivity
import com.almevio.start.SignedInUser
import com.almevio.start.waitFor
import com.almevio.stub.backend.BackendStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeJobsTest {
    companion object {
        /**
         * lateinit: assigned in startBackend before the first test, then read by stopBackend and
         * by the sign-in of the scan test.
         */
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
            // Set before any activity is built, so code that reads api.base.url sees this
            // backend's address from the first request on.
            System.setProperty("api.base.url", backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric gives each test a new Application, so both helpers are initialised against
        // it before a screen is built.
        SumAppHelper.init(app)
        MMKV.initialize(app)
    }

    /**
     * Copies every pixel into a row-major array with stride equal to the width, so a 300x300
     * bitmap yields 90000 entries. ZXing then binarizes it and decodes the code. When no code is
     * found, decode throws rather than returning empty text, which fails the test.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun myQRCodeEncodesTheUsersId() {
        // Stores the user locally only, with no backend call, so the screen draws its code from
        // this uid.
        UserServiceProvider.saveUserInfo(Gson().fromJson("""{"uid":"u4711","nickname":"Ana"}""", User::class.java))
        val activity = Robolectric.buildActivity(MyQRCodeActivity::class.java).setup().get()
        val qr = activity.findViewById<ImageView>(R.id.iv_qrcode).drawable as BitmapDrawable
        // Only the suffix is checked: the text before ?qrcode= is left to the app, while the
        // payload must be qrcode_user_ followed by the uid.
        assertTrue(decode(qr.bitmap).endsWith("?qrcode=qrcode_user_u4711"))
    }

    @Test
    fun myQRCodeIsSavedToTheGallery() {
        UserServiceProvider.saveUserInfo(Gson().fromJson("""{"uid":"u4711","nickname":"Ana"}""", User::class.java))
        val activity = Robolectric.buildActivity(MyQRCodeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_save).tap()
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast())
        val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The query has no selection or sort, so its first row is taken as the saved image. The
        // moveToFirst assertion fails the test when nothing was inserted.
        val (id, name) = activity.contentResolver.query(gallery, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!
            .use { assertTrue(it.moveToFirst()); it.getLong(0) to it.getString(1) }
        assertTrue(name.startsWith("qrcode_"))
        // Reads the stored bytes back through the row's content Uri, so the check covers the
        // written file and not just the bitmap on screen.
        val bytes = activity.contentResolver.openInputStream(ContentUris.withAppendedId(gallery, id))!!.use { it.readBytes() }
        assertTrue(decode(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)).endsWith("?qrcode=qrcode_user_u4711"))
    }

    @Test
    fun scannedCodeOfAnUnknownGroupSaysSoInEnglish() {
        SignedInUser.signIn(backend, "Ana")
        // Encodes a group id that the backend does not know.
        val matrix = QRCodeWriter().encode("qrcode_group_g404", BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Paints each module of the 300x300 matrix, with set and clear modules in two different
        // colours, so the app's reader can find the code.
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) -0x1000000 else -1)
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.externalCacheDir, "code.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Granted before the activity is built, so its setup already runs with camera access.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(ScanQRCodeActivity::class.java).setup().get()
        scan.findViewById<View>(R.id.btn_album).tap()
        shadowOf(scan).receiveResult(shadowOf(scan).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The toast shows only once the scan has been processed, so the test polls for it instead
        // of asserting at once.
        waitFor("the toast") { ShadowToast.getLatestToast() != null }
        assertEquals("The group does not exist. Please try again or contact customer support.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraPermissionDeniedReportsItAndGrantLetsThrough() {
        // A plain Activity is enough, because only the helper's callbacks are under test.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val outcome = mutableListOf<String>()
        // Each run appends one outcome. onDenied receives the denied permissions, which print as a
        // bracketed list inside the recorded string.
        val request = { PermissionHelper.with(activity).permission(Manifest.permission.CAMERA)
            .onGranted { outcome.add("granted") }.onDenied { outcome.add("denied " + it) }.request()
            shadowOf(android.os.Looper.getMainLooper()).idle() } // the answer comes on a later turn of the main loop
        request()
        // With no grant yet, exactly one entry is recorded: the denial naming the camera
        // permission.
        assertEquals(listOf("denied [android.permission.CAMERA]"), outcome)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        request()
        // After the grant, the second request appends granted after the earlier denial.
        assertEquals("granted", outcome.last())
    }
}
