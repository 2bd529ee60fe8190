/*
 * Reloads the newest 20 messages of a conversation and replaces the view model's list with them.
 * It resets lastMessage and isLoadingMore, then reverses the SDK result to oldest-first and drops
 * revoked messages. The kept SDK objects are recorded by msgID, converted, and filtered of blank
 * text and type 999. The list is then cleared and refilled through processAndAddMessages.
 */
package com.almevio.main.ui.partner.viewmodel

import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 刷新当前会话消息
 * 重新从IM SDK获取最新消息并更新UI
 */
internal suspend fun ChatViewModel.refreshMessagesTask(conversationId: String, isGroup: Boolean) {
    try {
        android.util.Log.d("ChatViewModel", "强制刷新消息: conversationId=$conversationId, isGroup=$isGroup")
        
        // 重置状态
        lastMessage = null
        isLoadingMore = false
        
        // 从IM SDK获取最新的消息列表
        val v2TIMMessages = TencentIMManager.getInstance().getLatestMessages(conversationId, isGroup, 20)
        
        // On an empty result the existing messageList is kept, but lastMessage stays null after
        // the reset above.
        if (v2TIMMessages.isNotEmpty()) {
            // IM SDK返回的是从新到旧的顺序，需要反转为从旧到新
            // 🔥 过滤掉已撤回的消息
            val filteredMessages = v2TIMMessages.reversed().filter { 
                it.status != V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED 
            }
            
            // The map is filled before the blank-text filter, so dropped blank messages still keep
            // map entries.
            filteredMessages.forEach { v2TIMMessage ->
                messageIdToV2TIMMessage[v2TIMMessage.msgID] = v2TIMMessage
            }
            
            val newMessages = filteredMessages.map { 
                // lastMessage is later taken from the unreversed SDK list, so it holds the newest
                // fetched message, even if that message was revoked.
                convertV2TIMMessageToMessage(it, true) 
            }.filter { message ->
                // 过滤掉无效的消息：文本为空的消息，或是未知类型的消息
                !((message.type == Message.TYPE_TEXT && message.content.isBlank()) ||
                message.type == 999)
            }
            
            // 完全替换消息列表
            messageList.clear()
            
            // 重新加入消息
            processAndAddMessages(newMessages, true)
            
            // 更新lastMessage
            lastMessage = v2TIMMessages.first()
            
            // 更新UI状态
            _messages.value = messageList.toList()
            
        } else {
            android.util.Log.d("ChatViewModel", "未获取到任何消息")
        }
        
    } catch (e: Exception) {
        // Failures are only logged, and nothing is republished.
        android.util.Log.e("ChatViewModel", "刷新消息失败: ${e.message}")
    } finally {
        // The finally block clears the loading flag on success, on an empty result and on an
        // exception.
        _isLoading.value = false
    }
}
