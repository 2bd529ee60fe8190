/*
 * Suspends while the activity forwards the stored message to receiverId, passing isGroup to pick
 * the conversation type.
 */
package com.almevio.main.ui.partner

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 转发消息 - 发送转发消息
 */
internal class ChatActivityForwardSendMessage(
    private val activity: ChatActivity, private val forwardMessage: V2TIMMessage,
    private val receiverId: String,
    private val isGroup: Boolean
) {

    suspend operator fun invoke() = activity.sendForwardMessage(forwardMessage, receiverId, isGroup)
}
