/*
 * Makes the same rewrite of the type field as updateAdminRenewMessageStatus, but picks the target
 * by message id instead of by the order number inside the JSON. The first admin renew notification
 * with that id gets its top-level type set to newType. The copied list is then published through
 * _messages with postValue.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.launch

/**
 * 根据消息ID更新管理员续费消息的状态
 * @param messageId 消息ID
 * @param newType 新的状态类型
 */
fun ChatViewModel.updateAdminRenewMessageStatusByMessageId(messageId: String, newType: Int) {
    viewModelScope.launch {
        try {
            Log.d("ChatViewModel", "开始通过消息ID更新管理员续费消息状态: messageId=$messageId, newType=$newType")
            
            val currentMessages = _messages.value ?: return@launch
            val messagesList = currentMessages.toMutableList()
            var updated = false
            
            // 查找并更新管理员续费消息的状态
            for (i in messagesList.indices) {
                val message = messagesList[i]
                // Both conditions must hold, so a message with this id but another type is left
                // alone and reported as not found.
                if (message.type == Message.TYPE_ADMIN_RENEW_NOTIFY && message.id == messageId) {
                    try {
                        val jsonObject = org.json.JSONObject(message.content)
                        val oldType = jsonObject.optInt("type", 2)
                        jsonObject.put("type", newType)
                        val updatedContent = jsonObject.toString()
                        
                        // 更新消息
                        messagesList[i] = message.copy(content = updatedContent)
                        updated = true
                        Log.d("ChatViewModel", "更新管理员续费消息成功: messageId=${message.id}, oldType=$oldType, newType=$newType")
                        break // 找到并更新后退出循环
                    } catch (e: Exception) {
                        // If the content fails to parse, the loop goes on, but only another admin
                        // renew message with the same id could still match.
                        Log.e("ChatViewModel", "解析管理员续费消息失败: messageId=${message.id}, error=${e.message}")
                    }
                }
            }
            
            // 如果找到了并更新了消息，通知UI刷新
            if (updated) {
                _messages.postValue(messagesList)
                Log.d("ChatViewModel", "管理员续费消息状态更新完成，已刷新UI")
            } else {
                Log.w("ChatViewModel", "未找到消息ID为 $messageId 的管理员续费消息")
            }
            
        } catch (e: Exception) {
            Log.e("ChatViewModel", "更新管理员续费消息状态失败: ${e.message}", e)
        }
    }
}
