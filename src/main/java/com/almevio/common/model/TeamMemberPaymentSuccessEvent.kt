package com.almevio.common.model

/**
 * 团队会员支付成功事件
 */
data class TeamMemberPaymentSuccessEvent(
    val buyType: Int = 1,
    val memberCount: Int = 1,
    val packageCount: Int = 1,
    val timestamp: Long = System.currentTimeMillis()
)
