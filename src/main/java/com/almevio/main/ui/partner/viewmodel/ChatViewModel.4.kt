package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * The published value is always a fresh copy of messageList, so observers never see later
     * in-place edits.
     */
    private val _messages = MutableLiveData<List<Message>>(emptyList())
    // LiveData用于通知UI更新
    private val messages: LiveData<List<Message>> = _messages
    
    private val _errorMessage = MutableLiveData<String>("")
    
    // 消息列表
    private val messageList = mutableListOf<Message>()
    
    // 自动翻译设置
    var isAutoTranslateEnabled = true
    
    /**
     * 异步处理图片消息
     */
    private fun processImageMessagesAsync(messages: List<Message>) {
        // viewModelScope cancels this work when the ViewModel is cleared.
        viewModelScope.launch {
            processImageMessages(messages, this@ChatViewModel)
        }
    }
    
    /**
     * 添加新消息到本地消息列表
     * @param message 要添加的消息
     */
    fun addNewMessage(message: Message) {
        try {
            // The id is the only key for de-duplication, removal and translation write-back, so a
            // blank id would make the message unreachable later.
            if (message.id.isBlank()) {
                Log.e("ChatViewModel", "消息ID为空，无法添加")
                return
            }
            val existingIndex = messageList.indexOfFirst { it.id == message.id }
            // A message already in the list is replaced in place. No divider is added and the list
            // order stays the same, so status updates do not reorder the chat.
            if (existingIndex >= 0) {
                // 如果消息已存在，替换为新消息（用于更新状态等）
                Log.d("ChatViewModel", "消息已存在，更新消息: id=${message.id}, content=${message.content}")
                messageList[existingIndex] = message
            } else {
                // 消息不存在，添加到列表
                Log.d("ChatViewModel", "消息不存在，添加新消息")
                
                // Check if we need a timestamp message for the previous message
                if (messageList.isNotEmpty()) {
                    val lastMessage = messageList.last()
                    val currentSeconds = System.currentTimeMillis() / 1000
                    val timeDifferenceSeconds = currentSeconds - lastMessage.timestamp
                    // The gap is measured in seconds, so message timestamps are assumed to be in
                    // seconds. For example, a last message at 1000 and now at 1301 gives 301,
                    // which adds a divider. Incoming type 102 dividers never trigger another
                    // divider.
                    if (timeDifferenceSeconds > 300 && message.type != 102) { // 5 minutes = 300 seconds
                        // The divider is stamped with the current time rather than the message's
                        // own timestamp, and its id "time_<seconds>" can repeat if two dividers
                        // are added within the same second.
                        val timestampMessage = Message(
                            id = "time_${currentSeconds}",
                            type = 102,
                            content = "",
                            senderName = "",
                            senderAvatar = "",
                            groupId = message.groupId,
                            timestamp = currentSeconds,
                            1
                        )
                        messageList.add(timestampMessage)
                        Log.d("ChatViewModel", "添加时间戳消息: ${timestampMessage.timestamp}")
                    }
                } else if (message.type != 102) { // If it's the first message, add a timestamp
                    val currentSeconds = System.currentTimeMillis() / 1000
                    val timestampMessage = Message(
                        id = "time_${currentSeconds}",
                        type = 102,
                        content = "",
                        senderName = "",
                        senderAvatar = "",
                        groupId = message.groupId,
                        timestamp = currentSeconds,
                        1
                    )
                    messageList.add(timestampMessage)
                    Log.d("ChatViewModel", "添加首条时间戳消息: ${timestampMessage.timestamp}")
                }
                
                // Add the actual message
                messageList.add(message)
            }
            
            // 更新UI
            _messages.value = messageList.toList()
            
            // 检查是否需要翻译新消息
            translateIfNeeded(message)
            
            // 检查是否需要异步处理图片
            if (message.type == 2) { // 图片消息
                // A replaced image message is processed again as well.
                processImageMessagesAsync(listOf(message))
            }
            
        } catch (e: Exception) {
            // The LiveData value setter throws when called off the main thread. That failure, like
            // any other, is only logged here, and messageList may already hold a change that was
            // never published.
            Log.e("ChatViewModel", "添加新消息异常", e)
        }
    }
    
    /**
     * 移除消息（基于消息ID）
     */
    fun removeMessage(messageId: String) {
        try {
            if (messageId.isBlank()) {
                Log.e("ChatViewModel", "消息ID为空，无法移除")
                return
            }
            // Unlike revocation, removal matches only the local id, not imMsgId.
            val messageIndex = messageList.indexOfFirst { it.id == messageId }
            if (messageIndex >= 0) {
                val removedMessage = messageList.removeAt(messageIndex)
                Log.d("ChatViewModel", "移除消息: id=$messageId, type=${removedMessage.type}")
                _messages.value = messageList.toList()
            } else {
                Log.w("ChatViewModel", "未找到要移除的消息: id=$messageId")
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "移除消息异常", e)
        }
    }
    
    /**
     * 检查两个语言代码是否相同
     * @param lang1 语言代码1（可以是设备语言或消息语言）
     * @param lang2 语言代码2（可以是设备语言或消息语言）
     * @return true 如果规范化后的语言代码相同
     */
    private fun isSameLanguage(lang1: String, lang2: String): Boolean {
        // 去掉地区后缀并统一小写，例如 zh-CN -> zh
        fun normalizeLang(lang: String): String =
            lang.trim().lowercase().substringBefore('-').substringBefore('_')
        
        val normalized1 = normalizeLang(lang1)
        val normalized2 = normalizeLang(lang2)
        val result = normalized1 == normalized2
        Log.d("ChatViewModel", "语言比较: '$lang1'(规范化后:$normalized1) vs '$lang2'(规范化后:$normalized2) = $result")
        return result
    }
    
    fun clearErrorMessage() {
        _errorMessage.value = ""
    }
    
    /**
     * 发送消息（使用云端自定义数据）
     * @param message 消息对象
     * @param offlinePushInfo 离线推送信息（可选）
     */
    private fun sendMessageWithCloudCustomData(message: Message, offlinePushInfo: V2TIMOfflinePushInfo?) {
        viewModelScope.launch {
            sendMessageWithCloudCustomDataTask(message, offlinePushInfo, this@ChatViewModel)
        }
    }
    
    /**
     * 检查并执行智能自动翻译
     * 重新检测接收到的消息内容的语言，而不是依赖发送者的语言
     */
    private fun translateIfNeeded(message: Message) {
        // 只翻译文本消息，且自动翻译功能开启，且不是自己发送的消息
        if (message.type == 1 && isAutoTranslateEnabled && !message.isSelf) {
            // 如果消息已经有翻译结果，跳过翻译，避免重复翻译
            if (!message.translation.isNullOrEmpty()) {
                Log.d("ChatViewModel", "✅ 消息已有翻译，跳过translateIfNeeded: 原文='${message.content}', 译文='${message.translation}'")
                return
            }
            
            Log.d("ChatViewModel", "========== 翻译检查（translateIfNeeded） ==========")
            Log.d("ChatViewModel", "消息内容: '${message.content}'")
            
            // 首先检查语种是否一致，如果一致则跳过翻译
            if (isLanguageMatch(message.content, message.senderLanguage)) {
                Log.d("ChatViewModel", "✅ 语种一致，跳过翻译")
                return
            }
            
            // 语种不一致，继续检测语言进行翻译
            val detectedLang = detectLanguage(message.content)
            
            // This returns the bare language code. The region suffix is not included.
            val deviceLanguage = Locale.getDefault().language
            val normalizedTargetLang = normalizeLanguageCode(deviceLanguage)
            
            Log.d("ChatViewModel", "检测语言: $detectedLang")
            Log.d("ChatViewModel", "设备语言: $deviceLanguage")
            
            // 智能翻译逻辑：只有当消息的实际语言与设备语言不同时，才需要翻译
            val needsTranslation = !isSameLanguage(detectedLang, deviceLanguage)
            
            if (needsTranslation) {
                Log.d("ChatViewModel", "智能翻译: 消息语言($detectedLang)与设备语言($deviceLanguage)不同，需要翻译")
                // 检查缓存，如果有缓存直接使用
                viewModelScope.launch {
                    val cachedTranslation = getCachedTranslation(message, normalizedTargetLang)
                    if (!cachedTranslation.isNullOrEmpty()) {
                        // 找到缓存，直接更新UI
                        val messageIndex = messageList.indexOfFirst { it.id == message.id }
                        // The lookup runs after the cache call has resumed, so the message may
                        // have been removed by then. Copying the current list entry keeps any
                        // changes made since the call started.
                        if (messageIndex != -1) {
                            messageList[messageIndex] = messageList[messageIndex].copy(translation = cachedTranslation)
                            // 更新UI
                            _messages.value = messageList.toList()
                            Log.d("ChatViewModel", "命中翻译缓存: ${message.content} -> $cachedTranslation")
                        }
                        return@launch
                    }
                    
                    // 没有缓存，执行翻译
                    // 使用检测到的实际语言作为源语言
                    translateText(message.content, detectedLang, deviceLanguage,
                        translateResultCallback(message, this@ChatViewModel, normalizedTargetLang)
                    )
                }
            } else {
                Log.d("ChatViewModel", "消息语言($detectedLang)与设备语言($deviceLanguage)相同，无需翻译")
            }
        }
    }
    
    fun updateMessageMediaPath(messageId: String, newPath: String) {
        viewModelScope.launch {
            // 查找消息并更新路径
            val updatedList = messageList.toMutableList()
            val messageIndex = updatedList.indexOfFirst { it.id == messageId }
            
            if (messageIndex != -1) {
                val message = updatedList[messageIndex]
                updatedList[messageIndex] = message.copy(videoUrl = newPath)
                
                // 更新内部消息列表
                messageList.clear()
                messageList.addAll(updatedList)
                
                // 更新LiveData
                _messages.value = messageList.toList()
                
                Log.d("ChatViewModel", "消息媒体路径已更新: id=$messageId, newPath=$newPath")
            }
        }
    }
    
    /**
     * 接收新消息
     */
    fun receiveNewMessage(v2TIMMessage: V2TIMMessage) {
        // 处理自定义消息 (elemType = 2 是 TIMCustomElem)
        if (v2TIMMessage.elemType == 2) {
            // 自定义消息已在businessMessage方法中处理，这里直接返回，避免重复处理
            Log.d("ChatViewModel", "receiveNewMessage: 自定义消息已在 businessMessage 中处理，忽略原始消息: msgId=${v2TIMMessage.msgID}")
            // Custom elements are skipped here because businessMessage already handles them.
            // Letting them through would process the message twice.
            return
        }
        
        // 在协程中异步处理消息
        viewModelScope.launch {
            receiveNewMessageTask(v2TIMMessage, this@ChatViewModel)
        }
    }

    /**
     * 标记消息已撤回，并保留原始消息内容以便重新编辑（群聊和单聊统一处理）
     * @param msgID 被撤回消息的ID
     * @param tips Tips 消息内容（包含重新编辑提示）
     */
    fun markMessageRevoked(msgID: String, tips: String) {
        // The coroutine runs on Main because the LiveData value is set directly below.
        viewModelScope.launch(Dispatchers.Main) {
            // The local id and the IM id can differ, so either one identifies the revoked message.
            val index = messageList.indexOfFirst { message ->
                message.id == msgID || message.imMsgId == msgID
            }
            if (index == -1) {
                Log.w("ChatViewModel", "未在消息列表中找到被撤回的消息: msgId=$msgID")
                return@launch
            }
            val currentMessage = messageList[index]
            // 如果已经是撤回状态且 tips 相同，则忽略重复通知
            if (currentMessage.type == 101 && currentMessage.content == tips) {
                Log.d("ChatViewModel", "消息已标记为撤回状态，忽略重复处理: msgId=$msgID")
                return@launch
            }
            // 获取"重新编辑"关键字，用于判断 tips 是否包含它
            val tipsContent = getApplication<Application>().getString(R.string.chat_revoke_re_edit)
            // 如果 tips 包含"重新编辑"关键字，且是自己发送的消息，则将原文作为重新编辑内容
            val reEditContent = if (currentMessage.isSelf 
                && currentMessage.type == 1 
                && tips.contains(tipsContent) 
                && currentMessage.content.isNotEmpty()) {
                currentMessage.content
            } else {
                null
            }
            // 将消息转换为系统“撤回”消息（type=101），UI 会以居中 Tips 形式展示
            val updated = currentMessage.copy(
                id = currentMessage.id,
                type = 101,
                content = tips,
                senderName = "",
                senderAvatar = "",
                groupId = currentMessage.groupId,
                timestamp = currentMessage.timestamp,
                1,
                videoUrl = null,
                null,
                null,
                null,
                null,
                translation = null,
                imMsgId = msgID,
                reEditContent = reEditContent
            )
            messageList[index] = updated
            _messages.value = messageList.toList()
        }
    }
}
