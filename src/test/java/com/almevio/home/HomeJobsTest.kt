package com.almevio.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.PublishMomentActivity
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.storage.StorageStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/** The home tab's jobs against the backend and storage stand-ins. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private lateinit var backend: BackendStandIn
    private lateinit var storage: StorageStandIn

    @Before
    fun startServers() {
        storage = StorageStandIn().start().setSettings()
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        // the phone is online
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    @After
    fun stopServers() {
        backend.stop()
        storage.stop()
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun laidOut(rv: RecyclerView) = rv.apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
    }

    @Test
    fun publishWithACameraPhotoReachesStorageAndTheFeed() {
        SignedInUser.signIn(backend)
        // as the home tab opens it on its first sub-category
        val page = Robolectric.buildActivity(PublishMomentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PublishMomentActivity::class.java)
                .putExtra("extra_sub_category_key", "1-1").putExtra("extra_sub_category_value", "New")
                .putExtra("extra_primary_category_value", "Products")).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        laidOut(page.mBinding.rvMedia).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_capture).performClick()
        val camera = shadowOf(page).nextStartedActivityForResult
        val photo = File(page.cacheDir, "shot.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", photo.path))
        page.mBinding.etTitle.setText("Linen rolls")
        page.mBinding.etContent.setText("Fresh stock")
        waitFor("the category") { page.selectedSubCategoryKey == "1-1" }
        page.mBinding.sendContent.performClick()
        waitFor("published") { page.isFinishing }
        val posted = runBlocking { ApiManager.api.getMoments(hashMapOf("pageSize" to 50, "category" to "1-1")).data!!.list!! }.single()
        assertEquals("Linen rolls", posted.title)
        assertTrue(storage.`object`("main", posted.mediaList!!.single().originalPath!!)!!.length() > 0)
    }
}
