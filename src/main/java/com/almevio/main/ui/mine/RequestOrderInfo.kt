/*
 * Fetches an order by its number and, for a VIP page, passes the order's real price and package
 * name to the screen.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.OrderInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 请求订单信息
 */
internal suspend fun PayOrderActivity.requestOrderInfo(orderNumber: String) {
    val orderInfo: BaseResponse<OrderInfo>?
    try {
        orderInfo = ApiManager.api.getOrder(orderNumber)
    } catch (e: Exception) {
        // A failed request ends the call silently and leaves the screen unchanged.
        return
    }
    try {
        // Only a response with code 10000 and non-null data reaches the UI update.
        if (orderInfo != null && orderInfo.code == 10000 && orderInfo.data != null) {
            val data = orderInfo.data
            if (pageType == "VIP") {
                updateUI(data?.realPrice, data?.packageName)
            }
        }
    } catch (ignore: Exception) {
    }
}
