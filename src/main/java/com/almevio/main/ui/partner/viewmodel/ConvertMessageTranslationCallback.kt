/*
 * Applies a finished translation to a text message. When the result is neither null nor empty, it
 * is stored on the message and saved to the view model's cache under the normalized target
 * language. The view model is then asked to refresh the message. A null or empty result only logs
 * an error, so any translation already on the message is kept.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message

internal class ConvertMessageTranslationCallback(
    private val message: Message,
    private val content: String,
    private val viewModel: ChatViewModel,
    private val normalizedTargetLang: String
) : (String?) -> Unit {

    override fun invoke(result: String?) {
        if (!result.isNullOrEmpty()) {
            // 始终设置translation字段，无论翻译是否与原文相同
            message.translation = result

            // This comparison only chooses the log text; an unchanged translation is still cached
            // and shown.
            if (result != content) {
                Log.d("ChatViewModel", "消息翻译完成: 原文='$content', 译文='$result'")
            } else {
                Log.d("ChatViewModel", "🔥🔥🔥 消息翻译与原文相同，但仍设置translation: '$content'")
            }
            Log.d(
                "ChatViewModel",
                "🔥 准备更新消息: messageId=${message.id}, translation='${message.translation}'"
            )

            // 保存翻译到缓存
            viewModel.saveTranslationToCache(message, normalizedTargetLang, result)

            // 更新消息
            viewModel.updateMessageInternal(message)
            Log.d("ChatViewModel", "🔥 已调用updateMessageInternal")
        } else {
            Log.e("ChatViewModel", "❌ 翻译结果为空，不更新UI")
        }
    }
}
