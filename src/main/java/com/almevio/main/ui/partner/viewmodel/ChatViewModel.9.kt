package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ChatViewModel(application: Application) : AndroidViewModel(application) {
    private val _messages = MutableLiveData<List<Message>>(emptyList())

    private var partnerLanguage: String? = null

    fun extractTextFromMultiLanguageMessage(
        jsonMessage: String,
        originalContent: String?,
        conversationId: String? = null,
        messageId: String? = null,
        senderLanguage: String? = null,
        isGroupChat: Boolean = false,
        isSelf: Boolean = false
    ): Pair<String, String?> {
        Log.d("ChatViewModel", "========== 开始提取多语言消息文本 ==========")
        Log.d("ChatViewModel", "原始JSON消息: $jsonMessage")
        Log.d("ChatViewModel", "原始消息内容(content): $originalContent")
        Log.d("ChatViewModel", "发送方语种: $senderLanguage")
        Log.d("ChatViewModel", "是否群聊: $isGroupChat")
        Log.d("ChatViewModel", "是否自己发送: $isSelf")

        var translation: String? = null

        try {
            val jsonObject = JSONObject(jsonMessage)
            
            // 使用当前选择的语言来决定目标翻译语言
            val currentSelectedLang = LanguageUtils.getCurrentSelectedLanguageCode(getApplication<Application>())
            val myLanguage = mapLanguageCodeForXunfei(currentSelectedLang)
            Log.d("ChatViewModel", "当前用户语种: $currentSelectedLang -> 映射后: $myLanguage")
            // The "origional" key wins over originalContent; without either, text is empty.
            val text = if (jsonObject.has("origional")) {
                Log.d("ChatViewModel", "⚠️ 检测到iOS拼写错误字段 'origional'，已兼容处理")
                jsonObject.getString("origional")
            } else {
                originalContent ?: ""
            }

            // Sender language precedence: explicit senderLanguage, then partnerLanguage, then
            // detection from text. Null only when all three are missing or empty.
            val effectiveSenderLang = when {
                !senderLanguage.isNullOrEmpty() -> mapLanguageCodeForXunfei(senderLanguage)
                partnerLanguage != null -> mapLanguageCodeForXunfei(partnerLanguage!!)
                text.isNotEmpty() -> {
                    val detectedLang = detectLanguage(text)
                    mapLanguageCodeForXunfei(detectedLang)
                }
                else -> null
            }

            Log.d("ChatViewModel", "语种判断: myLang=$myLanguage, effectiveSenderLang=$effectiveSenderLang, senderLanguage=$senderLanguage, partnerLanguage=$partnerLanguage")

            // Same language means no translation is shown, even if the JSON carries one for
            // myLanguage.
            if (effectiveSenderLang != null && effectiveSenderLang == myLanguage) {
                Log.d("ChatViewModel", "✅ 语种一致($effectiveSenderLang == $myLanguage)，不显示翻译")
                Log.d("ChatViewModel", "========== 提取完成（语种一致） ==========")
                return Pair(text, null)
            }

            // JSON keys are looked up by the mapped code, e.g. a selected "zh-TW" maps to "cn", so
            // the "cn" entry is read. An empty value or one equal to the original is ignored.
            if (jsonObject.has(myLanguage)) {
                val targetText = jsonObject.getString(myLanguage)
                if (targetText.isNotEmpty() && targetText != text) {
                    translation = targetText
                    Log.d("ChatViewModel", "✅ JSON中找到语种 $myLanguage 的翻译: $translation")
                    Log.d("ChatViewModel", "========== 提取完成（找到翻译） ==========")
                    return Pair(text, translation)
                }
            }

            Log.d("ChatViewModel", "⚠️ JSON中未找到语种 $myLanguage 的翻译")

            if (!isGroupChat) {
                // In single chat partnerLanguage stands in for a missing senderLanguage. The group
                // branch below never uses it.
                val actualSenderLang = senderLanguage ?: partnerLanguage
                val normalizedSenderLang = if (!actualSenderLang.isNullOrEmpty()) {
                    normalizeLanguageCode(actualSenderLang)
                } else null
                val normalizedMyLang = normalizeLanguageCode(currentSelectedLang)

                Log.d("ChatViewModel", "单聊文本消息语言检查: 发送方语言=$senderLanguage(备选:$partnerLanguage, 规范化:$normalizedSenderLang), 接收方语言=$currentSelectedLang(规范化:$normalizedMyLang)")

                // This check uses normalizeLanguageCode rather than the mapping used above, so the
                // two comparisons may disagree.
                if (normalizedSenderLang != null && normalizedSenderLang == normalizedMyLang) {
                    Log.d("ChatViewModel", "✅ 发送方语言($normalizedSenderLang)与接收方语言($normalizedMyLang)相同，无需翻译，返回原文")
                    Log.d("ChatViewModel", "========== 提取完成（语言相同） ==========")
                    return Pair(text, null)
                } else if (normalizedSenderLang == null) {
                    Log.d("ChatViewModel", "⚠️ 没有发送方语种信息，暂不翻译，返回原文")
                    Log.d("ChatViewModel", "========== 提取完成（无语种信息） ==========")
                    return Pair(text, null)
                } else {
                    Log.d("ChatViewModel", "⚠️ 发送方语言($normalizedSenderLang)与接收方语言($normalizedMyLang)不同，需要翻译原文")
                    if (text.isNotEmpty()) {
                        Log.d("ChatViewModel", "原文内容: $text")
                        Log.d("ChatViewModel", "========== 提取完成（需要翻译原文） ==========")

                        // Own messages are never sent for translation. Either way the caller gets
                        // no translation now; any result arrives later through the cache task.
                        if (!isSelf) {
                            startBackgroundTranslationForCache(text, myLanguage, conversationId, messageId)
                        } else {
                            Log.d("ChatViewModel", "✅ 发送方消息，不处理翻译显示")
                        }
                        return Pair(text, null)
                    } else {
                        Log.w("ChatViewModel", "⚠️ 原文为空或无效，返回原始JSON")
                        Log.d("ChatViewModel", "========== 提取完成（返回原始JSON） ==========")
                        // With empty original text, the raw JSON string becomes the display text.
                        return Pair(jsonMessage, null)
                    }
                }
            } else {
                val normalizedSenderLang = if (!senderLanguage.isNullOrEmpty()) {
                    normalizeLanguageCode(senderLanguage)
                } else null
                val normalizedMyLang = normalizeLanguageCode(currentSelectedLang)

                Log.d("ChatViewModel", "群聊消息语言检查: 发送方语言=$senderLanguage(规范化:$normalizedSenderLang), 接收方语言=$currentSelectedLang(规范化:$normalizedMyLang)")

                // An unknown sender language in group chat falls through to translation.
                if (normalizedSenderLang != null && normalizedSenderLang == normalizedMyLang) {
                    Log.d("ChatViewModel", "✅ 群聊：发送方语言($normalizedSenderLang)与接收方语言($normalizedMyLang)相同，无需翻译")
                    Log.d("ChatViewModel", "========== 提取完成（语言相同） ==========")
                    return Pair(text, null)
                }

                Log.d("ChatViewModel", "⚠️ 群聊消息需要翻译原文")
                if (text.isNotEmpty()) {
                    Log.d("ChatViewModel", "原文内容: $text")
                    Log.d("ChatViewModel", "========== 提取完成（需要翻译原文） ==========")

                    if (!isSelf) {
                        startBackgroundTranslationForCache(text, myLanguage, conversationId, messageId)
                    } else {
                        Log.d("ChatViewModel", "✅ 发送方消息，不处理翻译显示")
                    }
                    return Pair(text, null)
                } else {
                    Log.w("ChatViewModel", "⚠️ 原文为空或无效，返回原始JSON")
                    Log.d("ChatViewModel", "========== 提取完成（返回原始JSON） ==========")
                    return Pair(jsonMessage, null)
                }
            }

        } catch (e: Exception) {
            Log.e("ChatViewModel", "❌ 解析多语言消息失败", e)
            Log.d("ChatViewModel", "========== 提取完成（解析失败） ==========")
        }

        // Reached only after a parse or lookup exception; the raw input is shown untranslated.
        return Pair(jsonMessage, null)
    }

    private fun startBackgroundTranslationForCache(originalText: String, targetLang: String, conversationId: String? = null, messageId: String? = null) {
        // Runs off the main thread and is tied to the ViewModel, so it is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            startBackgroundTranslationForCacheTask(originalText, targetLang, this@ChatViewModel, conversationId, messageId)
        }
    }

    private fun updateMessageTranslation(messageId: String?, translation: String?) {
        if (messageId.isNullOrEmpty()) {
            Log.w("ChatViewModel", "⚠️ messageId为空，无法更新翻译")
            return
        }

        // LiveData.value may only be set on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // A null list means there is nothing to update.
                val currentMessages = _messages.value?.toMutableList() ?: return@launch
                var found = false

                for (i in currentMessages.indices) {
                    val message = currentMessages[i]
                    if (message.id == messageId) {
                        // Only the first message with this id is changed, in place. The list is a
                        // new copy but holds the same Message objects.
                        message.translation = translation
                        found = true
                        Log.d("ChatViewModel", "✅ 更新消息翻译成功: messageId=$messageId, translation=$translation")
                        break
                    }
                }

                if (found) {
                    // Assigning the new list is what notifies observers; the in-place change alone
                    // does not.
                    _messages.value = currentMessages
                    Log.d("ChatViewModel", "✅ UI已刷新，翻译结果已显示")
                } else {
                    Log.w("ChatViewModel", "⚠️ 未找到messageId=$messageId 的消息")
                }
            } catch (e: Exception) {
                Log.e("ChatViewModel", "❌ 更新消息翻译失败", e)
            }
        }
    }

    // 将语言代码映射为讯飞翻译使用的代码，未知代码原样返回
    private fun mapLanguageCodeForXunfei(langCode: String): String {
        // Lowercasing is only for matching. Unknown codes are returned with their original case,
        // e.g. "PT" stays "PT".
        val code = langCode.lowercase()
        val mappedCode = when (code) {
            "zh", "zh-cn", "zh-hk", "zh-tw" -> "cn"
            "ja", "jp" -> "ja"
            "ko", "kr" -> "ko"
            "en" -> "en"
            "fr" -> "fr"
            "de" -> "de"
            "ru" -> "ru"
            "es" -> "es"
            "vi" -> "vi"
            "th" -> "th"
            "ar" -> "ar"
            "cn" -> "cn"
            else -> langCode
        }
        return mappedCode
    }
}
