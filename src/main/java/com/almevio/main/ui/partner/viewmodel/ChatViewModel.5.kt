package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.TranslationCacheManager
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    private val _messages = MutableLiveData<List<Message>>(emptyList())
    private val messageList = mutableListOf<Message>()
    private var partnerLanguage: String? = null // 存储聊天对象的语言
    private var currentConversationId: String? = null

    companion object {
        private const val TAG = "ChatViewModel"
    }

    private fun updateMessageInternal(message: Message) {
        // This reads the LiveData snapshot, not messageList. postValue lets it run from a
        // background callback. If several posts happen before the main thread runs, only the last
        // one is kept.
        val currentList = _messages.value?.toMutableList() ?: return
        val index = currentList.indexOfFirst { it.id == message.id }
        android.util.Log.d("ChatViewModel", "🔥 updateMessageInternal: messageId=${message.id}, translation='${message.translation}', index=$index")
        if (index != -1) {
            currentList[index] = message
            _messages.postValue(currentList)
            android.util.Log.d("ChatViewModel", "🔥 已更新消息列表并postValue")
        } else {
            android.util.Log.e("ChatViewModel", "❌ 消息未找到，无法更新: messageId=${message.id}")
        }
    }

    /**
     * 更新单条消息
     * @param message 更新后的消息对象
     */
    fun updateMessage(message: Message) {
        val index = messageList.indexOfFirst { it.id == message.id }
        if (index != -1) {
            messageList[index] = message
            // setValue must run on the main thread. An unknown id changes nothing.
            _messages.value = messageList.toList()
        }
    }

    // 语言检测（简化版，基于字符特征）
    fun detectLanguage(text: String): String {
        if (text.isEmpty()) return "en"

        // 优化语言检测逻辑，优先检测强特征语言（CJK），避免拉丁语系误判
        var chineseCount = 0 // 中文
        var latinCount = 0 // 拉丁字母（英文、法文等，不含越南语专有字符）
        var japaneseCount = 0 // 日文假名
        var koreanCount = 0 // 韩文
        var vietnameseCount = 0 // 越南语（包括专有字符和变音字符）

        // Branch order decides the bucket, and each char counts at most once in this loop. Spaces
        // and anything outside the listed ranges (Latin-1 accents, emoji) are ignored. Digits and
        // ASCII punctuation count as Latin.
        for (char in text) {
            when {
                // 中文汉字范围
                char in '\u4E00'..'\u9FFF' -> chineseCount++

                // 英文/拉丁字符范围 (避开带变音符号的越南语范围)
                // 仅计数基础拉丁字符，不包括扩展拉丁字符（如 U+00C0-00FF），因为越南语也使用这些字符
                char in '!'..'~' -> latinCount++

                // 日文平假名和片假名
                char in '\u3040'..'\u30FF' -> japaneseCount++

                // 韩文
                char in '\uAC00'..'\uD7A3' -> koreanCount++

                // 越南语扩展字符 (Latin Extended-A 与 Latin Extended Additional)
                char in '\u0100'..'\u017F' ||  // Latin Extended-A (includes some Vietnamese)
                char in '\u1EA0'..'\u1EF9' -> vietnameseCount++  // Vietnamese Extended Latin
            }
        }

        // Check for specific Vietnamese characters
        var hasVietnameseSpecificDiacritics = false
        // This loop only sets the flag. The matching characters are counted separately below.
        for (char in text) {
            // 检查越南语专用的变音符号大写和小写
            val vietnameseDiacritics =
                "áàảãạéèẻẽẹíìỉĩịóòỏõọúùủũụýỳỷỹỵđĐ"
            if (vietnameseDiacritics.contains(char)) {
                hasVietnameseSpecificDiacritics = true
                break
            }
        }

        // 将检测到的特殊字符加入越南语计数
        if (hasVietnameseSpecificDiacritics) {
            // 统计有多少个特殊变音符号
            var diacriticCount = 0
            // Characters such as đ or ạ are both in the ranges above and in this list, so they are
            // counted twice. Latin-1 ones such as à are counted only here.
            for (char in text) {
                val vietnameseDiacritics =
                    "áàảãạéèẻẽẹíìỉĩịóòỏõọúùủũụýỳỷỹỵđĐ"
                if (vietnameseDiacritics.contains(char)) {
                    diacriticCount++
                }
            }
            vietnameseCount += diacriticCount
        }

        // 优先判断强特征语言 (CJK)
        return when {
            // 1. 汉字数量不少于其他各类字符时视为中文
            chineseCount >= latinCount && chineseCount >= japaneseCount && chineseCount >= koreanCount && chineseCount >= vietnameseCount ->
                "zh"

            // 2. 日文、韩文同理
            japaneseCount >= latinCount && japaneseCount >= chineseCount && japaneseCount >= koreanCount && japaneseCount >= vietnameseCount ->
                "ja"

            koreanCount >= latinCount && koreanCount >= chineseCount && koreanCount >= japaneseCount && koreanCount >= vietnameseCount ->
                "ko"

            // Vietnamese uses Latin script so it can be confused with English/French
            // We need either: (1) clear vietnamese-specific diacritics or (2) a count at least equal to the Latin count
            vietnameseCount > 0 && (vietnameseCount >= latinCount || hasVietnameseSpecificDiacritics) ->
                "vi"

            else ->
                "en" // 默认英文
        }
    }

    // 翻译文本
    private fun translateText(
        text: String,
        fromLang: String,
        toLang: String,
        callback: (String?) -> Unit
    ) {
        NiuTranslationHelper.translate(text, fromLang, toLang) { translatedText, _ ->
            callback(translatedText)
        }
    }

    // 语言代码统一映射（将各种语言代码变体统一为标准代码）
    fun normalizeLanguageCode(langCode: String): String {
        // Matching is by lowercase prefix, so "EN-us" becomes "en" and "de_DE" becomes "de".
        // Unlisted codes are cut only at a hyphen, so "pt-BR" gives "pt" while "pt_BR" stays
        // "pt_br".
        if (langCode.isEmpty()) return "en"

        val normalized = langCode.lowercase()

        return when {
            // 中文变体
            normalized.startsWith("zh") || normalized == "cn" -> "zh"
            // 英文变体
            normalized.startsWith("en") -> "en"
            // 日文变体
            normalized.startsWith("ja") || normalized == "jp" -> "ja"
            // 韩文变体
            normalized.startsWith("ko") || normalized == "kr" -> "ko"
            // 越南语
            normalized.startsWith("vi") -> "vi"
            // 法语
            normalized.startsWith("fr") -> "fr"
            // 德语
            normalized.startsWith("de") -> "de"
            // 西班牙语
            normalized.startsWith("es") -> "es"
            // 俄语
            normalized.startsWith("ru") -> "ru"
            // 阿拉伯语
            normalized.startsWith("ar") -> "ar"
            // 泰语
            normalized.startsWith("th") -> "th"
            // 其他语言，取连字符前的部分
            else -> normalized.split("-")[0]
        }
    }

    // 语言代码映射
    private fun mapLanguageCode(langCode: String): String {
        // Chinese maps the opposite way from normalizeLanguageCode ("zh" becomes "cn"). Unmatched
        // codes keep their original case.
        return when (langCode.lowercase()) {
            "zh", "zh-cn", "zh-tw", "zh-hk", "cn" -> "cn"
            "en" -> "en"
            "ja", "jp" -> "ja"
            "ko", "kr" -> "ko"
            "vi" -> "vi"
            "fr" -> "fr"
            "de" -> "de"
            "es" -> "es"
            "ru" -> "ru"
            "ar" -> "ar"
            "th" -> "th"
            else -> langCode // 其他语言直接返回
        }
    }

    // ========== 翻译结果缓存相关方法 ==========

    /**
     * 解析消息对应的会话标识，用于缓存读写
     */
    private fun resolveConversationIdForCache(message: Message): String? {
        // Priority order: a group message is always keyed by its group. Otherwise the current
        // conversation wins over receiver and sender. groupId is checked with isNullOrEmpty and
        // the others with isNullOrBlank, so a blank but non-empty groupId is still used.
        return when {
            !message.groupId.isNullOrEmpty() -> message.groupId
            !currentConversationId.isNullOrEmpty() -> currentConversationId
            !message.receiverId.isNullOrBlank() -> message.receiverId
            !message.senderId.isNullOrBlank() -> message.senderId
            else -> null
        }
    }

    /**
     * 计算消息在缓存中的唯一标识
     */
    private fun getMessageCacheKey(message: Message): String? {
        return when {
            // imMsgId is preferred. Once it is filled in, the key for the same message changes
            // from id to imMsgId.
            !message.imMsgId.isNullOrBlank() -> message.imMsgId
            !message.id.isNullOrBlank() -> message.id
            else -> null
        }
    }

    /**
     * 尝试从缓存获取指定消息和目标语言的翻译结果
     */
    private suspend fun getCachedTranslation(message: Message, targetLang: String): String? {
        // Both ids are resolved before switching to IO. If either is missing, the cache is never
        // touched.
        val conversationId = resolveConversationIdForCache(message) ?: return null
        val messageId = getMessageCacheKey(message) ?: return null

        return withContext(Dispatchers.IO) {
            TranslationCacheManager.getTranslation(
                getApplication<Application>(),
                conversationId,
                messageId,
                targetLang
            )
        }
    }

    /**
     * 将翻译结果写入缓存
     */
    private fun saveTranslationToCache(message: Message, targetLang: String, translatedText: String) {
        val conversationId = resolveConversationIdForCache(message) ?: return
        val messageId = getMessageCacheKey(message) ?: return
        // The write is fire-and-forget. It is cancelled if the ViewModel is cleared first, and
        // callers cannot tell when it completes.
        viewModelScope.launch(Dispatchers.IO) {
            TranslationCacheManager.saveTranslation(
                getApplication<Application>(),
                conversationId,
                messageId,
                targetLang,
                translatedText
            )
        }
    }

    /**
     * 发送消息，单聊时按需预翻译（content 保持原文，JSON 数据放入 cloudCustomData）
     * @param message 消息对象（content 已设置为原文）
     * @param offlinePushInfo 离线推送信息
     * @param senderLanguage 发送方语言
     * @param originalText 原始文本或多语言JSON
     */
    fun sendMessageWithTranslation(
        message: Message,
        offlinePushInfo: V2TIMOfflinePushInfo?,
        senderLanguage: String,
        originalText: String
    ) {
        Log.d(TAG, "========== sendMessageWithTranslation 开始 ==========")
        Log.d(TAG, "消息类型: ${message.type}")
        Log.d(TAG, "是否群聊: ${message.groupId != null}")
        Log.d(TAG, "原始消息内容: ${message.content}")
        Log.d(TAG, "传入的文本内容: $originalText")
        
        // ✅ 检查 originalText 是否为多语言JSON格式
        // 群聊：{"original":"xxx",...} | 单聊：{"original":"xxx"}
        val trimmed = originalText.trim()
        // Only the outer braces are checked. The text is not parsed, so any brace-wrapped string
        // goes into cloudCustomData verbatim.
        if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
            val isGroupChat = message.groupId != null
            if (isGroupChat) {
                Log.d(TAG, "✅ 检测到群聊多语言JSON")
            } else {
                Log.d(TAG, "✅ 检测到单聊JSON格式 {\"original\":\"xxx\"}")
            }
            Log.d(TAG, "原文content: ${message.content}")
            Log.d(TAG, "JSON数据: $originalText")
            
            // ✅ 将JSON存入cloudCustomData，content保持原文（多语言JSON的original字段）
            message.cloudCustomData = originalText
            // ⚠️ 重要：content 保持原文，不要修改！JSON 在 cloudCustomData 中
            Log.d(TAG, "设置cloudCustomData为JSON，content保持原文")
        } else {
            Log.d(TAG, "⚠️ 非JSON格式，正常发送")
        }

        Log.d(TAG, "准备发送消息 - content: ${message.content}, cloudCustomData: ${message.cloudCustomData}")
        // The message is sent before any translation is attempted, so translation never delays the
        // send.
        sendMessageWithCloudCustomData(message, offlinePushInfo)
        Log.d(TAG, "========== sendMessageWithTranslation 完成 ==========")

        // 仅对单聊中 type 为 1 的消息进行预翻译
        if (message.groupId == null && message.type == 1) {
            // 检测文本语言
            val detectedLang = detectLanguage(originalText)
            // This is the language only, without region, e.g. "zh" for both zh-CN and zh-TW.
            val myLanguage = Locale.getDefault().language
            val partnerLang = partnerLanguage

            // 双方都是中文（zh / cn / zh-*）时不需要翻译
            val partnerIsChinese = partnerLang != null && (partnerLang.equals("zh", true)
                    || partnerLang.equals("cn", true) || partnerLang.startsWith("zh-", true))
            val bothChinese = partnerIsChinese && (myLanguage.equals("zh", true)
                    || myLanguage.equals("cn", true) || myLanguage.startsWith("zh-", true))

            // 对方语言已知且与我的语言不同（互不为前缀）时才预翻译
            if (partnerLang != null && !bothChinese && partnerLang != myLanguage
                && !partnerLang.startsWith(myLanguage) && !myLanguage.startsWith(partnerLang)
            ) {
                Log.d(TAG, "需要预翻译消息: 我的语言=$myLanguage, 对方语言=$partnerLang")
                translateText(originalText, detectedLang, partnerLang ?: "en") { translatedText ->
                    if (!translatedText.isNullOrEmpty() && translatedText != originalText) {
                        Log.d(TAG, "预翻译完成: messageId=${message.id}, $detectedLang -> '$translatedText'")
                    } else {
                        Log.w(TAG, "预翻译未完成或失败: messageId=${message.id}")
                    }
                }
                return
            }
            Log.d(TAG, "无需预翻译消息: 我的语言=$myLanguage, 对方语言=$partnerLang")
        }
    }
}
