package com.almevio.common.model

/**
 *   续展订单数据类
 */
data class ExtendOrderRequest(
    val orderNumber: String,
    val amount: Double,
    val extraType: Int,
    val extraCount: Int,
    val needChange: Int,
    val paymentMethod: Int,
    val openid: String? = null, // String? 是 Kotlin 中的可空类型，表示该变量可以为 null
    val translateLang: String? = null
)
