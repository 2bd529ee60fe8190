/*
 * Six required, non-null strings; none has a default, so every one must be supplied.
 */
package com.almevio.common.model

data class MiniPayOrderRes(
    val appId: String,
    val packageVal: String,
    val timeStamp: String,
    val nonceStr: String,
    val signType: String,
    val paySign: String
)
