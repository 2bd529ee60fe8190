/*
 * Sends an image that is excluded from unread counts by choosing the target from the message and
 * handing off to sendImageMessageDirect. It passes false as the final flag, and turns any
 * exception thrown during that call into STATUS_FAILED.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message

/**
 * 发送图片消息（不计入未读数的版本）
 * 
 * @param imagePath 图片路径或URI
 * @param message 已创建好的消息对象
 */
internal fun ChatViewModel.sendImageMessageExcludedFromUnreadCountBody(
    imagePath: String,
    message: Message,
) {
    try {
        Log.d("ChatViewModel", "开始发送图片消息（不计入未读数）: $imagePath")
        
        // The group id wins when present; otherwise the receiver id is the target.
        val targetId = message.groupId ?: message.receiverId
        sendImageMessageDirect(message, imagePath, targetId, false)
        
    } catch (e: Exception) {
        Log.e("ChatViewModel", "发送图片消息异常: ${e.message}")
        // 2: 发送失败
        updateMessageStatus(message.id, Message.STATUS_FAILED)
    }
}
