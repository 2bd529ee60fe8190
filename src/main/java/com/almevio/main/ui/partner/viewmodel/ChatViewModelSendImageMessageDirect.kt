/*
 * Sends an image through TencentIMManager for a message the caller has already created, then marks
 * that message STATUS_SENT or STATUS_FAILED. Offline push info is prepared first, using the
 * sender's nickname and the localized image label, and then the image is sent. A non-null SDK id
 * counts as success: it is stored on the message, and GroupEventBus is notified. A null id, or an
 * exception from any step, only sets the failed status.
 */
package com.almevio.main.ui.partner.viewmodel

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus

/**
 * 发送图片消息到 IM，并根据结果更新消息状态
 *
 * @param message 已创建好的消息对象
 * @param targetId 接收者 ID
 * @param isMutualFriend 是否互为好友
 * @param imagePath 图片路径或URI
 */
internal suspend fun ChatViewModel.sendImageMessageDirectBody(
    message: Message,
    targetId: String,
    isMutualFriend: Boolean,
    imagePath: String,
) {
    try {
        // A message counts as a group message exactly when groupId is non-null, and the same flag
        // drives both the push setup and the send.
        val isGroupMessage = message.groupId != null
        val currentUser = UserServiceProvider.getUserInfo()
        // A missing user gives an empty sender name and a uid string of "0".
        val senderName = currentUser?.nickname ?: ""

        // 设置离线推送信息
        TencentIMManager.getInstance().prepareOfflinePushInfo(
            targetId,
            senderName,
            getApplication<android.app.Application>().getString(R.string.message_type_image),
            isGroupMessage,
            currentUser?.uid?.toString() ?: "0",
            isMutualFriend || isGroupMessage
        )

        // The SDK message id is the only success signal; null means the send failed.
        val imMsgId = TencentIMManager.getInstance().sendImageMessage(targetId, imagePath, isGroupMessage)

        if (imMsgId != null) {
            Log.d("ChatViewModel", "图片消息发送成功，msgId: $imMsgId")

            // The id is written onto the caller's message object, tying the local id to the IM id.
            message.imMsgId = imMsgId
            Log.d("ChatViewModel", "已更新图片消息imMsgId: localId=${message.id}, imMsgId=$imMsgId")

            // 1: 发送成功
            updateMessageStatus(message.id, Message.STATUS_SENT)

            // Posted 400 ms later on the main looper, so the removal event fires after the status
            // update has been issued.
            Handler(Looper.getMainLooper()).postDelayed({
                GroupEventBus.removeSuccessLiveData.postValue(true)
            }, 400)
            // Only group sends refresh the room list.
            if (isGroupMessage) {
                GroupEventBus.roomListRefreshLiveData.postValue(Unit)
            }
        } else {
            Log.e("ChatViewModel", "图片消息发送失败")
            // 2: 发送失败
            updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
    } catch (e: Exception) {
        // Exceptions from push setup or sending end in the same failed status as a null id.
        Log.e("ChatViewModel", "发送图片消息异常: ${e.message}")
        updateMessageStatus(message.id, Message.STATUS_FAILED)
    }
}
