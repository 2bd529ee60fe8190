/*
 * Holds one WeChat Pay order's payment parameters as non-null strings, signature included.
 */
package com.almevio.common.model

data class WechatPayOrderRes(
    val appid: String,
    val partnerId: String,
    val prepayId: String,
    val packageVal: String,
    val nonceStr: String,
    val timestamp: String,
    val sign: String
)
