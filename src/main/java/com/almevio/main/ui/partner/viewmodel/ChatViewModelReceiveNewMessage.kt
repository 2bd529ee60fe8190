/*
 * Handles a message pushed from the IM SDK for the chat view model. Locally revoked messages are
 * dropped before conversion. For the user's own messages, it first tries to attach the SDK msgID
 * to a pending local copy rather than add a duplicate. A pending copy must have the same type, no
 * imMsgId yet, a timestamp within 10 seconds and content that passes isSameContent. Messages that
 * match nothing go to addNewMessage; incoming text from others may then be translated
 * asynchronously through updateMessage.
 */
package com.almevio.main.ui.partner.viewmodel

import android.app.Application

import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMMessage

import java.util.Locale

/**
 * 接收新消息（支持ID匹配和内容匹配）
 */
internal fun ChatViewModel.receiveNewMessageTask(v2TIMMessage: V2TIMMessage) {
    // 第一层防御：忽略已撤回的消息，确保该消息永远不会被加入UI列表
    if (v2TIMMessage.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
        android.util.Log.d("ChatViewModel", "忽略已撤回的消息: msgId=${v2TIMMessage.msgID}")
        return
    }
    
    val message = convertV2TIMMessageToMessage(v2TIMMessage)
    
    // 💡 针对自己发送的消息，尝试匹配并更新本地消息的 imMsgId
    if (message.isSelf) {
        android.util.Log.d("ChatViewModel", "收到自己发送的消息: type=${message.type}, content=${message.content.take(20)}, timestamp=${message.timestamp}")
        
        // 从后往前遍历，找到第一条匹配的本地消息
        var matched = false
        // The list is walked from the end so the most recent pending copy wins, and the break
        // stops at the first match. An older identical pending message therefore keeps a null
        // imMsgId.
        for (i in messageList.indices.reversed()) {
            val item = messageList[i]
            if (item.isSelf && item.type == message.type && item.imMsgId == null) {
                 // 统一时间戳单位为秒：大于 10000000000 的视为毫秒并转换
                 val itemTs = if (item.timestamp > 10000000000L) item.timestamp / 1000 else item.timestamp
                 // Values above 10,000,000,000 are taken as milliseconds, so both sides compare in
                 // seconds. For example, 1700000000123 becomes 1700000000, while 1700000000 is
                 // left as is.
                 val messageTs = if (message.timestamp > 10000000000L) message.timestamp / 1000 else message.timestamp
                 // Despite the name, this difference is in seconds. For example, 1700000005
                 // against 1700000000 gives 5, which passes the 10-second check; the same value
                 // also feeds the 2-second fallback in isSameContent.
                 val timeDiffMs = Math.abs(itemTs - messageTs)
                 val isTimeMatch = timeDiffMs < 10 // 时间阈值 10 秒
                 
                 // 计算内容匹配
                 val isContentMatch = isSameContent(message, item, timeDiffMs)
                 
                 android.util.Log.d("ChatViewModel", "匹配检查: isSelf=${item.isSelf}, type=${item.type}==${message.type}, contentMatch=$isContentMatch, timeDiff=${timeDiffMs}s, imMsgId=${item.imMsgId}")
                 
                 if (isTimeMatch && isContentMatch) {
                     android.util.Log.d("ChatViewModel", "✅ 找到本地消息，更新imMsgId: localId=${item.id}, imMsgId=${v2TIMMessage.msgID}")
                     // The list element is changed in place, so no index replacement is needed;
                     // only the republish below makes observers see it.
                     item.imMsgId = v2TIMMessage.msgID
                     matched = true
                     break // 更新第一个匹配的即可（倒序遍历，即最近的一条）
                 }
            }
        }
        
        if (matched) {
            // Posting a new list copy gives observers a fresh instance, and the return keeps the
            // server echo from showing as a second bubble.
            _messages.value = messageList.toList()
            return // 更新完成，不再重复添加
        } else {
            // With no match, control falls through, so the user's own message is added like any
            // other.
            android.util.Log.w("ChatViewModel", "❌ 未找到对应的本地消息，添加为新消息: msgId=${message.id}, messageListSize=${messageList.size}")
        }
    }
    
    // 处理新消息
    addNewMessage(message)
    
    // 处理新消息的智能翻译
    if (message.type == Message.TYPE_TEXT && !message.isSelf) {
        // Auto-translation only covers text from other users; the user's own messages and media
        // are never translated here.
        val hasTranslation = !message.translation.isNullOrEmpty()

        if (!hasTranslation && isAutoTranslateEnabled) {
            android.util.Log.d("ChatViewModel", "智能翻译检查: 消息已有翻译=$hasTranslation")
            android.util.Log.d("ChatViewModel", "接收到新消息，尝试智能翻译: ${message.content}")
            
            // 预先判断语言是否匹配
            val isLangMatch = isLanguageMatch(message.content, message.senderLanguage)
            
            if (isLangMatch) {
                android.util.Log.d("ChatViewModel", "✅ 新消息: 语种一致，跳过翻译")
            } else {
                android.util.Log.d("ChatViewModel", "新消息: 语种不一致，需要翻译")
                // A placeholder translation is published before the async call so the UI shows
                // progress. The callback below then overwrites it on the same object.
                message.translation = getApplication<Application>().getString(R.string.chat_translating)
                updateMessage(message)

                // 1. 确定目标语言
                val targetLanguage = Locale.getDefault().language

                // 2. 确定原文语言
                val originalLanguage: String = detectLanguage(message.content)

                // 3. 执行翻译，传入目标语言
                translateText(message.content, originalLanguage, targetLanguage) { translatedText ->
                    // 翻译完成后更新消息
                    message.translation = translatedText
                    // The closure holds the same Message instance, so updateMessage receives
                    // whatever translateText delivered in place of the placeholder.
                    updateMessage(message)
                }
            }
        }
    }
}

