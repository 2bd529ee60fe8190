package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.utils.TranslationCacheManager
import org.json.JSONObject

// Extracts displayable text from a multi-language history message, choosing between the original,
// a cached translation and a translation still to be requested.
class ChatViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ChatViewModel"
    }

    /**
     * 当前会话的对方语言
     */
    private var partnerLanguage: String? = null

    /**
     * 为历史消息提取文本（只判断语种，不触发翻译）
     * 这个函数用于加载历史消息时，只根据语种判断是否需要翻译，不会触发实时翻译
     *
     * @param jsonMessage 当前消息的JSON
     * @param originalContent 原始内容（可选）
     * @param senderLanguage 发送方的语种（如果已知）
     * @param conversationId 会话ID（用于从缓存查询翻译）
     * @param messageId 消息ID（用于从缓存查询翻译）
     * @return Pair<显示内容, 是否需要翻译>，如果需要翻译返回原文和true，否则返回显示内容和false
     */
    fun extractTextFromMultiLanguageMessageForHistory(
        jsonMessage: String,
        originalContent: String? = null,
        senderLanguage: String? = null,
        conversationId: String? = null,
        messageId: String? = null
    ): Pair<String, Boolean> {
        try {
            Log.d(TAG, "========== 历史消息：开始提取多语言消息文本 ==========")
            Log.d(TAG, "JSON消息: $jsonMessage")
            Log.d(TAG, "原始内容: $originalContent")
            Log.d(TAG, "发送方语种: $senderLanguage")
            Log.d(TAG, "会话ID: $conversationId")
            Log.d(TAG, "消息ID: $messageId")

            // 先尝试解析JSON
            val json = JSONObject(jsonMessage)

            // 获取当前用户的语种（接收方，经过讯飞映射）
            val userLanguageCode = LanguageUtils.getCurrentSelectedLanguageCode(getApplication<Application>())
            val receiverLanguage = mapLanguageCodeForXunfei(userLanguageCode)
            Log.d(TAG, "当前用户语种: $userLanguageCode -> 映射后: $receiverLanguage")

            // *** 关键判断：发送方语种是否与接收方语种一致（经过讯飞映射后）***
            val effectiveSenderLanguage = senderLanguage ?: partnerLanguage
            if (effectiveSenderLanguage != null) {
                val mappedSenderLanguage = mapLanguageCodeForXunfei(effectiveSenderLanguage)
                if (mappedSenderLanguage == receiverLanguage) {
                    Log.d(TAG, "✅ 历史消息：发送方语种($effectiveSenderLanguage->$mappedSenderLanguage)与接收方语种($userLanguageCode->$receiverLanguage)一致，返回原文")
                    var contentToShow = originalContent ?: ""
                    // A JSON "origional" value replaces originalContent even when originalContent
                    // is given.
                    if (json.has("origional")) {
                        Log.d(TAG, "⚠️ 检测到iOS拼写错误字段 'origional'，已兼容处理")
                        contentToShow = json.getString("origional")
                    } else if (contentToShow.isEmpty()) {
                        contentToShow = ""
                    }
                    Log.d(TAG, "========== 历史消息：提取完成（语种一致，返回原文） ==========")
                    return Pair(contentToShow, false) // 语种一致，返回原文，不需要翻译
                } else {
                    Log.d(TAG, "❌ 历史消息：发送方语种($effectiveSenderLanguage->$mappedSenderLanguage)与接收方语种($userLanguageCode->$receiverLanguage)不一致，查找已有翻译")
                }
            } else {
                Log.d(TAG, "⚠️ 历史消息：没有语种信息，直接返回原文（不触发翻译）")
                var contentToShow = originalContent ?: ""
                if (json.has("origional")) {
                    Log.d(TAG, "⚠️ 检测到iOS拼写错误字段 'origional'，已兼容处理")
                    contentToShow = json.getString("origional")
                } else if (contentToShow.isEmpty()) {
                    contentToShow = ""
                }
                // Empty content does not return here. It falls through to the cache and JSON
                // lookups, and finally to the raw JSON.
                if (contentToShow.isNotEmpty()) {
                    Log.d(TAG, "========== 历史消息：提取完成（无语种信息，返回原文） ==========")
                    return Pair(contentToShow, false)
                }
            }

            // *** 优先从JSON中的origional字段提取原文并检测语种 ***
            var originalText = if (json.has("origional")) {
                json.getString("origional")
            } else if (originalContent != null) {
                originalContent
            } else {
                ""
            }
            
            // This is reached with non-empty text only when a sender language is known and
            // differs. With no language info, non-empty text has already been returned, and the
            // same sources give empty text here.
            if (originalText.isNotEmpty()) {
                    val detectedLanguage = detectLanguage(originalText)
                    val mappedDetectedLanguage = mapLanguageCodeForXunfei(detectedLanguage)
                
                    if (mappedDetectedLanguage == receiverLanguage) {
                        Log.d(TAG, "✅ 历史消息：检测原文语种($detectedLanguage->$mappedDetectedLanguage)与接收方语种($userLanguageCode->$receiverLanguage)一致，展示原文")
                        Log.d(TAG, "========== 历史消息：提取完成（检测语种一致，返回原文） ==========")
                        return Pair(originalText, false)
                } else {
                    Log.d(TAG, "❌ 历史消息：检测原文语种($detectedLanguage->$mappedDetectedLanguage)与接收方语种($userLanguageCode->$receiverLanguage)不一致，查找已有翻译")
                    }
            }

            // *** 查找已有的翻译 ***
            // 1. 首先从持久化缓存中查找翻译
            if (!conversationId.isNullOrEmpty() && !messageId.isNullOrEmpty()) {
                // The persistent cache is checked before the JSON's own per-language field, so a
                // cached translation wins over one embedded in the message.
                val cachedTranslation = com.almevio.main.utils.TranslationCacheManager.getTranslation(
                    getApplication<Application>(),
                    conversationId,
                    messageId,
                    receiverLanguage
                )
                if (!cachedTranslation.isNullOrEmpty()) {
                    Log.d(TAG, "✅ 历史消息：从缓存获取到翻译: $cachedTranslation")
                    Log.d(TAG, "========== 历史消息：提取完成（使用缓存翻译） ==========")
                    return Pair(cachedTranslation, false)
                } else {
                    Log.d(TAG, "⚠️ 历史消息：缓存中没有翻译")
                }
            } else {
                Log.d(TAG, "⚠️ 历史消息：缺少conversationId或messageId，无法查询缓存")
            }

            // 2. 检查JSON中是否包含接收方语种的翻译
            if (json.has(receiverLanguage)) {
                val localTranslation = json.getString(receiverLanguage)
                if (localTranslation.isNotEmpty()) {
                    Log.d(TAG, "✅ 历史消息：从JSON找到语种 $receiverLanguage 的翻译: $localTranslation")
                    Log.d(TAG, "========== 历史消息：提取完成（找到JSON翻译） ==========")
                    return Pair(localTranslation, false)
                }
            }

            // *** 没有找到已有翻译 ***
            // 返回原文并标记需要翻译（但不立即触发）
            Log.d(TAG, "⚠️ 历史消息：未找到语种 $receiverLanguage 的翻译，需要调用翻译API")
            if (originalText.isNotEmpty()) {
                Log.d(TAG, "历史消息：原文内容: $originalText")
                Log.d(TAG, "========== 历史消息：提取完成（返回原文，需要翻译） ==========")
                // This is the only path that returns true. Translation is flagged for the caller
                // but not started here.
                return Pair(originalText, true) // 返回原文，标记需要翻译
            }

            // 如果都没有，返回原始JSON字符串
            Log.w(TAG, "⚠️ 历史消息：原文为空或无效，返回原始JSON")
            Log.d(TAG, "========== 历史消息：提取完成（返回原始JSON） ==========")
            // With no text and no translation, the unparsed input is shown as-is.
            return Pair(jsonMessage, false)

        } catch (e: Exception) {
            // 如果解析失败，返回原始JSON
            Log.e(TAG, "❌ 历史消息：解析多语言消息失败", e)
            Log.d(TAG, "========== 历史消息：提取完成（解析失败） ==========")
            // Invalid JSON or any other exception also returns the raw input, unflagged, so a
            // non-JSON plain message still displays.
            return Pair(jsonMessage, false)
        }
    }
}
