/*
 * Speaks the translation of a message the user sent, in the target language. Its callbacks only
 * log success, failure and completion, so the playing and loading ids and the animations are left
 * untouched, and no third callback is passed.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log

import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.XunfeiOnlineTTS

/**
 * 播放自己发出的消息的译文文本 TTS。
 */
internal suspend fun ChatAdapter.playSelfTranslationCoroutine(ctx: Context, translation: String, targetLanguage: String, message: Message) {
    XunfeiOnlineTTS.synthesizeAndPlay(
        ctx,
        translation,
        targetLanguage,
        { success, error ->
            if (success) {
                Log.d("ChatAdapter", "🎵 [Self] 翻译文本播放成功: messageId=${message.id}")
            } else {
                Log.e("ChatAdapter", "🎵 [Self] 翻译文本播放失败: messageId=${message.id}, error=$error")
            }
        },
        {
            Log.d("ChatAdapter", "🎵 [Self] TTS播放完成: messageId=${message.id}")
        }
    )
}
