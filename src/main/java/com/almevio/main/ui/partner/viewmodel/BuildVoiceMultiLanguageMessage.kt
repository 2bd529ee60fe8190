/*
 * Group counterpart of the voice builder: wraps speech-recognition text in a JSON object under the
 * key "origional". When the group's main language resolves and translation returns a non-null
 * result, it adds that translation under the language code. Unlike the private-chat path, the code
 * from getGroupMainLanguage is used as-is, with no mapping step.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import org.json.JSONObject

/**
 * 构建语音多语言消息
 * 只翻译到群主要语种，不翻译到其他语言
 */
internal suspend fun ChatViewModel.buildVoiceMultiLanguageText(recognizedText: String, groupId: String): String {
    Log.d("ChatViewModel", "========== 开始构建语音多语言JSON消息 ==========")
    Log.d("ChatViewModel", "识别文字: $recognizedText")
    Log.d("ChatViewModel", "群ID: $groupId")

    return try {
        val jsonObject = JSONObject()

        // 1. 添加原文，key为"origional"
        jsonObject.put("origional", recognizedText)
        Log.d("ChatViewModel", "已添加origional字段")

        // 2. 获取群主要语种
        Log.d("ChatViewModel", "开始获取群主要语种...")
        // Suspends for the group's main language; both this call and the translation call below
        // run inside the try, so their exceptions reach the fallback.
        val groupMainLanguage = getGroupMainLanguage(groupId)
        Log.d("ChatViewModel", "群主要语种: $groupMainLanguage")

        if (groupMainLanguage != null) {
            Log.d("ChatViewModel", "群主要语种: $groupMainLanguage")

            // 3. 翻译识别文字到群主要语种
            Log.d("ChatViewModel", "开始翻译识别文字到群主要语种: $groupMainLanguage")
            val translation = translateToLanguage(recognizedText, groupMainLanguage)
            if (translation != null) {
                // At most one translated key is added here, so the payload holds at most two
                // entries.
                jsonObject.put(groupMainLanguage, translation)
                Log.d("ChatViewModel", "✅ 语音识别文字翻译成功")
                Log.d("ChatViewModel", "语种: $groupMainLanguage")
                Log.d("ChatViewModel", "译文: $translation")
            } else {
                Log.w("ChatViewModel", "⚠️ 语音识别文字翻译失败，只发送原文")
            }
        } else {
            Log.w("ChatViewModel", "⚠️ 未获取到群主要语种，只发送原文")
        }

        // 4. 返回JSON字符串
        val result = jsonObject.toString()
        Log.d("ChatViewModel", "最终语音JSON: $result")
        Log.d("ChatViewModel", "========== 语音多语言JSON消息构建完成 ==========")
        result
    } catch (e: Exception) {
        Log.e("ChatViewModel", "❌ 构建语音多语言消息失败", e)
        Log.e("ChatViewModel", "错误详情: ${e.message}")
        // 返回简单的JSON格式
        val fallbackJson = JSONObject().apply {
            put("origional", recognizedText)
        }.toString()
        Log.d("ChatViewModel", "返回回退JSON: $fallbackJson")
        fallbackJson
    }
}
