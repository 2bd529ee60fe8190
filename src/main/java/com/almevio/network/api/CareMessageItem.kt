package com.almevio.network.api

/**
 * 单条聊天记录
 */
data class CareMessageItem(
    val docId: String? = null,
    val content: String? = null,
    /** 状态 */
    val status: Int = 0,
    /** 聊天用户uid */
    val userUid: String? = null,
    /** 聊天类型 */
    val chatType: String? = null,
    /** 回话id（群ID/聊天用户uid） */
    val sessionId: String? = null,
    /** 回话名称（群昵称/聊天用户名称） */
    val sessionName: String? = null,
    /** 消息序号 */
    val msgSeq: Long = 0L,
    /** 消息时间 */
    val msgTime: Long = 0L,
    /** 消息id */
    val msgId: String? = null,
    /** 消息类型 */
    val msgType: String? = null,
    /** 消息内容 */
    val msgContent: Map<String, Any>? = null,
    /** 发送者id */
    val senderId: String? = null,
    /** 发送者名称 */
    val senderName: String? = null,
    /** 发送者头像 */
    val senderHeadImg: String? = null,
    val extra: String? = null
)
