/*
 * Applies a translation result only while its text is still the pending one.
 */
package com.almevio.main.ui.translate

import android.util.Log

/**
 * 翻译结果回调
 */
internal class TranslationResultCallback(
    private val activity: VoiceTranslateActivity,
    private val text: String,
    private val resultIndex: Int,
    private val isFromSide: Boolean
) : (Boolean, String?) -> Unit {
    
    override fun invoke(success: Boolean, result: String?) {
        // 检查是否还是最新的文本
        synchronized(activity.translationLock) {
            // Checked under translationLock: if "B" was queued after "A", A's result finds "B"
            // pending and is dropped, and the return releases the lock.
            if (activity.pendingTranslationText != text) {
                Log.d(activity.TAG, "翻译结果已过期，跳过更新: 待翻译=${activity.pendingTranslationText}, 结果=$text")
                return
            }
            
            // 清空pendingTranslationText
            activity.pendingTranslationText = null
        }
        
        Log.d(activity.TAG, "有道翻译结果: 成功=$success, 结果=$result")
        activity.runOnUiThread {
            activity.handleTranslationResult(success, result, text, resultIndex, isFromSide)
        }
    }
}
