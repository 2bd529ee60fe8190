/*
 * Sends a prepared chat message after a friend-relationship check, whatever the check returns. A
 * success with results, a success with an empty list and an error all build the same offline push
 * info for the activity's conversation. Each path then hands the message to the view model's
 * translating send. The mutual-friend flag taken from the first result is only logged and does not
 * change what is sent. The constructor captures the message, its texts and the device language,
 * while the conversation id is read from the activity when the callback fires.
 */
package com.almevio.main.ui.partner

import android.util.Log

import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class FriendCheckCallback(
    private val activity: ChatActivity,
    private val senderName: String,
    private val text: String,
    private val senderId: String,
    private val jsonText: String,
    private val message: Message,
    private val deviceLanguage: String
) : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
    override fun onSuccess(checkResults: List<V2TIMFriendCheckResult>) {
        if (checkResults.isNotEmpty()) {
            // Only the first result is looked at, and any further entries are ignored.
            val result = checkResults[0]
            // 3 = both users have each other in their friend lists
            val isMutualFriend = result.resultType == 3
            Log.d(activity.TAG, "发送消息前检查好友关系: ${activity.conversationId}, resultType: ${result.resultType}, isMutualFriend: $isMutualFriend")
            // All three paths pass the same arguments: text goes into the push info, while
            // jsonText is what the send receives.
            val offlinePushInfo = TencentIMManager.getInstance().prepareOfflinePushInfo(
                activity.conversationId, senderName, text, false, senderId, true
            )
            Log.d(activity.TAG, "发送消息: isMutualFriend=$isMutualFriend, 消息内容=$jsonText")
            activity.mViewModel.sendMessageWithTranslation(message, offlinePushInfo, deviceLanguage, jsonText)
        } else {
            Log.d(activity.TAG, "好友关系检查结果为空，正常发送消息")
            val offlinePushInfo = TencentIMManager.getInstance().prepareOfflinePushInfo(
                activity.conversationId, senderName, text, false, senderId, true
            )
            activity.mViewModel.sendMessageWithTranslation(message, offlinePushInfo, deviceLanguage, jsonText)
        }
    }

    /**
     * A failed check does not block sending, and the message still goes out with push info.
     */
    override fun onError(code: Int, desc: String?) {
        Log.e(activity.TAG, "好友关系检查失败: code=$code, desc=$desc，正常发送消息")
        val offlinePushInfo = TencentIMManager.getInstance().prepareOfflinePushInfo(
            activity.conversationId, senderName, text, false, senderId, true
        )
        activity.mViewModel.sendMessageWithTranslation(message, offlinePushInfo, deviceLanguage, jsonText)
    }
}
