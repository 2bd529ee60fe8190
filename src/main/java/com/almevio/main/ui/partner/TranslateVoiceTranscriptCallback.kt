/*
 * Handles the translation of a voice transcript. On success it caches the result right away, then
 * on the UI thread replaces the matching adapter row with a copy carrying the translation. The row
 * is changed only if the transcript has not changed in the meantime.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.main.ui.partner.model.Message

internal class TranslateVoiceTranscriptCallback(
    private val activity: ChatActivity,
    private val message: Message,
    private val targetLang: String,
    private val originalTranscript: String
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, result: String?) {
        if (success && !result.isNullOrEmpty()) {
            // Caching happens on the calling thread and before the staleness check, so a result
            // may be cached even when it is not displayed.
            activity.cacheTranslationAsync(message, targetLang, result)
            activity.runOnUiThread {
                val adapter = activity.adapter
                // The row is found again by id, because its position may have shifted since the
                // request was made.
                val currentPosition = adapter.messages.indexOfFirst { it.id == message.id }
                if (currentPosition != -1) {
                    val currentMessage = adapter.messages[currentPosition]
                    // If the transcript was replaced while translation ran, this result belongs to
                    // old text and is not shown.
                    if (currentMessage.voiceTranscript == originalTranscript) {
                        // A copy is passed to updateSingleMessage, so only that row is refreshed
                        // rather than the whole list.
                        val translatedMessage = currentMessage.copy(translation = result)
                        adapter.updateSingleMessage(currentPosition, translatedMessage)
                        Log.d(activity.TAG, "语音转写翻译成功: $originalTranscript -> $result")
                    }
                }
            }
        } else {
            Log.e(activity.TAG, "语音转写翻译失败")
            // On failure the row is left untouched, so the original transcript stays on screen.
            activity.runOnUiThread {
                val adapter = activity.adapter
                val currentPosition = adapter.messages.indexOfFirst { it.id == message.id }
                if (currentPosition != -1) {
                    val currentMessage = adapter.messages[currentPosition]
                    Log.d(activity.TAG, "翻译失败，保持显示原文")
                }
            }
        }
    }
}
