/*
 * Send outcome with a nullable message ID, an error code defaulting to 0 and an optional
 * description.
 */
package com.almevio.main.im

data class SendMessageResult(
    val msgId: String?,
    /** 错误码，默认为 0 */
    val errorCode: Int = 0,
    val errorDesc: String? = null
)
