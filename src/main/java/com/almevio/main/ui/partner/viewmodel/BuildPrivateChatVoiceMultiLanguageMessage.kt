/*
 * Builds the JSON payload for a private-chat voice message: the recognized speech text goes under
 * "origional", plus at most one translation into the chat partner's language. The partner language
 * comes from ChatViewModel state rather than a group lookup, and it passes through
 * mapLanguageCodeForXunfei before use.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import org.json.JSONObject

/**
 * 构建私聊语音多语言消息
 * 只翻译到对方语种，不翻译到其他语言
 */
internal suspend fun ChatViewModel.buildPrivateChatVoiceText(recognizedText: String, partnerUserId: String): String {
    Log.d("ChatViewModel", "========== 开始构建单聊语音多语言JSON消息 ==========")
    Log.d("ChatViewModel", "识别文字: $recognizedText")
    Log.d("ChatViewModel", "对方用户ID: $partnerUserId")

    return try {
        val jsonObject = JSONObject()

        // 1. 添加原文，key为"origional"
        jsonObject.put("origional", recognizedText)
        Log.d("ChatViewModel", "已添加origional字段")

        // 2. 获取对方语种
        val partnerLanguage = partnerLanguage
        Log.d("ChatViewModel", "对方语种: $partnerLanguage")

        if (partnerLanguage != null) {
            // 3. 映射语种代码
            val mappedPartnerLanguage = mapLanguageCodeForXunfei(partnerLanguage)
            Log.d("ChatViewModel", "对方语种映射后: $mappedPartnerLanguage")

            // 4. 翻译识别文字到对方语种
            Log.d("ChatViewModel", "开始翻译识别文字到对方语种: $mappedPartnerLanguage")
            val translation = translateToLanguage(recognizedText, mappedPartnerLanguage)
            if (translation != null) {
                jsonObject.put(mappedPartnerLanguage, translation)
                Log.d("ChatViewModel", "✅ 语音识别文字翻译成功")
                Log.d("ChatViewModel", "语种: $mappedPartnerLanguage")
                Log.d("ChatViewModel", "译文: $translation")
            } else {
                Log.w("ChatViewModel", "⚠️ 语音识别文字翻译失败，只发送原文")
            }
        } else {
            Log.w("ChatViewModel", "⚠️ 未获取到对方语种，只发送原文")
        }

        // 5. 返回JSON字符串
        val result = jsonObject.toString()
        Log.d("ChatViewModel", "最终单聊语音JSON: $result")
        Log.d("ChatViewModel", "========== 单聊语音多语言JSON消息构建完成 ==========")
        result
    } catch (e: Exception) {
        Log.e("ChatViewModel", "❌ 构建单聊语音多语言消息失败", e)
        Log.e("ChatViewModel", "错误详情: ${e.message}")
        // 返回简单的JSON格式
        val fallbackJson = JSONObject().apply {
            put("origional", recognizedText)
        }.toString()
        Log.d("ChatViewModel", "返回回退JSON: $fallbackJson")
        fallbackJson
    }
}
