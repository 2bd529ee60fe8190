package com.almevio.main.ui.partner.model

/**
 * 支付通知消息模型
 */
data class AgentPayNotify(
    /**
     * 消息类型标识
     */
    val customMsgType: String?,

    /**
     * 用户ID
     */
    val userUid: String?,

    /**
     * 用户昵称
     */
    val nickname: String?,

    /**
     * 用户头像URL
     */
    val headImg: String?,

    /**
     * 代理角色类型
     */
    val type: Int?,

    /**
     * 通知内容
     */
    val noticeContent: String?,

    /**
     * 订单详情信息
     */

    val order: TencentNoticeOrder?
)
