/*
 * Drives the invoice flow end to end under Robolectric against a BackendStandIn server. setUp
 * registers a fresh account through the real ApiManager calls, saves it as the signed-in user,
 * creates one order and marks it paid on the server. The test opens InvoiceActivity and finds the
 * list for status 1. It taps the order's row and builds InvoiceFormActivity from the intent that
 * tap starts, then submits a personal invoice and expects the success screen to start. Last, it
 * asks the server directly to confirm that the order moved from the status 1 list to the status 2
 * list.
 */
package com.almevio.mine

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.InvoiceItem
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.R
import com.almevio.main.ui.mine.InvoiceActivity
import com.almevio.main.ui.mine.InvoiceFormActivity
import com.almevio.main.ui.mine.InvoiceSuccessActivity
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.network.repository.BaseRepository
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.tencent.mmkv.MMKV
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
import org.robolectric.annotation.Config
import com.almevio.start.waitFor

/**
 * The plain Application carries no app setup, so setUp initialises SumAppHelper and MMKV itself
 * before any screen or stored user is touched.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvoiceJobTest {
    private lateinit var server: BackendStandIn
    private lateinit var orderNumber: String

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        SumAppHelper.init(app)
        MMKV.initialize(app)
        server = BackendStandIn().start()
        // Points the network layer at the local server before the first request below; tearDown
        // clears it again.
        System.setProperty("api.base.url", server.baseUrl())
        val user: User = runBlocking {
            // Requesting a code makes the server record one, which lastCode reads back for the
            // registration map.
            ApiManager.api.getPhoneCode("13900000011", 1, "86")
            val map = hashMapOf<String, Any>("account" to "13900000011", "verification" to server.lastCode("13900000011"), "password" to "secret1", "type" to 1)
            // requestResponse unwraps the response body; the !! makes setUp fail if registration
            // returned none.
            BaseRepository().requestResponse { ApiManager.api.register(map) }!!
        }
        UserServiceProvider.saveUserInfo(user)
        orderNumber = runBlocking { BaseRepository().requestResponse { ApiManager.api.createOrder(hashMapOf("packageId" to 22)) } }!!.orderNumber // Personal, 12 months
        // The order is marked paid directly on the server, without any payment screen, so the
        // invoice list can offer it.
        server.markOrderPaid(orderNumber)
    }

    @After
    fun tearDown() {
        // HttpManager holds token and uid in static fields that outlive this test instance.
        HttpManager.token = null
        HttpManager.uid = null
        System.clearProperty("api.base.url")
        server.stop()
    }


    /**
     * Picks the fragment whose arguments carry the given status and returns its list. It is null
     * until that fragment exists and has a view, which is why callers poll it with waitFor.
     */
    private fun statusList(activity: InvoiceActivity, status: Int): RecyclerView? =
        activity.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("status") == status }
            ?.view?.findViewById(R.id.recycler_view)

    @Test
    fun applyingForAnInvoiceListsItPending() {
        val list = Robolectric.buildActivity(InvoiceActivity::class.java).setup().get()
        waitFor { statusList(list, 1) != null }
        val row = rows(statusList(list, 1)!!).first().onScreen()
        assertEquals(listOf("Personal 12M", "300.00"), listOf(R.id.tvPackageName, R.id.tvPrice).map { row.findViewById<TextView>(it).text.toString() })
        row.tap(finger = true)
        var toForm: android.content.Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is captured inside the
        // polling lambda rather than read again afterwards.
        waitFor("the invoice form") { shadowOf(list).nextStartedActivity?.also { toForm = it } != null }
        assertEquals(orderNumber, (toForm!!.getSerializableExtra("invoice_item") as InvoiceItem).orderNumber)

        // The form is built from the captured intent, so it receives the InvoiceItem extra checked
        // above.
        val form = Robolectric.buildActivity(InvoiceFormActivity::class.java, toForm).setup().get()
        form.findViewById<View>(R.id.rbPersonal).tap()
        form.findViewById<android.widget.EditText>(R.id.etTitle).setText("Almevio Trading")
        form.findViewById<View>(R.id.btnSubmit).tap()
        var next: android.content.Intent? = null
        waitFor { shadowOf(form).nextStartedActivity?.also { next = it } != null }
        assertEquals(InvoiceSuccessActivity::class.java.name, next?.component?.className)

        // After submission, status 2 holds exactly this order with status 1 and the typed title,
        // and status 1 is empty.
        val issued = runBlocking { BaseRepository().requestResponse { ApiManager.api.getInvoiceList(2) } }!!
        assertEquals(listOf(orderNumber), issued.map { it.orderNumber })
        assertEquals(1, issued[0].status)
        assertEquals("Almevio Trading", issued[0].title)
        assertTrue(runBlocking { BaseRepository().requestResponse { ApiManager.api.getInvoiceList(1) } }!!.isEmpty())
    }
}
