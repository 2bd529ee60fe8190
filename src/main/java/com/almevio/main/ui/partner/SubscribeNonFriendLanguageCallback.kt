/*
 * Callback for a non-friend profile subscription: logs success or failure, then runs the optional
 * onComplete in both cases.
 */
package com.almevio.main.ui.partner

import android.util.Log

class SubscribeNonFriendLanguageCallback(
    private val activity: ChatActivity,
    private val onComplete: (() -> Unit)?
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            Log.d(activity.TAG, "✅ 订阅非好友资料成功，后续语言变更将通过 onUserInfoChanged 回调获取")
        } else {
            Log.e(activity.TAG, "❌ 订阅非好友资料失败")
        }
        onComplete?.invoke()
    }


}
