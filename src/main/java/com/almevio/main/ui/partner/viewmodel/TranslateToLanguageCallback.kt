/*
 * Completes the continuation created in translateText with the translated text on success, or with
 * null when success is false or the result is null or empty.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 翻译回调包装类，用于处理翻译结果
 */
class TranslateToLanguageCallback(
    private val continuation: CancellableContinuation<String?>
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, result: String?) {
        if (success && !result.isNullOrEmpty()) {
            Log.d("ChatViewModel", "✅ 翻译成功: $result")
            continuation.resume(result)
        } else {
            Log.w("ChatViewModel", "⚠️ 翻译失败或结果为空，success=$success, result=$result")
            continuation.resume(null)
        }
    }
}
