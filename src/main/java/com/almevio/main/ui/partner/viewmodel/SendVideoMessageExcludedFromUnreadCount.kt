/*
 * Sends a video message that does not count toward unread totals, and returns whether the send
 * succeeded. The video file is checked first. A thumbnail and duration are filled in when the
 * message lacks them. Push info is then built from the current user before sending. On success the
 * result goes to onSendVideoMessageSuccess on the main thread and group events are posted. On
 * failure or exception the messageList entry is marked failed and _messages receives a fresh copy.
 */
package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.sendVideoMessageExcludedFromUnreadCountTask(message: Message, videoPath: String, targetId: String): Boolean {
    return try {
        // A message counts as a group message exactly when it has a groupId. This choice feeds the
        // push info, the send call and the room-list refresh.
        var isGroup = message.groupId != null
        val videoFile = File(videoPath)
        if (!videoFile.exists() || videoFile.length() == 0L) {
            Log.e("ChatViewModel", "视频文件不存在或大小为0: $videoPath")
            updateMessageStatus(message.id, Message.STATUS_FAILED)
            return false
        }
        
        // Example: "/a/clip.MOV" gives "mov". A path with no dot falls back to "mp4", and a
        // trailing dot gives an empty string that is also replaced by "mp4".
        val videoFormat = videoPath.substringAfterLast('.', "mp4").lowercase().takeIf { it.isNotEmpty() } ?: "mp4"
        var thumbPath = message.mediaPath

        // The stored mediaPath is reused only if that file exists. Otherwise a thumbnail is
        // generated, and if that fails the send aborts.
        if (thumbPath.isNullOrEmpty() || !File(thumbPath).exists()) {
            thumbPath = createVideoThumbnail(videoPath)
            if (thumbPath == null) {
                Log.e("ChatViewModel", "创建视频缩略图失败")
                updateMessageStatus(message.id, Message.STATUS_FAILED)
                return false
            }
        }
        
        val videoDuration = message.mediaDuration ?: try {
            val retriever = android.media.MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                val durationStr = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
                val durationMs = durationStr?.toLongOrNull() ?: 0L
                // Seconds are truncated: 125900 ms becomes 125. Missing or unparsable metadata
                // gives 0, and a metadata error also falls back to 0 instead of failing the send.
                durationMs.toInt() / 1000
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "获取视频时长失败", e)
            0
        }
        
        val tencentMessage = TencentIMManager.getInstance().createVideoMessage(videoPath, videoFormat, videoDuration, thumbPath)
        tencentMessage?.setExcludedFromUnreadCount(true)
        
        val currentUser = UserServiceProvider.getUserInfo()
        val currentNickname = currentUser?.nickname ?: ""
        val offlinePushInfo = TencentIMManager.getInstance().prepareOfflinePushInfo(targetId, currentNickname, getApplication<Application>().getString(R.string.message_type_video), isGroup, currentUser?.uid?.toString() ?: "0", false)
        
        val sendResult = TencentIMManager.getInstance().sendMessage(tencentMessage!!, targetId, isGroup, offlinePushInfo)

        // A non-null msgId is the only success test; errorCode is read only on the failure path.
        if (sendResult.msgId != null) {
            Log.d("ChatViewModel", "视频消息发送成功（不计入未读数），msgId: ${sendResult.msgId}")
            withContext(Dispatchers.Main) { onSendVideoMessageSuccess(sendResult, thumbPath, message) }

            // The remove-success signal is posted 400 ms later on the main looper. The room-list
            // refresh is posted at once, and only for groups.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                GroupEventBus.removeSuccessLiveData.postValue(true)
            }, 400)
            if (isGroup) GroupEventBus.roomListRefreshLiveData.postValue(Unit)

            true
        } else {
            Log.e("ChatViewModel", "视频消息发送失败")
            withContext(Dispatchers.Main) {
                // Only error 80004 (content judged risky) replaces the stored entry with a risky
                // copy; on any failure observers receive a fresh list snapshot.
                val messageIndex = messageList.indexOfFirst { it.id == message.id }
                if (messageIndex != -1 && sendResult.errorCode == 80004) {
                    val failedMessage = messageList[messageIndex].copy(
                        hasRiskContent = true
                    )
                    messageList[messageIndex] = failedMessage
                    Log.d("ChatViewModel", "视频发送失败，已标记为风险内容")
                }
                updateMessageStatus(message.id, Message.STATUS_FAILED)
                _messages.value = messageList.toList()
            }
            false
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "发送视频消息异常", e)
        // 标记消息为发送失败
        withContext(Dispatchers.Main) {
            // Unlike the 80004 branch, this clears hasRiskContent, so an exception counts as a
            // plain failure. Assigning a new list copy lets _messages observers see the change.
            val messageIndex = messageList.indexOfFirst { it.id == message.id }
            if (messageIndex != -1) {
                val failedMessage = messageList[messageIndex].copy(
                    hasRiskContent = false
                )
                messageList[messageIndex] = failedMessage
                Log.d("ChatViewModel", "视频发送异常，已标记为发送失败")
            }
            updateMessageStatus(message.id, Message.STATUS_FAILED)
            _messages.value = messageList.toList()
        }
        false
    }
}
