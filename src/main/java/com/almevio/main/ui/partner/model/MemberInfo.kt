package com.almevio.main.ui.partner.model

/**
 * 成员信息
 */
data class MemberInfo(
    val avatarUrl: String = "",
    val nickname: String = "",
    val role: String = ""
)
