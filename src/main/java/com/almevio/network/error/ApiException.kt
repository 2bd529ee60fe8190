/*
 * Wraps a failure as an exception with a numeric code and message, taken either from an ERROR
 * value or from a code plus server text.
 */
package com.almevio.network.error

import android.content.Context

open class ApiException : Exception {
    var errCode: Int = 0
    var errMsg: String = ""
    private var serverMsg: String? = null
    private var useServerMsg: Boolean = false

    constructor(error: ERROR, e: Throwable? = null) : super(e) {
        errCode = error.code
        errMsg = error.errMsg
    }

    constructor(code: Int, msg: String, e: Throwable? = null, useServerMsg: Boolean = false) : super(e) {
        errCode = code
        serverMsg = msg
        this.useServerMsg = useServerMsg
        // Server text is used only when flagged and non-blank; otherwise the message is looked up
        // from the code.
        errMsg = if (useServerMsg && msg.isNotBlank()) msg else ERROR.getMsgByCode(code)
    }

    fun getLocalizedMessage(context: Context): String {
        return if (useServerMsg && !serverMsg.isNullOrBlank()) {
            serverMsg!!
        } else {
            ERROR.getLocalizedMsg(context, errCode)
        }
    }
}
