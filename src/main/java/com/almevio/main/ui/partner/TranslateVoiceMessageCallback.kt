/*
 * Applies the translation of recognized speech text to a voice message on the UI thread. A
 * non-empty result that differs from recognizedText becomes message.translation, is cached for
 * targetLang and triggers a full list refresh.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.main.ui.partner.model.Message

internal class TranslateVoiceMessageCallback(
    private val activity: ChatActivity,
    private val recognizedText: String,
    private val message: Message,
    private val targetLang: String
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, result: String?) {
        activity.runOnUiThread {
            // Equality is checked against recognizedText, not message.content, so a result that
            // only repeats the recognized speech is rejected.
            if (success && !result.isNullOrEmpty() && result != recognizedText) {
                Log.d(activity.TAG, "语音文字翻译成功: $recognizedText -> $result")
                message.translation = result
                // Caching happens before the refresh, and isManualTranslation is left untouched,
                // unlike the text callbacks.
                activity.cacheTranslationAsync(message, targetLang, result)
                activity.adapter.notifyDataSetChanged()
                Log.d(activity.TAG, "已通知adapter刷新显示")
            } else {
                // Logs success, result and recognizedText together, so an empty result can be told
                // apart from one equal to the input.
                Log.d(activity.TAG, "语音文字翻译失败或结果相同: success=$success, result='$result', recognizedText='$recognizedText'")
            }
        }
    }
}
