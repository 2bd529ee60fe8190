/*
 * Wraps an order result; every field is nullable, so callers must handle any missing value.
 */
package com.almevio.common.model

data class WechatOrderData(
    val code: Int?,
    val msg: String?,
    val data: WechatOrderInfo?,
    val success: Boolean?
)
