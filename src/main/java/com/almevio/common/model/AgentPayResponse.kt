/*
 * Holds a payment result: a method code plus one nullable result object per payment channel, each
 * defaulting to null.
 */
package com.almevio.common.model

data class AgentPayResponse(
    val paymentMethod: Int? = null,
    val alipayOrderRes: AlipayOrderRes? = null,
    val wechatPayOrderRes: WechatPayOrderRes? = null,
    val miniPayOrderRes: MiniPayOrderRes? = null,
    val applePayOrderRes: AgentOrderResponse? = null
)
