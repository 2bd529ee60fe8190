/*
 * Sends a pay-on-behalf request for an order to a chosen payer through the network API, shows a
 * toast with the outcome, and refreshes the friends list whether the call succeeds, returns an
 * error code or throws.
 */
package com.almevio.main.ui.mine

import com.almevio.framework.toast.TipsToast

internal suspend fun PayOnBehalfActivity.sendAddAgentRequest(orderNumber: String, payerUid: String) {
    try {
        android.util.Log.d("PayOnBehalf", "开始添加代付请求: orderNumber=$orderNumber, payerUid=$payerUid")

        // 添加代付请求
        val response = com.almevio.network.manager.ApiManager.api.addAgentRequest(
            hashMapOf(
                "orderNumber" to orderNumber,
                "payerUid" to payerUid
            )
        )

        // Only code 10000 counts as success; a null response also goes to the else branch.
        if (response?.code == 10000) {
            android.util.Log.d("PayOnBehalf", "添加代付请求成功")
            TipsToast.showTips("代付请求已发送")
                // 重新获取好友列表
                getFriendsList()
        } else {
            android.util.Log.e("PayOnBehalf", "添加代付请求失败: code=${response?.code}, msg=${response?.msg}")
            TipsToast.showTips(response?.msg ?: "添加代付请求失败")
            // 即使失败也重新获取列表
            getFriendsList()
        }
    } catch (e: Exception) {
        // The exception is only logged here, so no toast is shown.
        android.util.Log.e("PayOnBehalf", "添加代付请求异常", e)
        // 发生异常也重新获取列表
        getFriendsList()
    }
}
