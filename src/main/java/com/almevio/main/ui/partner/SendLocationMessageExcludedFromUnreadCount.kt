/*
 * Builds an SDK location message, marks it as excluded from the unread count, sends it to
 * conversationId, and then sets the local Message to STATUS_SENT or STATUS_FAILED. Unlike
 * sendLocationMessageDirect, success here means only that sendMessage returned a non-null result.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message

private suspend fun sendLocationMessageExcludedFromUnreadCount(
    desc: kotlin.String,
    longitude: kotlin.Double,
    latitude: kotlin.Double,
    conversationId: kotlin.String,
    chatActivity: ChatActivity,
    locationMessage: Message
) {
    // If createLocationMessage returns null, the !! in the send call throws NullPointerException.
    // The catch below then marks the message STATUS_FAILED.
    try {
        // 创建 IM SDK 位置消息对象
        val imMessage =
            TencentIMManager.Companion.getInstance().createLocationMessage(desc, longitude, latitude)

        // 设置不计入未读数
        if (imMessage != null) {
            imMessage.setExcludedFromUnreadCount(true)
        }

        // 发送消息
        val sendResult = TencentIMManager.Companion.getInstance().sendMessage(
            message = imMessage!!, receiver = conversationId, onlineUserOnly = false,
            onProgress = null,
        )

        // Only nullness is checked, and the contents of sendResult are not read.
        if (sendResult != null) {
            Log.d(chatActivity.TAG, "位置消息发送成功（不计入未读数）")
            // 更新消息状态为成功
            chatActivity.mViewModel.updateMessageStatus(locationMessage.id, Message.STATUS_SENT)

        } else {
            Log.e(chatActivity.TAG, "位置消息发送失败")
            // 更新消息状态为失败
            chatActivity.mViewModel.updateMessageStatus(locationMessage.id, Message.STATUS_FAILED)

        }
    } catch (e: Exception) {
        // This catch also takes CancellationException, so a cancelled send is logged and marked
        // STATUS_FAILED rather than propagated.
        Log.e(chatActivity.TAG, "发送位置消息异常: ${e.message}")
        // 更新消息状态为失败
        chatActivity.mViewModel.updateMessageStatus(locationMessage.id, Message.STATUS_FAILED)

    }
}
