/*
 * Sends a text message and records its result in the chat list. It first tries a send with offline
 * push info, either passed in or built by createDefaultOfflinePushInfo. If that returns null or
 * throws, it retries once with the plain send. On success the SDK id is stored on the message, and
 * the message is added, marked sent, translated if needed and announced on GroupEventBus. On
 * failure or exception the message is still added to the list, then marked failed.
 */
package com.almevio.main.ui.partner.viewmodel

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo

internal suspend fun ChatViewModel.sendMessageBody(
    customContent: String?,
    message: Message,
    offlinePushInfo: V2TIMOfflinePushInfo?,
) {
    try {
        // customContent replaces message.content only in what is sent; the logs and the stored
        // message keep the original content.
        val textContent = customContent ?: message.content
        Log.d("ChatViewModel", "开始发送文本消息: ${message.content}")
        if (customContent != null) {
            Log.d("ChatViewModel", "使用自定义内容: $customContent")
        }
        
        val isGroupMessage = message.groupId != null
        val targetId = if (isGroupMessage) message.groupId ?: "" else message.receiverId
        
        // 如果没有传递离线推送信息，尝试创建默认的
        val finalOfflinePushInfo = offlinePushInfo ?: createDefaultOfflinePushInfo(message)
        
        // SDK 会返回真实的 msgID，我们用这个来更新 message.imMsgId
        // 注意：先尝试使用离线推送，如果失败再使用普通方法
        Log.d("ChatViewModel", "发送前检查cloudCustomData: ${message.cloudCustomData}")
        // Resolves to the SDK id or null. Example: the push send returns null and the plain send
        // returns "abc", so imMsgId is "abc".
        val imMsgId = try {
            if (finalOfflinePushInfo != null) {
                Log.d("ChatViewModel", "当前使用标准发送方法，cloudCustomData可能不会传递")
                // A null result is treated as a failed push send, not as a final failure.
                val result = TencentIMManager.getInstance().sendTextMessageWithOfflinePush(targetId, textContent, isGroupMessage, finalOfflinePushInfo)
                if (result != null) {
                    android.util.Log.d("ChatViewModel", "使用离线推送Successfully sent message")
                    result
                } else {
                    android.util.Log.w("ChatViewModel", "使用离线推送Failed to send message，尝试使用普通方法")
                    // The fallback sends without the push info.
                    val fallbackResult = TencentIMManager.getInstance().sendTextMessage(targetId, textContent, isGroupMessage)
                    if (fallbackResult == null) {
                        android.util.Log.e("ChatViewModel", "普通方法发送也失败")
                    }
                    fallbackResult
                }
            } else {
                // With no push info available, only the plain send is tried, with no fallback.
                TencentIMManager.getInstance().sendTextMessage(targetId, textContent, isGroupMessage)
            }
        } catch (e: Exception) {
            // This also catches a throw from the fallback send, so in that case the plain send is
            // attempted a second time.
            android.util.Log.e("ChatViewModel", "使用离线推送发送消息异常: ${e.message}，尝试使用普通方法")
            try {
                // 异常后重试普通方法
                val fallbackResult = TencentIMManager.getInstance().sendTextMessage(targetId, textContent, isGroupMessage)
                if (fallbackResult == null) {
                    android.util.Log.e("ChatViewModel", "普通方法发送也失败（异常重试）")
                }
                fallbackResult
            } catch (e2: Exception) {
                android.util.Log.e("ChatViewModel", "使用普通方法发送消息也失败: ${e2.message}")
                // Both attempts failing collapses to null, which leads to the failure branch
                // below.
                null
            }
        }
        
        // Success means either path returned a non-null id.
        if (imMsgId != null) {
            Log.d("ChatViewModel", "文本消息发送成功，msgId: $imMsgId")
            // 更新消息的 imMsgId 为 SDK 返回的真实 msgID
            message.imMsgId = imMsgId
            Log.d("ChatViewModel", "已更新消息imMsgId: localId=${message.id}, imMsgId=$imMsgId")
            
            Log.d("ChatViewModel", "========== 发送成功 ==========")
            Log.d("ChatViewModel", "发送的content: ${message.content}")
            Log.d("ChatViewModel", "发送的cloudCustomData: ${message.cloudCustomData}")
            Log.d("ChatViewModel", "==============================")
            
            // 发送成功后，手动插入消息到列表
            addNewMessage(message)
            
            // 发送成功后，更新消息状态（1: 发送成功）
            updateMessageStatus(message.id, Message.STATUS_SENT)
            
            // 发送成功后，按需翻译消息
            translateIfNeeded(message)

            // Delayed 400 ms on the main thread, as on the image path.
            Handler(Looper.getMainLooper()).postDelayed({
                GroupEventBus.removeSuccessLiveData.postValue(true)
            }, 400)
            // Only group messages trigger a room list refresh.
            if (isGroupMessage) {
                GroupEventBus.roomListRefreshLiveData.postValue(Unit)
            }
        } else {
            Log.e("ChatViewModel", "文本消息发送失败，更新状态为 STATUS_FAILED")
            // 发送失败时，需要先将消息添加到列表（但状态为失败），然后再更新状态
            addNewMessage(message) // 先添加到列表
            updateMessageStatus(message.id, Message.STATUS_FAILED) // 然后更新状态为失败
        }
        
    } catch (e: Exception) {
        // The outer catch covers errors outside the send attempts, such as building the default
        // push info.
        Log.e("ChatViewModel", "发送文本消息异常: ${e.message}")
        // 发送异常时，需要先将消息添加到列表（但状态为失败），然后再更新状态
        addNewMessage(message) // 先添加到列表
        updateMessageStatus(message.id, Message.STATUS_FAILED) // 然后更新状态为失败
    }
}
