/*
 * Holds a payment method code plus nullable per-channel order details, each defaulting to null.
 */
package com.almevio.common.model

data class ExtendOrderResponse(
    val paymentMethod: Int,
    val alipayOrderRes: AlipayOrderRes? = null, // 支付宝订单信息
    val wechatPayOrderRes: WechatPayOrderRes? = null, // 微信支付订单信息
    val miniPayOrderRes: MiniPayOrderRes? = null
)
