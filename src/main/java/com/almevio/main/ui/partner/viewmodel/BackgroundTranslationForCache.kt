/*
 * Translates a message's text into a target language and, when both ids are present, stores the
 * result with TranslationCacheManager and then shows it through updateMessageTranslation. A null
 * translation or a thrown exception is only logged, so callers never see a failure.
 */
package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import com.almevio.main.utils.TranslationCacheManager

internal suspend fun ChatViewModel.startBackgroundTranslationForCacheTask(originalText: String, targetLang: String, conversationId: String?, messageId: String?) {
    try {
        Log.d("ChatViewModel", "开始后台翻译: $originalText -> $targetLang")
        
        val translatedText = translateToLanguage(originalText, targetLang)
        
        if (translatedText != null) {
            Log.d("ChatViewModel", "✅ 后台翻译成功: $translatedText")
            
            // The cache write and the visible update are skipped together when either id is null
            // or empty.
            if (!conversationId.isNullOrEmpty() && !messageId.isNullOrEmpty()) {
                TranslationCacheManager.saveTranslation(getApplication<Application>(), conversationId, messageId, targetLang, translatedText)
                Log.d("ChatViewModel", "✅ 翻译结果已缓存到数据库")
                
                updateMessageTranslation(messageId, translatedText)
            } else {
                Log.w("ChatViewModel", "⚠️ 缺少conversationId或messageId，无法缓存翻译结果")
            }
        } else {
            Log.w("ChatViewModel", "⚠️ 后台翻译失败")
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "❌ 后台翻译异常", e)
    }
}
