/*
 * Applies a translation outcome on the UI thread. It clears isTranslating, then shows the result
 * with the copy button and a refreshed play state, or shows a fixed error string and hides the
 * copy and play icons.
 */
package com.almevio.main.ui.translate

import android.util.Log
import android.view.View
import com.almevio.main.R

// 翻译回调函数实现
class TranslateResultCallback(
    private val activity: TextTranslateActivity
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, result: String?) {
        Log.d("TranslateActivity", "有道翻译结果: 成功=$success, 结果=$result")
        // 确保在主线程中更新UI
        activity.runOnUiThread {
            // 重置翻译状态
            activity.isTranslating = false
            
            // A success flag with a null or empty result takes the failure branch.
            if (success && !result.isNullOrEmpty()) {
                activity.binding.tvTranslateResult.text = result
                activity.binding.ivCopyResult.visibility = View.VISIBLE
                
                // 更新播放按钮为有效
                activity.updatePlayButtonState()
            } else {
                activity.binding.tvTranslateResult.text = activity.getString(R.string.person_verify_fail)
                activity.binding.ivCopyResult.visibility = View.GONE
                activity.binding.ivYyFy.visibility = View.GONE
            }
        }
    }
}
