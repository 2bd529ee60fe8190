/*
 * Chooses between the backend language and the IM-supplied language, then hands the choice to the
 * wrapped callback exactly once.
 */
package com.almevio.main.ui.partner

import android.util.Log

/**
 * 获取用户语言设置 - 优先使用后端返回的语言，否则使用腾讯IM的语言
 */
internal class ChatActivityLanguageSuccessCallback(
    private val activity: ChatActivity,    private val callback: (String?) -> Unit,
    private val language: String
) : (String?) -> Unit {

    override fun invoke(s: String?) {
        Log.d(activity.TAG, "🔍🔍🔍 fetchLanguageFromBackend回调执行: backendLanguage=$s")
        // A null or empty backend value falls back to language, so null with language "en" calls
        // callback("en"), while "fr" calls callback("fr").
        if (s != null && s.isNotEmpty()) {
            // 使用后端API的数据
            Log.d(activity.TAG, "✅✅✅ 使用后端API的最新语言设置: $s")
            Log.d(activity.TAG, "🔍🔍🔍 准备执行callback($s)")
            callback(s)
            Log.d(activity.TAG, "🔍🔍🔍 callback已执行")
        } else {
            // 后端无数据，使用腾讯IM的数据
            Log.d(activity.TAG, "✅✅✅ 后端无数据，使用腾讯IM的语言设置: $language")
            Log.d(activity.TAG, "🔍🔍🔍 准备执行callback($language)")
            callback(language)
            Log.d(activity.TAG, "🔍🔍🔍 callback已执行")
        }
    }
}
