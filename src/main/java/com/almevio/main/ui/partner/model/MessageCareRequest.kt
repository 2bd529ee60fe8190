/*
 * Carries one chat message's session, sequence, time and sender fields as an immutable value
 * object.
 */
package com.almevio.main.ui.partner.model

/**
 * Nullable fields default to null, so callers must pass only the non-null ones.
 */
data class MessageCareRequest(
    val content: String? = null,
    val status: Int? = null,
    val userUid: String? = null,
    val chatType: String,
    val sessionId: String,
    val sessionName: String,
    val msgSeq: Long,
    val msgTime: Long,
    val msgId: String,
    val msgType: String,
    val msgContent: MessageContent? = null,
    val senderId: String,
    val senderName: String,
    val senderHeadImg: String? = null, // 头像链接
    val extra: String? = null, // 扩展字段
)
