/*
 * Fills in the translation of a single message. The cache is read with the normalized app language
 * as key. On a hit, the cached text is applied at once. On a miss, translateText runs from "auto"
 * and its result is cached. Both paths write msg back by id and post a copy of messageList.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import com.almevio.main.ui.partner.model.Message

/**
 * 优先使用缓存翻译，否则重新翻译消息
 * @param appLanguage 应用界面语言（用于确定翻译目标语言）
 */
suspend fun ChatViewModel.reprocessMessagesTranslation(appLanguage: String, msg: Message) {
    // The normalized code is used only for the cache key; translateText receives the raw
    // appLanguage.
    val targetPref = normalizeLanguageCode(appLanguage)
        val translated = getCachedTranslation(msg, targetPref)
        if (!translated.isNullOrEmpty()) {
            msg.translation = translated
            Log.d("ChatViewModel", "消息翻译命中缓存: 原文='${msg.content}', 译文='$translated'")

            // If no element has this id, the list is left unchanged but still posted.
            val idx = messageList.indexOfFirst { it.id == msg.id }
            if (idx != -1) messageList[idx] = msg
            // postValue lets this run off the main thread.
            _messages.postValue(messageList.toList())
        } else {
        translateText(msg.content, "auto", appLanguage) { translatedText ->
            if (!translatedText.isNullOrEmpty()) {
                msg.translation = translatedText
                Log.d("ChatViewModel", "🔥 消息翻译完成: 原文='${msg.content}', 译文='$translatedText'")
                saveTranslationToCache(msg, targetPref, translatedText)
                
              
                // 更新完后替换消息
                val idx = messageList.indexOfFirst { it.id == msg.id }
                if (idx != -1) messageList[idx] = msg
                
                // 更新UI
                _messages.postValue(messageList.toList())
            }
        }
    }
}
