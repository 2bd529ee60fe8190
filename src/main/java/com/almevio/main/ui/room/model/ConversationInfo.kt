package com.almevio.main.ui.room.model

import java.io.Serializable

/**
 * 会话列表项（单聊或群聊），lastMessageTime 为秒级时间戳
 */
data class ConversationInfo(
    val conversationId: String,
    var name: String,
    var avatar: String,
    var lastMessage: String,
    var unreadCount: Int,
    var lastMessageTime: Long,
    val isGroup: Boolean
) : Serializable
