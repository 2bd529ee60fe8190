/*
 * Requests WeChat payment parameters from the backend for an order number and buy type, fills a
 * PayReq from them and sends it through the activity's wxApi. Any failure sets
 * activity.needNewOrder to true: a null response, a code other than 10000, missing data, an
 * exception, or sendReq returning false. onDone runs in finally on every path, including the early
 * return. The extData string adds order details read from the activity's fields and launch intent.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.google.gson.Gson
import com.almevio.common.model.WechatOrderInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * invoke suspends on the API call, so it must run inside a coroutine; the activity supplies TAG,
 * its intent, its page fields and wxApi.
 */
class PayByWeChatTask(
    private val orderNumber: String,
    private val buyType: Int,
    private val activity: PayOrderActivity,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke() {
        try {
            val requestMap = hashMapOf<String, Any>(
                "outTradeNo" to orderNumber,
                "buyType" to buyType
            )
            val response: BaseResponse<WechatOrderInfo>? = ApiManager.getApi().getWechatOrderInfo(requestMap)

            Log.d("WXPay", "获取微信支付参数返回: ${Gson().toJson(response)}")

            // Only code 10000 with non-null data goes on; for example, code 10000 with null data
            // still sets needNewOrder and returns, and finally still calls onDone.
            if (response == null || response.code != 10000 || response.data == null) {
                Log.e(activity.TAG, "payByWeChat: 获取微信支付参数失败, code=${response?.code}, msg=${response?.msg}")
                activity.needNewOrder = true
                return
            }

            Log.d("WXPay", "准备组装支付参数: ${Gson().toJson(response.data)}")
            // The check above has already returned when data was null.
            val wechatData: WechatOrderInfo = response.data!!

            try {
                val req = PayReq()
                req.appId = wechatData.appid ?: ""
                req.partnerId = wechatData.partnerId ?: ""
                req.prepayId = wechatData.prepayId ?: ""
                // Null fields become empty strings, except packageValue, which falls back to
                // Sign=WXPay.
                req.packageValue = wechatData.packageVal ?: "Sign=WXPay"
                req.nonceStr = wechatData.nonceStr ?: ""
                req.timeStamp = wechatData.timestamp ?: ""
                req.sign = wechatData.sign ?: ""

                Log.d("WXPay", "微信支付参数组装完成: appId=${req.appId}, partnerId=${req.partnerId}, prepayId=${req.prepayId}, packageValue=${req.packageValue}, nonceStr=${req.nonceStr}, timeStamp=${req.timeStamp}, sign=${req.sign}")
                
                // 保存额外的支付参数到 extData
                val intent = activity.intent
                // Missing extras fall back to userLimit 0, userUnitPrice 0.0, extraType 1, and
                // this task's orderNumber for originalOrderNumber.
                val userLimit = intent.getIntExtra("page_type_size", 0)
                val userUnitPrice = intent.getDoubleExtra("extra_price", 0.0)
                val originalOrderNumber = intent.getStringExtra("extra_order_num") ?: orderNumber
                val extraType = intent.getIntExtra("extraType", 1)
                
                // Key=value pairs joined by &; with no extras and orderNumber A1 this ends in
                // originalOrderNumber=A1…&userLimit=0&userUnitPrice=0.0&extraType=1.
                req.extData = "orderNumber=$orderNumber&originalOrderNumber=$originalOrderNumber&targetType=${activity.targetType}&pageType=${activity.pageType}&size=${activity.size}&userLimit=$userLimit&userUnitPrice=$userUnitPrice&extraType=$extraType"

                // 发送支付请求
                val resp = activity.wxApi.sendReq(req)
                Log.d("WXPay", "微信支付resp: $resp")
                // A true result only logs; false sets needNewOrder.
                if (resp) {
                    Log.d("WXPay", "微信支付调起成功，关闭支付页面")
                } else {
                    Log.e("WXPay", "微信支付调起失败")
                    activity.needNewOrder = true
                }
            } catch (e: Exception) {
                // Errors while building or sending the request are caught here and never reach the
                // outer catch; both catches still reach finally.
                Log.e("WXPay", "解析支付参数异常: ${e.message}", e)
                activity.needNewOrder = true
            }

        } catch (e: Exception) {
            Log.e(activity.TAG, "payByWeChat: 微信支付异常", e)
            activity.needNewOrder = true
        } finally {
            // Runs after success, after the early return and after either catch.
            onDone()
        }
    }
}
