/*
 * Carries a payment request: a numeric payment method, an order number, and an optional openid and
 * translateLang.
 */
package com.almevio.common.model

data class AgentPayRequest(
    val paymentMethod: Int, // 支付方式
    val orderNumber: String, // 订单id
    val openid: String? = null,
    val translateLang: String? = null,
)
