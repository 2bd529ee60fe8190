/*
 * Applies a finished translation to a voice message's transcript and refreshes the message in the
 * view model. It works like the text-message callback, but the original text comes from a shared
 * reference cell. The callback therefore sees whatever transcript the cell holds when the result
 * arrives, not when the callback was built. A null or empty result only logs and leaves the
 * message unchanged.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message
import kotlin.jvm.internal.Ref

internal class ConvertVoiceTranscriptCallback(
    private val message: Message,
    private val voiceTranscript: Ref.ObjectRef<String>,
    private val viewModel: ChatViewModel,
    private val normalizedTargetLang: String
) : (String?) -> Unit {

    override fun invoke(result: String?) {
        if (!result.isNullOrEmpty()) {
            // 始终设置translation字段，无论翻译是否与原文相同
            message.translation = result

            // The cell is read at callback time, so a transcript written to it after construction
            // is the one compared and logged.
            if (result != voiceTranscript.element) {
                Log.d(
                    "ChatViewModel",
                    "语音转写翻译完成: 原文='${voiceTranscript.element}', 译文='$result'"
                )
            } else {
                Log.d("ChatViewModel", "语音转写翻译与原文相同，但仍设置translation: '${voiceTranscript.element}'")
            }

            // 保存到缓存并更新消息
            viewModel.saveTranslationToCache(message, normalizedTargetLang, result)
            // Called after the cache write and the field assignment, so the refreshed message
            // carries the translation.
            viewModel.updateMessageInternal(message)
        } else {
            Log.d(
                "ChatViewModel",
                "语音转写无需翻译或翻译结果为空: 原文='${voiceTranscript.element}', 译文='$result'"
            )
        }
    }
}
