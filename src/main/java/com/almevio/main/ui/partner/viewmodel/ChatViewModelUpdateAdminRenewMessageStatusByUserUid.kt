/*
 * Sets a new status on an admin renewal notice by rewriting the "type" field in its JSON content.
 * It matches on the "userUid" stored inside that content, not on any Message field. The current
 * list is copied and scanned newest first, and only the first match is replaced by a copy. The
 * list is then posted back to _messages. Failures are logged, not thrown.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message
import org.json.JSONObject

/**
 * 根据管理员userUid更新管理员消息状态
 */
internal suspend fun ChatViewModel.updateAdminRenewMessageStatusByUserUid(userUid: String, newType: Int) {
    try {
        Log.d(
            "ChatViewModel",
            "开始通过userUid更新管理员续费消息状态: userUid=$userUid, newType=$newType"
        )
        // Edits a copy so the list held by _messages is untouched until the post. A null list
        // returns with no log.
        val currentMessages = _messages.value?.toMutableList() ?: return

        Log.d("ChatViewModel", "当前消息列表总数: ${currentMessages.size}")

        var updated = false
        // 从最新的消息开始查找
        for (j in currentMessages.size - 1 downTo 0) {
            val m = currentMessages[j]
            if (m.type == Message.TYPE_ADMIN_RENEW_NOTIFY) {
                try {
                    val contentJson = JSONObject(m.content)
                    val msgUserUid = contentJson.optString("userUid", "")
                    // A missing "type" reads as 2, which the check below accepts.
                    val optInt = contentJson.optInt("type", 2)

                    Log.d("ChatViewModel", "检查消息: messageId=${m.id}, msgUserUid=$msgUserUid, targetUserUid=$userUid, currentType=$optInt")

                    // Notices whose type is neither 1 nor 2 are left alone, even when the userUid
                    // matches.
                    if (msgUserUid == userUid && (optInt == 1 || optInt == 2)) {
                        contentJson.put("type", newType)
                        val newContent = contentJson.toString()

                        currentMessages[j] = m.copy(
                            content = newContent
                        )

                        updated = true
                        Log.d("ChatViewModel", "更新管理员续费消息成功: messageId=${m.id}, userUid=$userUid, oldType=$optInt, newType=$newType")
                        break
                    }
                } catch (e: Exception) {
                    // A parse failure only skips this message.
                    Log.e("ChatViewModel", "解析管理员续费消息失败: messageId=${m.id}, error=${e.message}")
                }
            }
        }

        if (updated) {
            _messages.postValue(currentMessages)
            Log.d("ChatViewModel", "管理员续费消息状态更新完成，已刷新UI")
        } else {
            Log.w("ChatViewModel", "未找到userUid为 $userUid 的未支付管理员续费消息")
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "更新管理员续费消息状态失败: ${e.message}", e)
    }
}