/**
 * 辅助函数：检查本地消息 (item) 和接收到的消息 (message) 内容是否一致。
 */
private fun isSameContent(message: Message, item: Message, timeDiff: Long): Boolean {
    // The caller has already required equal types, so branching on the incoming type covers both
    // messages.
    return when (message.type) {
        Message.TYPE_TEXT -> {
            // 文本消息：完全匹配
            item.content == message.content
        }
        // When both sides have a mediaPath, it is compared first. The thumbnail check is repeated
        // afterwards so that a pair where one side lacks a path can still match.
        Message.TYPE_IMAGE -> {
            // 图片匹配逻辑：
            // 1. 优先匹配本地 mediaPath (最准确)
            // 2. 其次匹配 thumbnailUrl (可能因服务器URL相同而匹配)
            // 3. 如果本地路径和缩略图均不匹配，接受时间差 < 2s
            if (!item.mediaPath.isNullOrEmpty() && !message.mediaPath.isNullOrEmpty()) {
                // 本地路径相同，认为匹配
                if (item.mediaPath == message.mediaPath) return true
                // 如果路径不同（可能是 URL vs Path），则再次检查缩略图 URL
                if (item.thumbnailUrl.isNonEmptyEquals(message.thumbnailUrl)) return true
            }
            // 缩略图 URL 均非空且相同时匹配
            if (item.thumbnailUrl.isNonEmptyEquals(message.thumbnailUrl)) return true
            // 兜底：时间差小于2秒视为匹配
            timeDiff < 2L
        }
        // Path matches are tried first. Without one, a stricter 2-second window applies inside the
        // outer 10-second one.
        Message.TYPE_VIDEO -> {
            // 视频消息：匹配本地路径 (videoFilePath 或 mediaPath)
            if (item.videoFilePath.isNonEmptyEquals(message.videoFilePath)) return true
            if (item.mediaPath.isNonEmptyEquals(message.mediaPath)) return true
            timeDiff < 2L
        }
        // Files follow the same order: URL, then path, then a gap under 2 seconds.
        Message.TYPE_FILE -> {
            // 匹配 fileUrl 或 mediaPath
            if (item.fileUrl.isNonEmptyEquals(message.fileUrl)) return true
            if (item.mediaPath.isNonEmptyEquals(message.mediaPath)) return true
            timeDiff < 2L
        }
        // Voice checks mediaPath before fileUrl, then falls back to the 2-second window.
        Message.TYPE_VOICE -> {
            // 匹配 mediaPath 或 fileUrl
            if (item.mediaPath.isNonEmptyEquals(message.mediaPath)) return true
            if (item.fileUrl.isNonEmptyEquals(message.fileUrl)) return true
            timeDiff < 2L
        }
        else -> {
             // 其他类型：只按类型和时间匹配
            true
        }
    }
}

/**
 * String 扩展函数：检查两个字符串是否非空且相等。
 */
private fun String?.isNonEmptyEquals(other: String?): Boolean {
    // Two nulls or two empty strings give false, so fields missing on both sides never count as a
    // match.
    return !this.isNullOrEmpty() && !other.isNullOrEmpty() && this == other
}
