/*
 * Receives the result of translating a text message's original text and applies it on the UI
 * thread. A non-empty result is stored on message, flagged as manual, shown by a full list refresh
 * and cached for targetLang.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.main.ui.partner.model.Message

internal class TranslateTextMessageOriginalCallback(
    private val activity: ChatActivity,
    private val originalText: String,
    private val message: Message,
    private val tempMessage: Message,
    private val targetLang: String
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, result: String?) {
        activity.runOnUiThread {
            // Unlike the result callback, a result identical to originalText is still accepted
            // here.
            if (success && !result.isNullOrEmpty()) {
                Log.d(activity.TAG, "✅ origional 翻译成功: $originalText -> $result")
                message.translation = result
                message.isManualTranslation = true
                activity.adapter.notifyDataSetChanged()
                // The cache entry is keyed by tempMessage, not by the message whose translation
                // was just set.
                activity.cacheTranslationAsync(tempMessage, targetLang, result)
            } else {
                Log.d(activity.TAG, "❌ origional 翻译失败")
            }
        }
    }
}
