/*
 * Handles the result of a friend profile lookup by reading the "language" custom field from the
 * first result. When that field is present, it stores it as the partner language in the activity's
 * view model, refreshes the translation icon and the lg label, and rebinds the message list if
 * auto-translation is on. Each path ends by invoking onComplete once, so the caller can chain the
 * next step after it: success with a value, success without one, an empty or null result, and
 * onError.
 */
package com.almevio.main.ui.partner

import android.util.Log
import android.view.View
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 好友资料异步回调处理器
 * 从好友自定义资料中读取对方语言设置并更新界面
 */
class FriendInfoCallback(
    private val activity: ChatActivity,
    private val onComplete: (() -> Unit)?
) : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {

    override fun onSuccess(friendInfoResults: List<V2TIMFriendInfoResult>?) {
        if (friendInfoResults != null &&
            friendInfoResults.isNotEmpty() &&
            friendInfoResults[0].friendInfo != null) {

            val friendInfo = friendInfoResults[0].friendInfo
            // The custom field is read as a ByteArray. A missing key yields null, and the else
            // branch below only logs.
            val value = friendInfo.friendCustomInfo?.get("language") as ByteArray?

            Log.e(activity.TAG, "好友信息friendInfo: $friendInfo")
            Log.e(activity.TAG, "好友信息: $value")

            if (value != null) {
                // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
                // Android.
                val language = String(value)
                Log.d(activity.TAG, "成功从好友信息获取语言设置: $language")
                // The view model is updated first, and the icon, label and list updates follow it.
                activity.mViewModel.setPartnerLanguage(language)

                activity.updateTranslationIconVisibility()

                // 🔍 调试：检查lg控件内容
                Log.d(activity.TAG, "🎯🎯🎯 [好友Profile] 准备更新lg控件显示")
                Log.d(activity.TAG, "🎯🎯🎯   对方语言: $language")
                Log.d(activity.TAG, "🎯🎯🎯   显示文本: ${activity.getLanguageDisplayText(language)}")
                activity.mBinding.lg.visibility = View.VISIBLE
                activity.mBinding.lg.text = activity.getLanguageDisplayText(language)
                Log.d(activity.TAG, "🎯🎯🎯   lg控件设置后可见性: ${activity.mBinding.lg.visibility}")
                Log.d(activity.TAG, "🎯🎯🎯   lg控件设置后文本: ${activity.mBinding.lg.text}")
                Log.d(activity.TAG, "✅ 已更新UI显示对方语言: ${activity.getLanguageDisplayText(language)}")

                // 调用 notifyDataSetChanged 更新消息列表（如果是自动翻译模式）
                if (activity.isAutoTranslateEnabled) {
                    // The whole list is rebound only in auto-translate mode; otherwise the
                    // existing rows are left untouched.
                    activity.adapter.notifyDataSetChanged()
                }
            } else {
                Log.d(activity.TAG, "好友信息中也未设置自定义语言")
            }
            // The return skips the failure log and the second onComplete call below, so the
            // callback fires exactly once on this path.
            onComplete?.invoke()
            return
        }
        // This path also invokes onComplete.
        Log.d(activity.TAG, "获取好友信息失败或不是好友关系")
        onComplete?.invoke()
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(activity.TAG, "获取好友信息失败: code=$code, desc=$desc")
        // Errors still invoke onComplete, so the chained step is not left waiting.
        onComplete?.invoke()
    }
}
