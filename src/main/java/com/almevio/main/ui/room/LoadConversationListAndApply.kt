/*
 * Fetches the remote conversation list and sorts it newest first. On the main thread it then
 * filters that list, keeps the local list already on screen, or clears the list, and the loading
 * dialog is dismissed in every outcome.
 */
package com.almevio.main.ui.room

import com.almevio.main.ui.room.model.ConversationInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RoomFragment.loadConversationListAndApply(sortedLocal: List<ConversationInfo>) {
        try {
            val result = getConversationListFromIM()
            val conversations = result.conversationList ?: emptyList()
            val sortedRemote = convertToConversationInfoList(conversations).sortedByDescending { it.lastMessageTime }
            withContext(Dispatchers.Main) {
                when {
                    sortedRemote.isNotEmpty() -> {
                        hideNetworkErrorPlaceholder()
                        filterOneWayFriends(sortedRemote)
                    }
                    // If the remote list is empty but local data exists, for example 3 cached
                    // entries, the placeholder is hidden and the local list stays as shown.
                    sortedLocal.isNotEmpty() -> {
                        hideNetworkErrorPlaceholder()
                    }
                    else -> {
                        updateConversationList(emptyList())
                    }
                }
            }
        } catch (e: Exception) {
            // 网络加载失败时，如果之前显示了本地数据，保持显示并隐藏占位符；否则显示空列表
            if (sortedLocal.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    hideNetworkErrorPlaceholder()
                }
            } else {
                withContext(Dispatchers.Main) {
                    updateConversationList(emptyList())
                }
            }
        } finally {
            try {
                // This runs after both success and failure, so the loading indicator is closed in
                // each path.
                dismissLoading()
            } catch (_: Exception) {
                // 忽略关闭加载框时的异常
            }
        }
}
