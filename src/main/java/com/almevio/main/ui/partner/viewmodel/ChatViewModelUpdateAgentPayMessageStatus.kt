/*
 * Sets a new status on an agent-pay notice, found by the order number nested in its JSON content.
 * It copies the message list and scans it from the start. The first notice whose order number
 * matches gets a copy with the rewritten "type". The list is then posted to _messages. Failures
 * are logged, not thrown.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message
import org.json.JSONObject

/**
 * 更新代付消息状态
 */
internal suspend fun ChatViewModel.updateAgentPayMessageStatus(orderNumber: String, newType: Int) {
    try {
        Log.d("ChatViewModel", "开始更新代付消息状态: orderNumber=$orderNumber, newType=$newType")
        val currentMessages = _messages.value?.toMutableList() ?: return

        var updated = false
        // Scans oldest first, so among duplicates the earliest one in list order is updated.
        for (i in currentMessages.indices) {
            val m = currentMessages[i]
            if (m.type == Message.TYPE_AGENT_PAY_NOTIFY) {
                try {
                    val contentJson = JSONObject(m.content)
                    // The order number sits in a nested "order" object. If that object is absent,
                    // the result is null and never equals orderNumber.
                    val orderNo = contentJson.optJSONObject("order")?.optString("orderNumber", "")
                    if (orderNo == orderNumber) {
                        // Unlike the admin renewal updates, the current type is not checked, so
                        // any status is overwritten. A missing value reads as 1 and is only used
                        // for logging.
                        val oldType = contentJson.optInt("type", 1)
                        contentJson.put("type", newType)
                        // 创建新的Message对象（因为Message是data class）
                        val newContent = contentJson.toString()
                        currentMessages[i] = m.copy(content = newContent)
                        updated = true
                        Log.d("ChatViewModel", "更新代付消息成功: messageId=${m.id}, oldType=$oldType, newType=$newType")
                        break
                    }
                } catch (e: Exception) {
                    // Bad JSON skips just this message.
                    Log.e("ChatViewModel", "解析代付消息失败: messageId=${m.id}, error=${e.message}")
                }
            }
        }

        if (updated) {
            _messages.postValue(currentMessages)
            Log.d("ChatViewModel", "代付消息状态更新完成，已刷新UI")
        } else {
            Log.w("ChatViewModel", "未找到订单号为 $orderNumber 的代付消息")
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "更新代付消息状态失败: ${e.message}", e)
    }
}
