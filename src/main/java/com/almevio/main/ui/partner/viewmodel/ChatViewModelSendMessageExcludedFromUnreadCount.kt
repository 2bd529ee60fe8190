/*
 * Sends a chat text message through TencentIMManager on the path meant to leave it out of the
 * unread count, trying the offline-push send first and falling back to plain sendTextMessage (last
 * argument true) when that send returns null or throws. A non-null message id counts as success:
 * the message is added to the ViewModel's list, marked sent, passed to translateIfNeeded, and
 * GroupEventBus is notified. A null id or any exception only marks the message failed, so it is
 * never added to the list on failure.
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
 * 发送消息（不计入未读数）
 */
internal suspend fun ChatViewModel.sendMessageExcludedFromUnreadCountTask(message: Message, offlinePushInfo: V2TIMOfflinePushInfo?) {
    try {
        Log.d(TAG, "开始发送文本消息（不计入未读数）: ${message.content}")

        val isGroup = message.groupId != null
        val conversationID = if (isGroup) message.groupId ?: "" else message.receiverId

        // When no push info is passed and createDefaultOfflinePushInfo also returns null, the else
        // branch sends without push info.
        val tempOfflinePushInfo = offlinePushInfo ?: createDefaultOfflinePushInfo(message)
        val msgID = try {
            if (tempOfflinePushInfo != null) {
                // 有离线推送信息，使用离线推送方式
                TencentIMManager.getInstance().sendTextMessageWithOfflinePushExcludedFromUnreadCount(
                    conversationID,
                    message.content,
                    isGroup,
                    tempOfflinePushInfo
                )?.also {
                    Log.d(TAG, "使用离线推送Successfully sent message（不计入未读数）")
                } ?: run {
                    // 如果离线推送方式失败，尝试使用普通方法
                    Log.w(TAG, "使用离线推送Failed to send message，尝试使用普通方法（不计入未读数）")
                    // Reached only when the offline-push send returns null rather than throwing.
                    TencentIMManager.getInstance().sendTextMessage(
                        conversationID,
                        message.content,
                        isGroup,
                        true
                    )
                }
            } else {
                // 没有离线推送信息，使用普通方法（不计入未读数）
                TencentIMManager.getInstance().sendTextMessage(
                    conversationID,
                    message.content,
                    isGroup,
                    true
                )
            }
        } catch (e: Exception) {
            // This catch covers the whole inner try, including the plain fallback sends, so a
            // throwing plain send is retried once here.
            Log.e(TAG, "使用离线推送发送消息异常（不计入未读数）: ${e.message}，尝试使用普通方法")
            // 如果离线推送方法抛出异常，尝试使用普通方法
            try {
                TencentIMManager.getInstance().sendTextMessage(
                    conversationID,
                    message.content,
                    isGroup,
                    true
                )
            } catch (ex: Exception) {
                Log.e(TAG, "使用普通方法发送消息也失败（不计入未读数）: ${ex.message}")
                // A null here makes msgID null, which leads to STATUS_FAILED below.
                null
            }
        }

        if (msgID != null) {
            Log.d(TAG, "文本消息发送成功（不计入未读数），msgId: $msgID")
            // The returned id is only logged here and not stored on the message.
            addNewMessage(message)
            updateMessageStatus(message.id, Message.STATUS_SENT)

            // 翻译消息内容
            translateIfNeeded(message)

            // 发送成功后，延迟 400ms 通知 removeSuccessLiveData
            Handler(Looper.getMainLooper()).postDelayed({
                // postValue is used even though this runs on the main looper; the event fires 400
                // ms after success.
                GroupEventBus.removeSuccessLiveData.postValue(true)
            }, 400)

            // 群消息：通知刷新群房间列表
            if (isGroup) {
                // Posted immediately, so the room list refresh comes before the delayed
                // removeSuccessLiveData event.
                GroupEventBus.roomListRefreshLiveData.postValue(Unit)
            }
        } else {
            Log.e(TAG, "文本消息发送失败（不计入未读数）")
            updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
    } catch (e: Exception) {
        Log.e(TAG, "发送文本消息异常（不计入未读数）: ${e.message}")
        // Exceptions thrown by addNewMessage, updateMessageStatus or translateIfNeeded also end
        // here, so a sent message can still be marked failed.
        updateMessageStatus(message.id, Message.STATUS_FAILED)
    }
}
