/*
 * Keeps the account's member type in memory; it is 0 until setMemberType is called.
 */
package com.almevio.main.ui.mine

/**
 * 当前账号的会员类型（本地标记），聊天页据此判断是否扣减体验次数
 */
object MemberTypeManager {
    const val MEMBER_TYPE_TRIAL = 4

    private var memberType = 0

    fun setMemberType(type: Int) {
        memberType = type
    }

    fun getMemberType(): Int = memberType
}
