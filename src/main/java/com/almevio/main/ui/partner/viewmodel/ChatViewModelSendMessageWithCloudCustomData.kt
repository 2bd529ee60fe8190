/*
 * Sends a text message together with message.cloudCustomData in one TencentIMManager call, with no
 * fallback path. A non-null returned id means success: the id is stored in message.imMsgId, the
 * message is added to the list as sent, and GroupEventBus events follow. On a null id or an
 * exception, the message is still added to the list and marked failed.
 */
package com.almevio.main.ui.partner.viewmodel

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo

private const val TAG = "ChatViewModel"

/**
 * 发送带 cloudCustomData 的消息
 */
internal suspend fun ChatViewModel.sendMessageWithCloudCustomDataTask(message: Message, offlinePushInfo: V2TIMOfflinePushInfo?) {
    try {
        Log.d(TAG, "开始发送带cloudCustomData的文本消息")
        Log.d(TAG, "消息ID: ${message.id}")
        Log.d(TAG, "文本内容: ${message.content}")
        Log.d(TAG, "cloudCustomData: ${message.cloudCustomData}")

        val isGroup = message.groupId != null
        // Group messages are sent to the group id, and direct messages to receiverId.
        val receiverId = if (isGroup) message.groupId ?: "" else message.receiverId

        // 使用带 cloudCustomData 的发送方法
        val msgID = TencentIMManager.getInstance().sendTextMessageWithCloudCustomData(
            receiverId,
            message.content,  // ✅ 直接发送原文
            message.cloudCustomData,
            isGroup,
            offlinePushInfo
        )

        // A null id is the only failure signal from the send call. Exceptions are handled by the
        // outer catch.
        if (msgID != null) {
            Log.d(TAG, "✅ 带cloudCustomData的文本消息发送成功，msgId: $msgID")
            // 保存消息ID
            message.imMsgId = msgID

            Log.d(TAG, "========== 文本消息发送成功 ==========")
            Log.d(TAG, "发送的原文content: ${message.content}")
            Log.d(TAG, "发送的cloudCustomData: ${message.cloudCustomData}")
            Log.d(TAG, "======================================")

            addNewMessage(message)
            updateMessageStatus(message.id, Message.STATUS_SENT)

            // 发送成功后，延迟 400ms 通知 removeSuccessLiveData
            Handler(Looper.getMainLooper()).postDelayed({
                GroupEventBus.removeSuccessLiveData.postValue(true)
            }, 400)

            // 群消息：通知刷新群房间列表
            if (isGroup) {
                GroupEventBus.roomListRefreshLiveData.postValue(Unit)
            }
        } else {
            Log.e(TAG, "❌ 带cloudCustomData的消息发送失败")
            // The message is added even on failure, so it shows in the list with STATUS_FAILED.
            addNewMessage(message)
            updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
    } catch (e: Exception) {
        // The throwable is passed to Log.e, so the stack trace is logged too.
        Log.e(TAG, "发送带cloudCustomData消息异常", e)
        addNewMessage(message)
        updateMessageStatus(message.id, Message.STATUS_FAILED)
    }
}
