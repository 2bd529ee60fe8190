/*
 * Builds the JSON payload text for a group text message. The original text always sits under the
 * "origional" key. A translation is added only when the group's main language is found and
 * translating into it succeeds; if either is missing, the payload simply holds the original alone
 * instead of failing.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import org.json.JSONObject

/**
 * 构建多语言消息
 * 只翻译到群主要语种，不翻译到其他语言
 */
internal suspend fun ChatViewModel.buildMultiLanguageText(originalText: String, groupId: String): String {
    Log.d("ChatViewModel", "========== 开始构建多语言JSON消息 ==========")
    Log.d("ChatViewModel", "原始文本: $originalText")
    Log.d("ChatViewModel", "群ID: $groupId")

    return try {
        val jsonObject = JSONObject()

        // 1. 添加原文，key为"origional"
        jsonObject.put("origional", originalText)
        Log.d("ChatViewModel", "已添加origional字段")

        // 2. 获取群主要语种
        Log.d("ChatViewModel", "开始获取群主要语种...")
        // Suspends on the group lookup; a null result means there is no target language, so no
        // translation is attempted.
        val groupMainLanguage = getGroupMainLanguage(groupId)
        Log.d("ChatViewModel", "群主要语种: $groupMainLanguage")

        if (groupMainLanguage != null) {
            Log.d("ChatViewModel", "群主要语种: $groupMainLanguage")

            // 3. 翻译原文到群主要语种
            Log.d("ChatViewModel", "开始翻译原文到群主要语种: $groupMainLanguage")
            val translation = translateToLanguage(originalText, groupMainLanguage)
            if (translation != null) {
                // The language code itself becomes the key: for example, main language "en" with
                // translation "Hello" yields keys "origional" and "en", and "en" holds "Hello".
                jsonObject.put(groupMainLanguage, translation)
                Log.d("ChatViewModel", "✅ 原文翻译成功")
                Log.d("ChatViewModel", "语种: $groupMainLanguage")
                Log.d("ChatViewModel", "译文: $translation")
            } else {
                Log.w("ChatViewModel", "⚠️ 原文翻译失败，只发送原文")
            }
        } else {
            Log.w("ChatViewModel", "⚠️ 未获取到群主要语种，只发送原文")
        }

        // 4. 返回JSON字符串
        val result = jsonObject.toString()
        Log.d("ChatViewModel", "最终JSON: $result")
        Log.d("ChatViewModel", "========== 多语言JSON消息构建完成 ==========")
        result
    } catch (e: Exception) {
        Log.e("ChatViewModel", "❌ 构建多语言消息失败", e)
        Log.e("ChatViewModel", "错误详情: ${e.message}")
        // 返回简单的JSON格式
        val fallbackJson = JSONObject().apply {
            put("origional", originalText)
        }.toString()
        Log.d("ChatViewModel", "返回回退JSON: $fallbackJson")
        fallbackJson
    }
}
