/*
 * Fetches an Alipay order string from the server for an order number and buy type, launches the
 * Alipay payment with it off the main thread, and passes the outcome to handlePayResult. A
 * rejected reply or any exception sets the activity's needNewOrder flag, so the next attempt
 * builds a fresh order. onDone runs from the finally block on every path.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 支付宝支付流程
 */
suspend fun PayOrderActivity.payByAlipayFlow(orderNumber: String, buyType: Int, onDone: () -> Unit) {
    try {
        val body = hashMapOf<String, Any>("outTradeNo" to orderNumber, "buyType" to buyType)

        val response = ApiManager.api.getAlipayOrderInfo(body)
        Log.d("PayOrderActivity", "支付宝返回: ${Gson().toJson(response)}")

        // Only code 10000 with a data payload counts as success; any other reply leaves the order
        // unpaid and marks it for recreation.
        if (response?.code == 10000 && response.data != null) {
            val alipayOrderInfo = response.data
            // 尝试获取订单串，可能在不同字段位置
            val orderStr = alipayOrderInfo?.orderStr ?: alipayOrderInfo?.data?.orderStr
            Log.d("PayOrderActivity", "解析支付宝订单串: $orderStr")

            if (!orderStr.isNullOrEmpty()) {
                // 在IO线程调起支付宝前端支付
                val payResult = withContext(Dispatchers.IO) {
                    val alipay = PayTask(this@payByAlipayFlow)
                    try {
                        alipay.payV2(orderStr, true)
                    } catch (e: Exception) {
                        Log.e("PayOrderActivity", "调起支付失败", e)
                        // 构造一个普通的keyvalueMap
                        mapOf(
                            "resultStatus" to "4000",
                            "memo" to "调起支付失败: ${e.message}",
                        )
                    }
                }

                Log.d("PayOrderActivity", "支付结果: ${Gson().toJson(payResult)}")
                // 处理支付结果
                handlePayResult(payResult)
            } else {
                Log.e("PayOrderActivity", "订单串为空")
                onDone()
            }
        } else {
            Log.e("PayOrderActivity", "获取支付宝订单失败: code=${response?.code}, msg=${response?.msg}")
            // 获取订单失败，下次支付时需要重新创建订单
            needNewOrder = true
        }
    } catch (e: Exception) {
        Log.e("PayOrderActivity", "支付宝支付异常", e)
        // 支付异常，下次支付时需要重新创建订单
        needNewOrder = true
    } finally {
        onDone()
    }
}
