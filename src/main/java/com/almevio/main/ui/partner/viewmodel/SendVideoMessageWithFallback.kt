/*
 * A suspending ChatViewModel extension that sends a video and returns that send's Boolean result.
 * Group messages, those with a non-null groupId, go straight to sending; one-to-one messages go
 * through a friend-relation check against receiverId. Any exception is logged, marks the message
 * failed on the main thread, and returns false.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * 视频消息发送接口
 */
suspend fun ChatViewModel.sendVideoMessageWithFallback(videoPath: String, message: Message): Boolean = coroutineScope {
    try {
        Log.d("ChatViewModel", "开始发送视频消息: $videoPath")

        if (message.groupId != null) {
            // 群聊消息，不需要检查好友关系
            sendVideoMessageDirect(message, videoPath, message.groupId ?: "")
        } else {
            // 单聊消息，需要检查好友关系
            checkFriendRelationAndSendVideoMessage(message, videoPath, message.receiverId)
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "发送视频消息异常", e)
        // The status update is switched to Dispatchers.Main before changing message state.
        withContext(Dispatchers.Main) {
            updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
        false
    }
}
