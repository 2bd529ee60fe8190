/*
 * Receives the translation of a voice message's transcript through a function call. Non-empty text
 * is stored on message.translation, saved to the view model's cache under normalizedTargetLang,
 * and shown through updateMessageInternal. Null or empty text changes nothing. voiceTranscript is
 * a mutable reference, so its element is read when the callback runs.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import com.almevio.main.ui.partner.model.Message

import kotlin.jvm.internal.Ref

/**
 * 语音转写翻译回调类
 */
internal class VoiceTranslationCallback(
    private val message: Message,
    private val voiceTranscript: Ref.ObjectRef<String>,
    private val viewModel: ChatViewModel,
    private val normalizedTargetLang: String
) : (String?) -> Unit {
    
    override fun invoke(translatedText: String?) {
        if (!translatedText.isNullOrEmpty()) {
            // 更新消息的翻译内容
            message.translation = translatedText
            
            // Text equal to the transcript is still stored and cached; only the log line differs.
            if (translatedText != voiceTranscript.element) {
                Log.d("ChatViewModel", "语音转写翻译完成: 原文='${voiceTranscript.element}', 译文='$translatedText'")
            } else {
                Log.d("ChatViewModel", "语音转写翻译与原文相同，但仍设置translation: '${voiceTranscript.element}'")
            }
            
            // 保存翻译到缓存
            viewModel.saveTranslationToCache(message, normalizedTargetLang, translatedText)
            
            // 更新UI
            viewModel.updateMessageInternal(message)
        }
    }
}
