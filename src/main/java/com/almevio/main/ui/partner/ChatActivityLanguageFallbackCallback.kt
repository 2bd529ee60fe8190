/*
 * Logs whether the backend supplied a language, then passes the value to the wrapped callback
 * unchanged, null included.
 */
package com.almevio.main.ui.partner

import android.util.Log

/**
 * 获取用户语言设置 - 将后端返回的语言交给回调
 */
internal class ChatActivityLanguageFallbackCallback(
    private val activity: ChatActivity, private val callback: (String?) -> Unit
) : (String?) -> Unit {

    override fun invoke(s: String?) {
        // Only null counts as missing, so an empty string still goes through the found branch.
        if (s != null) {
            Log.d(activity.TAG, "✅ 从后端API获取到语言: $s")
            callback(s)
        } else {
            // 后端API也没有数据，回调 null
            Log.d(activity.TAG, "后端API也未获取到语言设置")
            callback(null)
        }
    }
}
