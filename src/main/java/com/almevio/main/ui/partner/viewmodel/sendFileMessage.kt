/*
 * Starts a file send on the view model's coroutine scope, choosing the friend-check path for
 * one-to-one chats and the direct path for groups; any exception thrown here marks the local
 * message failed.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.almevio.main.ui.partner.model.Message

import kotlinx.coroutines.launch

/**
 * 发送文件消息
 */
internal fun ChatViewModel.sendFileMessage(
    filePath: String,
    message: Message
) {
    viewModelScope.launch {
        try {
            Log.d("ChatViewModel", "开始发送文件消息: $filePath")
            val isGroup = message.groupId != null
            // A non-null groupId alone selects group mode, so the target becomes the group id;
            // otherwise it is the receiver id.
            val targetId = if (isGroup) message.groupId ?: "" else message.receiverId
            
            // 检查好友关系
            if (!isGroup) {
                checkFriendRelationAndSendFileMessage(message, filePath, targetId)
            } else {
                // 群聊直接发送
                sendFileMessageDirect(message, filePath, targetId)
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "发送文件消息异常: ${e.message}")
            updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
    }
}
