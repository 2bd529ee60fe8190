/*
 * Pairs a uid with a relation type; the companion constants name codes 1 to 6 for comparing
 * against relationType.
 */
package com.almevio.common.model

data class FriendCheckResponse(
    val relationType: Int,  // 好友关系：1 聊天 2 验证 3 申请 4 黑名单 5 推广 6 主站
    val uid: String
) {
    companion object {
        const val RELATION_CHAT = 1
        const val RELATION_VERIFY = 2
        const val RELATION_ADD = 3
        const val RELATION_BLACKLIST = 4
        const val TUI_GUANG = 5
        const val MAIN_ZJ = 6
    }
}
