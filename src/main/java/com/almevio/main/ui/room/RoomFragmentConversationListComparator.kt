/*
 * Orders conversations by last message time, newest first; compareValues ranks null lowest, so a
 * null time sorts last.
 */
package com.almevio.main.ui.room

import com.almevio.main.ui.room.model.ConversationInfo

class RoomFragmentConversationListComparator : Comparator<ConversationInfo> {
        override fun compare(o1: ConversationInfo, o2: ConversationInfo): Int {
            // 按最后消息时间降序排序
            return compareValues(o2.lastMessageTime, o1.lastMessageTime)
        }
    }
