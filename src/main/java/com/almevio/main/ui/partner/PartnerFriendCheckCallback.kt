/*
 * Handles the result of an IM friend-relationship check for the partner page and binds the bottom
 * send-message view to match. On an empty result or an error it hands off to
 * activity.setupSendMessageButton. Otherwise it sets the button label and attaches a chat click to
 * bottomView.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.common.model.User
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerBinding
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class PartnerFriendCheckCallback(
    private val userId: String,
    private val activity: PartnerActivity,
    private val user: User,
    private val displayName: String
) : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
    override fun onSuccess(checkResults: List<V2TIMFriendCheckResult>) {
        // Only the first result is read; any others are ignored.
        val isFriend = if (checkResults.isNotEmpty()) {
            val relation = checkResults[0].resultType
            // Counts as a friend only when resultType equals 3; every other value goes down the
            // non-friend branch.
            val isMut = relation == 3
            Log.d("PartnerActivity", "好友关系检查: userId=$userId, resultType=${checkResults[0].resultType}, isFriend=$isMut")
            isMut
        } else {
            Log.w("PartnerActivity", "好友关系检查结果为空，默认显示发消息")
            activity.setupSendMessageButton(user, displayName)
            // Returning skips the branch below, since the fallback button is already set up.
            return
        }

        if (isFriend) {
            activity.mBinding.sendMsg.text = activity.getString(R.string.partner_send_message)
            activity.mBinding.bottomView.onClick { FriendChatClick(activity, user, displayName).invoke(it) }
        } else {
            activity.mBinding.sendMsg.text = activity.getString(R.string.partner_send_message)
            activity.mBinding.bottomView.onClick { NonFriendChatClick(activity, user, displayName).invoke(it) }
        }
    }

    override fun onError(code: Int, desc: String) {
        Log.e("PartnerActivity", "好友关系检查失败: code=$code, desc=$desc")
        activity.setupSendMessageButton(user, displayName)
    }
}
