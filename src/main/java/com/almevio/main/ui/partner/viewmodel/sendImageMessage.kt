/*
 * Starts an image send on the view model's coroutine scope, routing one-to-one chats through a
 * friend-relation check and groups straight to the direct send; an exception thrown here marks the
 * local message failed.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.almevio.main.ui.partner.model.Message

import kotlinx.coroutines.launch

/**
 * 发送图片消息
 */
internal fun ChatViewModel.sendImageMessage(
    imagePath: String,
    message: Message
) {
    viewModelScope.launch {
        try {
            Log.d("ChatViewModel", "开始发送图片消息: $imagePath")
            val isGroup = message.groupId != null
            // Group mode depends only on a non-null groupId, which then becomes the target;
            // otherwise the receiver id is used.
            val targetId = if (isGroup) message.groupId ?: "" else message.receiverId
            
            // 检查好友关系
            if (!isGroup) {
                checkFriendRelationAndSendImageMessage(message, imagePath, targetId)
            } else {
                // 群聊直接发送
                sendImageMessageDirect(message, imagePath, targetId)
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "发送图片消息异常: ${e.message}")
            updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
    }
}
