/*
 * Sends a file to a user or a group through the IM manager, with no friend check, inside a view
 * model coroutine. It picks a description and rejects oversized files, then sends. A returned
 * message id leads to the id being recorded, the message being added and marked sent, and its file
 * path being stored. No id, or an exception, sets a localized error text and marks the local
 * message failed.
 */
package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.viewModelScope

import com.almevio.main.R
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus

import kotlinx.coroutines.launch

import java.io.File

/**
 * 直接发送文件消息（不检查好友关系）
 */
internal fun ChatViewModel.sendFileMessageDirectTask(
    message: Message,
    filePath: String,
    targetId: String
) {
    viewModelScope.launch {
        try {
            val isGroup = message.groupId != null
            // 如果content为空，使用文件名
            val description = if (message.content.isEmpty()) {
                File(filePath).name
            } else {
                message.content
            }
            
            // 检查文件大小（不超过100MB）
            val file = File(filePath)
            // The limit is 104,857,600 bytes, and only sizes strictly above it are rejected.
            val maxSizeBytes = 100 * 1024 * 1024L // 100MB
            if (file.length() > maxSizeBytes) {
                // Integer division rounds the reported megabytes down, so a file of 104,857,601
                // bytes is rejected but shown as 100.
                val errorMessage =
                    getApplication<Application>().getString(
                        R.string.file_size_exceeded,
                        file.length() / 1024 / 1024
                    )
                Log.e("ChatViewModel", errorMessage)
                _errorMessage.value = errorMessage
                updateMessageStatus(message.id, Message.STATUS_FAILED) // 标记为发送失败
                return@launch
            }
            
            // 发送文件消息
            val msgId = TencentIMManager.getInstance().sendFileMessage(targetId, filePath, description, isGroup)
            
            if (msgId != null) {
                Log.d("ChatViewModel", "文件消息发送成功，msgId: $msgId")
                // The IM id is set before the message is added, so the added message already
                // carries it; the status and file path updates that follow look the message up by
                // its local id.
                message.imMsgId = msgId
                Log.d("ChatViewModel", "已更新文件消息imMsgId: localId=${message.id}, imMsgId=$msgId")
                addNewMessage(message)
                updateMessageStatus(message.id, Message.STATUS_SENT)
                updateMessageFileUrl(message.id, filePath)
                
                // The removal signal is posted on the main looper 400 ms after a successful send,
                // not at once.
                Handler(Looper.getMainLooper()).postDelayed({
                    GroupEventBus.removeSuccessLiveData.postValue(true)
                }, 400)
                
                // Only group sends post to the room list refresh; one-to-one sends skip it.
                if (isGroup) {
                    GroupEventBus.roomListRefreshLiveData.postValue(Unit)
                }
            } else {
                Log.e("ChatViewModel", "文件消息发送失败")
                _errorMessage.value = getApplication<Application>().getString(R.string.file_send_failed_unknown)
                updateMessageStatus(message.id, Message.STATUS_FAILED)
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "发送文件消息异常: ${e.message}")
            _errorMessage.value = getApplication<Application>().getString(
                R.string.file_send_failed_error,
                e.message ?: ""
            )
            updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
    }
}
