/*
 * Sends a file message that is flagged to stay out of the receiver's unread count. It builds the
 * IM message itself instead of using the one-call send. It applies the same description fallback
 * and 100 MB check as the direct path. Before sending, it prepares offline push info from the
 * current user's nickname and uid. A returned id records the id, adds the message and marks it
 * sent. A missing id, or an exception, sets an error text and marks the message failed.
 */
package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.viewModelScope

import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus

import kotlinx.coroutines.launch

import java.io.File

/**
 * 发送文件消息（不计入未读数）
 */
internal fun ChatViewModel.sendFileMessageExcludedFromUnreadCountTask(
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
            // The limit is 100 × 1024 × 1024 = 104,857,600 bytes; for example, a 157,286,400-byte
            // file is rejected and reported as 150 MB.
            val maxSizeBytes = 100 * 1024 * 1024L // 100MB
            if (file.length() > maxSizeBytes) {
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
            
            // 创建文件消息
            val v2Message = TencentIMManager.getInstance().createFileMessage(filePath, description)
            // The unread-count exclusion is set on the created message before it is sent; the safe
            // call skips it when creation returns null.
            v2Message?.isExcludedFromUnreadCount = true
            
            // A missing user gives an empty sender name here and the uid "0" in the push call
            // below.
            val currentUser = UserServiceProvider.getUserInfo()
            val senderName = currentUser?.nickname ?: ""
            // Push details are prepared before sendMessage, using the file type label as the push
            // text; the trailing false is passed as given.
            TencentIMManager.getInstance().prepareOfflinePushInfo(
                targetId,
                senderName,
                getApplication<Application>().getString(R.string.message_type_file),
                isGroup,
                currentUser?.uid?.toString() ?: "0",
                false
            )
            
            // The target id and group flag decide the destination, and the returned result's msgId
            // is the only success signal checked.
            val result = TencentIMManager.getInstance().sendMessage(v2Message!!, targetId, isGroup)
            val msgID = result.msgId
            
            if (msgID != null) {
                Log.d("ChatViewModel", "文件消息发送成功（不计入未读数），msgId: $msgID")
                message.imMsgId = msgID
                Log.d("ChatViewModel", "已更新文件消息imMsgId: localId=${message.id}, imMsgId=$msgID")
                // The message is added only after the send succeeds, and the status and file path
                // updates that follow are keyed by the local id.
                addNewMessage(message)
                updateMessageStatus(message.id, Message.STATUS_SENT)
                updateMessageFileUrl(message.id, filePath)
                
                // After a success, true is posted to the removal event 400 ms later via the main
                // looper, and group sends also post a room list refresh.
                Handler(Looper.getMainLooper()).postDelayed({
                    GroupEventBus.removeSuccessLiveData.postValue(true)
                }, 400)
                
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
