/*
 * Gathers the results of one-way friend checks for a batch of conversations. Every check shares
 * the same list and counter, and only the call that brings the count up to totalCount publishes
 * the result.
 */
package com.almevio.main.ui.room

import com.almevio.main.ui.room.model.ConversationInfo
import kotlin.jvm.internal.Ref

internal class OneWayFriendCheckCallback(
    private val filteredConversations: MutableList<ConversationInfo>,
    private val conversation: ConversationInfo,
    private val checkedCount: Ref.IntRef,
    private val totalCount: Int,
    private val currentListSize: Int,
    private val fragment: RoomFragment
) : (Boolean) -> Unit {
    override fun invoke(isFriend: Boolean) {
        if (isFriend) {
            filteredConversations.add(conversation)
        }
        checkedCount.element++
        if (checkedCount.element == totalCount) {
            // 所有检查完成：有好友会话时更新列表；没有好友会话时，仅在当前列表为空时更新
            when {
                filteredConversations.isNotEmpty() -> {
                    fragment.updateConversationList(filteredConversations)
                }
                // If no friends were found, the empty result replaces the list only when nothing
                // was shown; for example, with currentListSize 4 the old list is kept.
                currentListSize <= 0 -> {
                    fragment.updateConversationList(filteredConversations)
                }
            }
        }
    }
}
