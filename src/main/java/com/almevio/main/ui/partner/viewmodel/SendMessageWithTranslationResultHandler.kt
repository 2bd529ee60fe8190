/*
 * A callback that takes a translation result and, only when it is non-null and differs from the
 * original text, waits one second in GlobalScope. It then looks the sent message up by id and
 * passes the result to MessageTranslationCallback, together with the message, the sender language
 * and the translation.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.launch

/**
 * 发送消息带预翻译功能
 */
internal class SendMessageWithTranslationResultHandler(
    private val originalText: String,
    private val message: Message,
    private val myMessageLanguage: String
) : (String?) -> Unit {
    override fun invoke(translation: String?) {
        if (translation != null && translation != originalText) {
            Log.d("ChatViewModel", "发送消息预翻译成功: $originalText -> $translation")

            // 延迟一段时间
            kotlinx.coroutines.GlobalScope.launch {
                // The delay runs detached from any caller lifecycle because it sits in
                // GlobalScope.
                kotlinx.coroutines.delay(1000) // 延迟1秒

                // 查找消息
                com.tencent.imsdk.v2.V2TIMManager.getMessageManager().findMessages(
                    listOf(message.id),
                    MessageTranslationCallback(message, myMessageLanguage, translation)
                )
            }
        } else {
            Log.d("ChatViewModel", "消息不需要预翻译或翻译结果与原文相同")
        }
    }
}
