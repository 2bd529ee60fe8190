/*
 * Applies a translation result to one chat message. On success it stores the text, even when it
 * equals the original; on null it clears the translation. Either way, the changed message is
 * handed to the view model's updateMessage.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message

/**
 * 新消息到达时的翻译回调：将翻译结果写入消息并更新
 */
internal class ReceiveNewMessageCallback(val message: Message, val model: ChatViewModel) :
    (String?) -> Unit {
    override fun invoke(translation: String?) {
        if (translation != null) {
            // The message object is changed in place before updateMessage is called.
            message.translation = translation
            model.updateMessage(message)
            // 如果翻译结果与原文相同，仍然显示
            if (translation != message.content) {
                Log.d(
                    "ChatViewModel",
                    "新消息翻译成功: ${message.content} -> $translation"
                )
            } else {
                Log.d(
                    "ChatViewModel",
                    "新消息翻译与原文相同，但仍然显示: ${message.content}"
                )
            }
        } else {
            // 翻译失败
            message.translation = null
            model.updateMessage(message)
            Log.d("ChatViewModel", "新消息翻译失败")
        }
    }

}
