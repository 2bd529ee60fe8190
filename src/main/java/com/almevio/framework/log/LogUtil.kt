/*
 * Wraps android.util.Log with a default tag; a null message logs the text null through toString.
 */
package com.almevio.framework.log

import android.util.Log

/**
 * 日志工具
 */
object LogUtil {
    private const val DEFAULT_TAG = "SumApp"

    @JvmStatic
    @JvmOverloads
    fun d(msg: Any?, tag: String = DEFAULT_TAG) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun i(msg: Any?, tag: String = DEFAULT_TAG) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun w(msg: Any?, tag: String = DEFAULT_TAG) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun e(msg: Any?, tr: Throwable? = null, tag: String = DEFAULT_TAG) {
        // A Throwable passed as the message with no tr logs its message and its stack trace, so
        // e(exception) works with one argument.
        if (msg is Throwable && tr == null) {
            Log.e(tag, msg.message, msg)
        } else {
            Log.e(tag, msg.toString(), tr)
        }
    }
}
