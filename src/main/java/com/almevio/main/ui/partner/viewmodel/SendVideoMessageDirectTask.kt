/*
 * Sends a chat message's local video through the IM manager and returns whether the IM layer gave
 * back a message id. The file must exist and be non-empty. A thumbnail path must resolve, and a
 * duration in seconds is worked out before the send. On success the matching row in messageList
 * gets the IM id and thumbnail path and is marked sent, and group and removal events are posted.
 * On failure the row is marked failed, and it is also flagged as risk content when the error code
 * is 80004.
 */
package com.almevio.main.ui.partner.viewmodel

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用腾讯 IM 发送视频消息，并在主线程更新消息状态。
 */
internal suspend fun ChatViewModel.sendVideoMessageDirectTask(message: Message, videoPath: String, targetId: String): Boolean {
    // Every failure path, including any thrown exception, sets STATUS_FAILED and returns false, so
    // the returned Boolean matches the status.
    try {
        // A non-null groupId sends to a group, and the same flag later triggers the room list
        // refresh.
        val isGroup = message.groupId != null
        val file = File(videoPath)
        if (!file.exists() || file.length() == 0L) {
            Log.e("ChatViewModel", "视频文件不存在或大小为0: $videoPath")
            updateMessageStatus(message.id, Message.STATUS_FAILED)
            return false
        }
        // With no dot the default "mp4" is used, and ifEmpty covers a path ending in a dot:
        // "/x/clip.MOV" gives "mov", "/x/clip" gives "mp4".
        val videoType = videoPath.substringAfterLast('.', "mp4").lowercase().ifEmpty { "mp4" }
        Log.d("ChatViewModel", "视频类型: $videoType")
        var video_snapshot_url = message.mediaPath
        // The stored mediaPath is reused as the snapshot only if it names an existing file;
        // otherwise a thumbnail is created from the video.
        if (video_snapshot_url.isNullOrEmpty() || !File(video_snapshot_url).exists()) {
            Log.d("ChatViewModel", "缩略图不存在，重新生成")
            video_snapshot_url = createVideoThumbnail(videoPath)
            if (video_snapshot_url == null) {
                Log.e("ChatViewModel", "创建视频缩略图失败")
                updateMessageStatus(message.id, Message.STATUS_FAILED)
                return false
            }
        }
        Log.d("ChatViewModel", "视频缩略图路径: $video_snapshot_url")
        // A known mediaDuration wins; otherwise metadata milliseconds become whole seconds by
        // integer division, e.g. 12345 gives 12, and missing or unparsable metadata gives 0.
        val duration = message.mediaDuration ?: run {
            try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoPath)
                    val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    (time?.toLongOrNull() ?: 0L).toInt() / 1000
                } finally {
                    // Releasing in finally frees the retriever even when setDataSource throws.
                    retriever.release()
                }
            } catch (e: Exception) {
                Log.e("ChatViewModel", "获取视频时长失败", e)
                // A metadata failure does not stop the send; the video goes out with duration 0.
                0
            }
        }
        Log.d("ChatViewModel", "准备发送视频消息: 路径=$videoPath, 类型=$videoType, 时长=$duration, 缩略图=$video_snapshot_url")

        val sendResult = TencentIMManager.getInstance().sendVideoMessage(
            targetId,
            videoPath,
            videoType,
            duration,
            video_snapshot_url,
            isGroup
        )
        // A non-null msgId is the only success signal; errorCode and errorDesc are read only when
        // it is null.
        if (sendResult.msgId != null) {
            Log.d("ChatViewModel", "视频消息发送成功，msgId: ${sendResult.msgId}")
            withContext(Dispatchers.Main) {
                // The first history page may have listed the sent video before its IM id landed here.
                messageList.removeAll { it.id == sendResult.msgId && it.id != message.id }
                // If the local row is gone, the list is not republished, but the status is still
                // set to sent.
                val index = messageList.indexOfFirst { it.id == message.id }
                if (index != -1) {
                    // mediaPath is replaced so the row shows the thumbnail actually sent, which
                    // may be newly created.
                    messageList[index] = messageList[index].copy(imMsgId = sendResult.msgId, mediaPath = video_snapshot_url)
                    Log.d("ChatViewModel", "已更新视频消息: localId=${message.id}, imMsgId=${sendResult.msgId}, snapshotPath=$video_snapshot_url")
                    _messages.value = messageList.toList()
                }
                updateMessageStatus(message.id, Message.STATUS_SENT)
            }
            // The removal event fires 400 ms later on the main looper, after the status update
            // above.
            Handler(Looper.getMainLooper()).postDelayed({
                GroupEventBus.removeSuccessLiveData.postValue(true)
            }, 400L)
            if (isGroup) GroupEventBus.roomListRefreshLiveData.postValue(Unit)
            return true
        } else {
            Log.e("ChatViewModel", "视频消息发送失败: code=${sendResult.errorCode}, desc=${sendResult.errorDesc}")
            // 错误码 80004 表示内容存在风险
            val isRiskContent = (sendResult.errorCode == 80004)
            withContext(Dispatchers.Main) {
                // Only code 80004 marks the row; any other error just sets the failed status.
                if (isRiskContent) {
                    val index = messageList.indexOfFirst { it.id == message.id }
                    if (index != -1) {
                        messageList[index] = messageList[index].copy(hasRiskContent = true)
                        Log.d("ChatViewModel", "视频消息包含风险内容（错误码80004），已标记")
                        _messages.value = messageList.toList()
                    }
                }
                updateMessageStatus(message.id, Message.STATUS_FAILED)
            }
            return false
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "发送视频消息异常", e)
        withContext(Dispatchers.Main) { updateMessageStatus(message.id, Message.STATUS_FAILED) }
        return false
    }
}
