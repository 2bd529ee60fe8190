package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.launch
import org.json.JSONObject

class ChatViewModel(
    application: Application
) : AndroidViewModel(application) {


    companion object {
        private const val TAG = "ChatViewModel"
    }

    // 存储对方的语言类型
    var partnerLanguage: String? = null

    // 存储消息列表
    private val _messages = MutableLiveData<List<Message>>(emptyList())
    private val messages: LiveData<List<Message>> = _messages

    fun isLanguageMatch(content: String, senderLanguage: String?): Boolean {
        // 当前选中的语言（映射到科大讯飞代码）
        val currentLanguageCode = LanguageUtils.getCurrentSelectedLanguageCode(getApplication())
        val myLanguage = mapLanguageCodeForXunfei(currentLanguageCode)
        
        // The message's own senderLanguage takes precedence; the session-wide partnerLanguage is
        // used only when it is null or empty. Both go through the same code mapping as myLanguage
        // so the comparison below is like for like.
        val theirLanguage = if (!senderLanguage.isNullOrEmpty()) {
            // 如果有消息级别的 senderLanguage，使用它（最准确）
            mapLanguageCodeForXunfei(senderLanguage)
        } else {
            // 如果消息级别的 senderLanguage 为空，使用会话级别的 partnerLanguage
            partnerLanguage?.let { mapLanguageCodeForXunfei(it) }
        }
        
        // Unknown partner language is reported as a match so the caller does not translate until
        // the partner's language is known.
        if (theirLanguage == null) {
            // 如果对方语种未知，默认不翻译（等待获取对方语种）
            Log.d(TAG, "isLanguageMatch: 对方语种未知，默认不翻译（等待获取对方语种）")
            return true
        }
        
        val isMatch = theirLanguage == myLanguage
        Log.d(TAG, "isLanguageMatch: myLang=$myLanguage, theirLang=$theirLanguage, senderLang=$senderLanguage, partnerLang=$partnerLanguage, match=$isMatch")
        
        return isMatch
    }

    /**
     * 更新代理支付消息的状态
     * @param orderNumber 订单号
     * @param newType 新的消息类型
     */
    fun updateAgentPayMessageStatus(orderNumber: String, newType: Int) {
        viewModelScope.launch {
            // Works on a copy so the list already handed to observers is never changed in place. A
            // null value means there is nothing to update.
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                // Any message type is checked here. Content that is not JSON throws, is logged and
                // skipped, and the loop goes on to the next message.
                try {
                    val json = JSONObject(message.content)
                    // Every message with this orderNumber is updated, not just the first one.
                    if (json.optString("orderNumber") == orderNumber) {
                        json.put("type", newType)
                        current[i] = message.copy(content = json.toString())
                        changed = true
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "updateAgentPayMessageStatus: messageId=${message.id}, error=${e.message}")
                }
            }
            // Posts only when something changed, so observers are not notified for a no-op.
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 orderNumber 定位
     * @param orderNumber 订单号
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatus(orderNumber: String, newType: Int) {
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                // 104：管理员续费消息
                if (message.type != 104) continue
                try {
                    val json = JSONObject(message.content)
                    if (json.optString("orderNumber") == orderNumber) {
                        json.put("type", newType)
                        current[i] = message.copy(content = json.toString())
                        changed = true
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "updateAdminRenewMessageStatus: messageId=${message.id}, error=${e.message}")
                }
            }
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 messageId 定位
     * @param messageId 消息ID
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatusByMessageId(messageId: String, newType: Int) {
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            // Only the first type 104 message with this id is updated. If none matches, nothing is
            // posted.
            val index = current.indexOfFirst { it.type == 104 && it.id == messageId }
            if (index < 0) return@launch
            val message = current[index]
            try {
                val json = JSONObject(message.content)
                json.put("type", newType)
                current[index] = message.copy(content = json.toString())
                _messages.postValue(current)
            } catch (e: Exception) {
                Log.e(TAG, "updateAdminRenewMessageStatusByMessageId: messageId=$messageId, error=${e.message}")
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 userUid 定位
     * @param userUid 用户UID
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatusByUserUid(userUid: String, newType: Int) {
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                if (message.type != 104) continue
                try {
                    val json = JSONObject(message.content)
                    if (json.optString("userUid") == userUid) {
                        json.put("type", newType)
                        current[i] = message.copy(content = json.toString())
                        changed = true
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "updateAdminRenewMessageStatusByUserUid: messageId=${message.id}, error=${e.message}")
                }
            }
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 receiverId 定位
     * @param receiverId 接收者ID
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatusByReceiverId(receiverId: String, newType: Int) {
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                // Matches on the Message's own receiverId field rather than a field inside the
                // JSON content, so every matching type 104 message gets the new type.
                if (message.type != 104 || message.receiverId != receiverId) continue
                try {
                    val json = JSONObject(message.content)
                    json.put("type", newType)
                    current[i] = message.copy(content = json.toString())
                    changed = true
                } catch (e: Exception) {
                    Log.e(TAG, "updateAdminRenewMessageStatusByReceiverId: messageId=${message.id}, error=${e.message}")
                }
            }
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 处理管理员续费消息的状态：查看历史消息中是否有 type=3 的消息
     * 如果有 type=3，则将同一接收者的 type=1 或 type=2 消息更新为 type=3
     */
    private fun processAdminRenewMessagesStatus(messages: MutableList<Message>) {
        // Edits the passed list in place, then posts a copy. Any failure is logged and leaves the
        // LiveData unchanged.
        try {
            Log.d(TAG, "开始处理管理员续费消息状态，消息总数: ${messages.size}")
            
            // 第一遍遍历：找出所有 type=3 的消息，记录它们的 receiverId
            val type3ReceiverIds = mutableListOf<Pair<Message, String>>()
            for (message in messages) {
                if (message.type == 104) { // 系统消息（管理员更新续费）
                    try {
                        val json = JSONObject(message.content)
                        // A missing "type" is read as 2, so such messages count as pending (1 or
                        // 2) in the second pass.
                        val type = json.optInt("type", 2)
                        if (type == 3) {
                            // 这是 type=3 的消息，记录它的 receiverId
                            val receiverId = message.receiverId ?: ""
                            // A type 3 message with a null or empty receiverId cannot be paired
                            // with anything and is skipped.
                            if (receiverId.isNotEmpty()) {
                                type3ReceiverIds.add(Pair(message, receiverId))
                                Log.d(TAG, "找到type=3的管理员续费消息: messageId=${message.id}, receiverId=$receiverId")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "解析管理员续费消息失败: messageId=${message.id}, error=${e.message}")
                    }
                }
            }
            
            if (type3ReceiverIds.isEmpty()) {
                Log.d(TAG, "没有找到type=3的管理员续费消息，无需更新")
                return
            }
            
            Log.d(TAG, "找到 ${type3ReceiverIds.size} 条type=3的管理员续费消息，开始更新对应的type=1/2消息")
            
            // 第二遍遍历：找到对应 receiverId 的 type=1 或 type=2 消息，更新为 type=3
            var updatedCount = 0
            for ((type3Message, receiverId) in type3ReceiverIds) {
                // 倒序遍历找到对应的 type=1 或 type=2 消息（最新的）
                for (i in messages.size - 1 downTo 0) {
                    val message = messages[i]
                    // The type 3 message itself is excluded.
                    if (message.type == 104 && message.id != type3Message.id) {
                        try {
                            val json = JSONObject(message.content)
                            val currentType = json.optInt("type", 2)
                            
                            // 检查发送者是否为该 receiverId，且当前消息是 type=1 或 type=2
                            if (message.senderId == receiverId && (currentType == 1 || currentType == 2)) {
                                // 更新 JSON 中的 type 字段为 3
                                json.put("type", 3)
                                val newContent = json.toString()
                                
                                // 更新 Message 对象的 content 字段
                                val updatedMessage = message.copy(content = newContent)
                                messages[i] = updatedMessage
                                updatedCount++
                                
                                Log.d(TAG, "更新管理员续费消息成功: messageId=${message.id}, receiverId=$receiverId, oldType=$currentType, newType=3")
                                // Only one message is promoted per type 3 message. Because the
                                // promoted one is now type 3, a second type 3 message for the same
                                // receiver promotes the next older pending one.
                                break // 找到并更新后跳出内层循环
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "解析管理员续费消息失败: messageId=${message.id}, error=${e.message}")
                        }
                    }
                }
            }
            
            // 如果更新了消息，刷新 UI
            if (updatedCount > 0) {
                _messages.postValue(messages.toList())
                Log.d(TAG, "管理员续费消息状态更新完成，已更新 $updatedCount 条消息，已刷新UI")
            } else {
                Log.d(TAG, "未找到需要更新的管理员续费消息")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "处理管理员续费消息状态失败: ${e.message}", e)
        }
    }

    data class ImageUrls(val originalUrl: String?, val thumbnailUrl: String?)
}
