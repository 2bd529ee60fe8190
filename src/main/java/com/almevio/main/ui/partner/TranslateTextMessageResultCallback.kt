/*
 * Handles a text translation result on the UI thread. A success sets message.translation, flags it
 * as manual, redraws the whole list and caches the result for targetLang.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.main.ui.partner.model.Message

internal class TranslateTextMessageResultCallback(
    private val activity: ChatActivity,
    private val message: Message,
    private val targetLang: String
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, result: String?) {
        activity.runOnUiThread {
            // A result equal to message.content counts as failure, so an echo of the untranslated
            // text is never stored or cached.
            if (success && !result.isNullOrEmpty() && result != message.content) {
                Log.d(activity.TAG, "翻译成功: ${message.content} -> $result")
                message.translation = result
                message.isManualTranslation = true
                activity.adapter.notifyDataSetChanged()
                activity.cacheTranslationAsync(message, targetLang, result)
            } else {
                Log.d(activity.TAG, "翻译失败或结果相同")
            }
        }
    }
}
