/*
 * Sends a one-to-one location message through TencentIMManager and sets the local Message's status
 * from the outcome. The status becomes STATUS_SENT on success, or STATUS_FAILED when the result
 * reports failure or a non-cancellation exception is thrown.
 */
package com.almevio.main.ui.partner

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message

// 发送位置消息到腾讯 IM
internal suspend fun sendLocationMessageDirect(
    desc: kotlin.String,
    longitude: kotlin.Double,
    latitude: kotlin.Double,
    conversationId: kotlin.String,
    chatActivity: ChatActivity,
    locationMessage: Message
) {
    try {
        // With isGroup set to false, conversationId is used as a single-user receiver.
        val result = TencentIMManager.getInstance().sendLocationMessage(
            receiver = conversationId,
            isGroup = false,
            latitude = latitude,
            longitude = longitude,
            description = desc
        )

        if (result.isSuccess) {
            Log.d(chatActivity.TAG, "位置消息发送成功: ${result.data}")
            // 更新消息状态为成功
            chatActivity.mViewModel.updateMessageStatus(locationMessage.id, Message.STATUS_SENT)

        } else {
            // If errorMessage is null, the log falls back to fixed text.
            Log.e(chatActivity.TAG, "位置消息发送失败: ${result.errorMessage ?: "未知错误"}")
            // 更新消息状态为失败
            chatActivity.mViewModel.updateMessageStatus(locationMessage.id, Message.STATUS_FAILED)

        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled coroutine stops instead of marking the message
        // as failed.
        throw e
    } catch (e: Exception) {
        // Any other exception sets status 2 too.
        Log.e(chatActivity.TAG, "发送位置消息异常: ${e.message}")
        // 更新消息状态为失败
        chatActivity.mViewModel.updateMessageStatus(locationMessage.id, Message.STATUS_FAILED)

    }
}
