/*
 * Tests the WeChat Pay branch of PayOrderActivity and the WXPayEntryActivity result callback. The
 * first test signs in through SignedInUser against a BackendStandIn server. It checks that a
 * WeChat attempt creates one order, sets needNewOrder, and leaves the page open with the confirm
 * button enabled. The second test passes a PayResp straight to onResp and reads the broadcast the
 * entry activity sends.
 */
package com.almevio.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.almevio.main.R
import com.almevio.main.ui.mine.PayOrderActivity
import com.almevio.start.SignedInUser
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.melmetec.commercechat.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WeChat Pay through the app's own WeChat API (SumApplication): no WeChat app here, so the order stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class WeChatPayTest {
    /**
     * Started per test; its URL is published through api.base.url until tearDown clears it.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base.url")
        backend.stop()
    }

    @Test
    fun weChatWithoutTheAppLeavesTheOrderUnpaidAndAsksForANewOne() {
        val user = SignedInUser.signIn(backend)
        val intent = Intent(RuntimeEnvironment.getApplication(), PayOrderActivity::class.java)
            .putExtra("page_type_vip", "PACKAGE").putExtra("extra_price", 25.0).putExtra("packageId", 11)
            .putExtra("packageCount", 1).putExtra("memberCount", 1).putExtra("agreementChecked", true)
        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, intent).setup().get()
        pay.findViewById<CheckBox>(R.id.cbWechat).isChecked = true
        pay.findViewById<View>(R.id.btnConfirm).tap()
        // Each round idles the main looper, then sleeps 20 ms. This gives background work up to
        // about 5 seconds (250 × 20 ms) to set needNewOrder.
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (pay.needNewOrder) break
            Thread.sleep(20)
        }
        assertTrue(pay.needNewOrder)
        // The single tap must leave exactly one order for the user on the server.
        assertEquals(1, backend.orderNumbersOf(user.uid).size)
        assertFalse(pay.isFinishing)
        assertTrue(pay.findViewById<View>(R.id.btnConfirm).isEnabled)
    }

    @Test
    fun aSendFailedPayResultIsBroadcastAsFailedAndClosesTheCallbackScreen() {
        // Only create() is run, which is enough for calling onResp directly.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        // errCode -3 must come out as the payResult "failed" on the WECHAT_PAY_RESULT broadcast,
        // and the entry activity then finishes.
        entry.onResp(PayResp().apply { errCode = -3 })
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        assertEquals("failed", sent.single { it.action == "com.almevio.action.WECHAT_PAY_RESULT" }.getStringExtra("payResult"))
        assertTrue(entry.isFinishing)
    }
}
