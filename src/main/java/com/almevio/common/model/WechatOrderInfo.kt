package com.almevio.common.model

/**
 * 预下单得到的支付参数^
 */
data class WechatOrderInfo(
    val appid: String?,
    val partnerId: String?,
    val prepayId: String?,
    val packageVal: String?,
    val nonceStr: String?,
    val timestamp: String?,
    val sign: String?
)
