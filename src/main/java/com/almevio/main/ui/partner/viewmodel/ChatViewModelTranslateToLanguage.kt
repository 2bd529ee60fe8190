/*
 * Wraps the callback-based NiuTranslationHelper.translate in a suspend call, with the source
 * language fixed to auto, and lets TranslateToLanguageCallback resume the coroutine with the text
 * or null.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.utils.NiuTranslationHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 通用文本翻译方法，根据目标语言将内容翻译成指定语言。
 * 这是一个纯函数，不会修改任何ViewModel的状态。
 *
 * @param text       要翻译的文本
 * @param targetLang 目标语言代码
 * @return 翻译后的文本，失败返回 null
 */
suspend fun translateText(text: String, targetLang: String): String? {
    Log.d("ChatViewModel", "开始翻译文本")
    Log.d("ChatViewModel", "原文: $text")
    Log.d("ChatViewModel", "目标语种: $targetLang")

    // 源语言默认 auto
    val sourceLang = "auto"

    return suspendCancellableCoroutine { continuation ->
        try {
            NiuTranslationHelper.translate(
                text,
                sourceLang,
                targetLang,
                TranslateToLanguageCallback(continuation)
            )
        } catch (e: Exception) {
            Log.e("ChatViewModel", "❌ 翻译异常", e)
            // A synchronous throw from translate resumes with null, so callers see the same
            // failure value as a failed callback rather than an exception.
            continuation.resume(null)
        }
    }
}
