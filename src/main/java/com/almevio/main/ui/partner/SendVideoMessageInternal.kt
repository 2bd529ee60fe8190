/*
 * Sends a video message through the view model. The message is marked failed when the file can't
 * be read, when the send returns false, or when an exception is thrown. On success the status is
 * left to the view model.
 */
package com.almevio.main.ui.partner

import android.util.Log

import com.almevio.main.ui.partner.model.Message

import java.io.File

suspend fun sendVideoMessageInternal(
    activity: ChatActivity,
    videoFile: File,
    message: Message,
    pathForSend: String
) {
    try {
        // 检查文件是否可读
        if (!videoFile.canRead()) {
            Log.e("ChatActivity", "视频文件不可读: ${videoFile.absolutePath}")
            activity.mViewModel.updateMessageStatus(message.id, Message.STATUS_FAILED)
            return
        }
        
        // 通过ViewModel发送视频消息
        val success = activity.mViewModel.sendVideoMessage(message, pathForSend)
        // pathForSend is what gets sent; videoFile is only checked for readability.
        if (success) {
            Log.d("ChatActivity", "视频发送成功")
        } else {
            Log.e("ChatActivity", "视频发送失败")
            activity.mViewModel.updateMessageStatus(message.id, Message.STATUS_FAILED)
        }
    } catch (e: Exception) {
        Log.e("ChatActivity", "视频发送异常", e)
        activity.mViewModel.updateMessageStatus(message.id, Message.STATUS_FAILED)
    }
}
