/*
 * Receives WeChat payment results through the OpenSDK: onCreate and onNewIntent each pass the
 * incoming intent to handleIntent, which calls back onReq or onResp on this activity. onResp sends
 * a PayResp to one of three handlers according to its error code. Each handler shows a toast,
 * broadcasts the outcome within this app's package under one action with a "payResult" extra, and
 * then finishes. Only the success handler also posts a VIP refresh event and opens MainActivity.
 */
package com.melmetec.commercechat.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.almevio.common.model.EventBus
import com.almevio.common.model.MineVipRefreshEvent
import com.almevio.main.MainActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果回调Activity
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private val appId = "YOUR_WECHAT_APP_ID" // 替换为你的微信开放平台AppId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化微信API
        val api = WXAPIFactory.createWXAPI(this, appId)
        // 处理从微信支付返回的Intent
        api.handleIntent(intent, this)
    }

    // 处理新的Intent（当Activity已经存在时）
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent() in step with the newest result when this
        // activity is reused instead of recreated.
        setIntent(intent)

        // 重新初始化API并处理新的Intent
        val api = WXAPIFactory.createWXAPI(this, appId)
        // Handling the intent here covers results that arrive while the activity is already
        // running, because onCreate only sees the first intent.
        api.handleIntent(intent, this)
    }

    /**
     * Requests coming from WeChat are ignored, so this screen reacts only to responses.
     */
    override fun onReq(req: BaseReq) {}

    // 处理微信支付结果回调
    override fun onResp(resp: BaseResp) {
        // PayResp error codes other than 0 and -2 are reported as failure. Other response types
        // only close this screen.
        if (resp is PayResp) {
            when (resp.errCode) {
                0 -> { // 支付成功
                    handlePaySuccess(resp)
                }
                -2 -> { // 支付已取消
                    handlePayCancel(resp)
                }
                else -> { // 支付失败 (-1 and any other error code)
                    handlePayFailure()
                }
            }
        } else {
            finish()
        }
    }
    /**
     * 处理支付成功
     */
    private fun handlePaySuccess(resp: PayResp) {
        // 解析透传数据
        val extData = resp.extData ?: ""

        var targetType: Int? = null
        var size: Int? = null
        var orderNumber: String? = null
        var pageType: String? = null

        if (extData.isNotEmpty()) {
            // Parses pairs such as "targetType=3&size=abc&x": targetType becomes 3, and size stays
            // null because toIntOrNull fails. "x" is skipped, since only pieces that split into
            // exactly two parts on "=" are read.
            val params = extData.split("&")
            for (param in params) {
                val keyValue = param.split("=")
                if (keyValue.size == 2) {
                    when (keyValue[0]) {
                        "targetType" -> targetType = keyValue[1].toIntOrNull()
                        "size" -> size = keyValue[1].toIntOrNull()
                        "orderNumber" -> orderNumber = keyValue[1]
                        "pageType" -> pageType = keyValue[1]
                    }
                }
            }
        }

        Log.d("WXPayEntry", "微信支付成功，直接跳转到MainActivity")

        // 显示支付成功提示
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()

        // 广播支付结果
        val broadcastIntent = Intent("com.almevio.action.WECHAT_PAY_RESULT")
        // Naming the package limits delivery of this broadcast to receivers inside this app.
        broadcastIntent.setPackage(packageName)
        // Receivers tell the outcomes apart by this extra, which holds "success", "failed" or
        // "cancelled".
        broadcastIntent.putExtra("payResult", "success")
        sendBroadcast(broadcastIntent)

        // 通知刷新VIP信息
        EventBus.getInstance().post(MineVipRefreshEvent())
        // 跳转到MainActivity
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP brings back an existing MainActivity and removes the activities stacked
            // above it in its task.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }

        startActivity(mainIntent)
        finish() // 关闭支付回调Activity
    }

    /**
     * 处理支付失败
     */
    private fun handlePayFailure() {
        // 显示失败提示
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()

        // 支付失败，发送广播通知
        val broadcastIntent = Intent("com.almevio.action.WECHAT_PAY_RESULT")
        broadcastIntent.setPackage(packageName)
        broadcastIntent.putExtra("payResult", "failed")
        sendBroadcast(broadcastIntent)

        // Failure and cancel both leave the user on the screen beneath this one, with no VIP
        // refresh event.
        finish()
    }

    /**
     * 处理支付取消
     */
    private fun handlePayCancel(resp: PayResp) {
        Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show()

        // 支付取消，发送广播通知
        val broadcastIntent = Intent("com.almevio.action.WECHAT_PAY_RESULT")
        broadcastIntent.setPackage(packageName)
        broadcastIntent.putExtra("payResult", "cancelled")
        sendBroadcast(broadcastIntent)

        finish()
    }
}
