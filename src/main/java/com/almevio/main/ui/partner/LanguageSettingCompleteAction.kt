/*
 * Runs after the partner language has been set. It logs the value read back from the view model,
 * updates the translation icon and rebinds the list in auto-translate mode. It then queues an lg
 * label update on the main thread and finally calls onComplete. The label shows the language
 * passed to the constructor, not the value read back.
 */
package com.almevio.main.ui.partner

import android.util.Log

/**
 * 语言设置完成回调Action
 * 处理翻译图标更新、UI刷新和onComplete回调
 */
class LanguageSettingCompleteAction(
    private val activity: ChatActivity,
    private val onComplete: (() -> Unit)?,
    private val language: String
) : () -> Unit {

    override fun invoke() {
        Log.d(activity.TAG, "🔍🔍🔍 setPartnerLanguage回调执行")

        // 验证设置结果
        val currentLanguage = activity.mViewModel.partnerLanguage
        Log.d(activity.TAG, "🔍🔍🔍 验证设置结果: mViewModel.getPartnerLanguage()=$currentLanguage")

        // 更新翻译图标显示
        activity.updateTranslationIconVisibility()

        // 刷新消息列表（如果是自动翻译模式）
        if (activity.isAutoTranslateEnabled) {
            // The icon update and this rebind run on whichever thread invokes the action; only the
            // label block below is forced onto the main thread.
            activity.adapter.notifyDataSetChanged()
        }

        // 更新UI显示对方语言 - 强制在主线程执行
        activity.runOnUiThread {
            Log.d(activity.TAG, "🎯🎯🎯 准备更新lg控件显示")
            Log.d(activity.TAG, "🎯🎯🎯   对方语言: $language")
            Log.d(activity.TAG, "🎯🎯🎯   显示文本: ${activity.getLanguageDisplayText(language)}")
            Log.d(activity.TAG, "🎯🎯🎯   lg控件当前可见性: ${activity.mBinding.lg.visibility}")
            Log.d(activity.TAG, "🎯🎯🎯   当前线程: ${Thread.currentThread().name}")

            // runOnUiThread runs the block at once on the main thread but only posts it from any
            // other thread. In that case onComplete below may run before the label is set.
            activity.mBinding.lg.visibility = android.view.View.VISIBLE
            activity.mBinding.lg.text = activity.getLanguageDisplayText(language)

            Log.d(activity.TAG, "🎯🎯🎯   lg控件设置后可见性: ${activity.mBinding.lg.visibility}")
            Log.d(activity.TAG, "🎯🎯🎯   lg控件设置后文本: ${activity.mBinding.lg.text}")
            Log.d(activity.TAG, "✅ 已更新UI显示好友语言: ${activity.getLanguageDisplayText(language)}")
        }

        // 执行原始回调
        Log.d(activity.TAG, "🔥🔥🔥 准备调用onComplete回调")
        onComplete?.invoke()
        Log.d(activity.TAG, "🔥🔥🔥 onComplete回调已执行")
    }
}
