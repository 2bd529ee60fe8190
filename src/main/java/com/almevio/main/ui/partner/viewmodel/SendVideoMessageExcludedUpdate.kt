/*
 * Applies a successful video send to messageList: finds the row by local id, stores the IM id and
 * snapshot path, sets STATUS_SENT and republishes a copy of the list through _messages.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import com.almevio.main.im.SendMessageResult
import com.almevio.main.ui.partner.model.Message

/**
 * 视频发送成功后：写入 mediaPath、imMsgId，置为已发送。
 */
internal fun ChatViewModel.onSendVideoMessageSuccess(
    sendResult: SendMessageResult,
    video_snapshot_url: String?,
    message: Message
) {
    val index = messageList.indexOfFirst { it.id == message.id }
    // An unknown local id leaves the list unchanged, but the status is still set and the list
    // republished.
    if (index != -1) {
        messageList[index] = messageList[index].copy(
            imMsgId = sendResult.msgId,
            mediaPath = video_snapshot_url
        )
        Log.d("ChatViewModel", "已更新视频消息: localId=${message.id}, imMsgId=${sendResult.msgId}, snapshotPath=$video_snapshot_url")
    }
    updateMessageStatus(message.id, Message.STATUS_SENT)
    _messages.value = messageList.toList()
}
