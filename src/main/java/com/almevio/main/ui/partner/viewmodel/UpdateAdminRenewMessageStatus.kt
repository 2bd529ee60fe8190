/*
 * Finds the first admin renew notification whose JSON content holds the given order number under
 * order.orderNumber, sets its top-level type field to newType and publishes the changed list. The
 * work runs in viewModelScope on a mutable copy of the current _messages value. Only _messages
 * receives the new list; messageList is left as it is.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.launch

/**
 * 更新管理员续费消息的状态
 * @param orderNumber 订单号
 * @param newType 新的状态类型
 */
fun ChatViewModel.updateAdminRenewMessageStatus(orderNumber: String, newType: Int) {
    viewModelScope.launch {
        try {
            Log.d("ChatViewModel", "开始更新管理员续费消息状态: orderNumber=$orderNumber, newType=$newType")
            
            // If no list has been published yet there is nothing to update, so the coroutine ends
            // silently.
            val currentMessages = _messages.value ?: return@launch
            val messagesList = currentMessages.toMutableList()
            var updated = false
            
            // 查找并更新管理员续费消息的状态
            for (i in messagesList.indices) {
                val message = messagesList[i]
                if (message.type == Message.TYPE_ADMIN_RENEW_NOTIFY) {
                    try {
                        val jsonObject = org.json.JSONObject(message.content)
                        val messageOrderObj = jsonObject.optJSONObject("order")
                        // When the content has no order object this is null, which never equals
                        // orderNumber, so the message is skipped.
                        val messageOrderNumber = messageOrderObj?.optString("orderNumber", "")
                        
                        // 如果订单号匹配，更新状态
                        if (messageOrderNumber == orderNumber) {
                            val oldType = jsonObject.optInt("type", 2)
                            // Example: content {"type":2,"order":{"orderNumber":"A1"}} with
                            // orderNumber A1 and newType 3 becomes {"type":3,...}. oldType is read
                            // only for the log and defaults to 2.
                            jsonObject.put("type", newType)
                            val updatedContent = jsonObject.toString()
                            
                            // 更新消息
                            messagesList[i] = message.copy(content = updatedContent)
                            updated = true
                            Log.d("ChatViewModel", "更新管理员续费消息成功: messageId=${message.id}, oldType=$oldType, newType=$newType")
                            break // 找到并更新后退出循环
                        }
                    } catch (e: Exception) {
                        // Content that is not valid JSON is logged, and the loop moves on to the
                        // next message.
                        Log.e("ChatViewModel", "解析管理员续费消息失败: messageId=${message.id}, error=${e.message}")
                    }
                }
            }
            
            // 如果找到了并更新了消息，通知UI刷新
            if (updated) {
                _messages.postValue(messagesList)
                Log.d("ChatViewModel", "管理员续费消息状态更新完成，已刷新UI")
            } else {
                Log.w("ChatViewModel", "未找到订单号为 $orderNumber 的管理员续费消息")
            }
            
        } catch (e: Exception) {
            Log.e("ChatViewModel", "更新管理员续费消息状态失败: ${e.message}", e)
        }
    }
}
