/*
 * Runs a chat request through VolcanoApiManager off the main thread and offers preset prompts for
 * company analysis, product analysis, summarising and translation. Each preset builds Chinese user
 * text and a matching system prompt, then hands both to sendChatRequestAsync. That method launches
 * on the given scope (a new Main scope by default), does the request on the IO dispatcher and
 * reports through onSuccess or onError.
 */
package com.almevio.network.utils

import android.util.Log
import com.almevio.network.manager.VolcanoApiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VolcanoApiHelper {
    private const val TAG = "VolcanoApiHelper"
    
    /**
     * 异步发送聊天请求
     */
    fun sendChatRequestAsync(
        content: String,
        systemPrompt: String = "You are a helpful assistant.",
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    ) {
        scope.launch {
            try {
                // withContext moves only the blocking request to IO; execution then returns to the
                // scope's dispatcher, so both callbacks run there (the main thread with the
                // default scope).
                val result = withContext(Dispatchers.IO) {
                    VolcanoApiManager.sendSimpleChatRequest(content, systemPrompt)
                }
                
                // A null reply is not treated as success; it goes to onError with a fixed message.
                if (result != null) {
                    onSuccess(result)
                } else {
                    onError("豆包API返回空结果")
                }
            } catch (e: Exception) {
                Log.e(TAG, "豆包API调用异常", e)
                onError("豆包API调用异常: ${e.message}")
            }
        }
    }
    
    /**
     * 分析公司信息
     */
    fun analyzeCompany(
        companyName: String,
        companyDescription: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    ) {
        val content = "请分析以下公司：\n公司名称：$companyName\n公司描述：$companyDescription\n请提供简要的业务分析和建议。"
        val systemPrompt = "你是一个专业的商业分析师，请根据提供的公司信息进行分析，给出简洁明了的业务分析和建议。"
        
        sendChatRequestAsync(content, systemPrompt, onSuccess, onError, scope)
    }
    
    /**
     * 分析产品信息
     */
    fun analyzeProduct(
        productName: String,
        productDescription: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    ) {
        val content = "请分析以下产品：\n产品名称：$productName\n产品描述：$productDescription\n请提供产品分析报告。"
        val systemPrompt = "你是一个专业的产品分析师，请根据提供的产品信息进行分析，给出产品特点、市场定位和竞争优势等方面的分析。"
        
        sendChatRequestAsync(content, systemPrompt, onSuccess, onError, scope)
    }
    
    /**
     * 总结文本
     */
    fun summarizeText(
        text: String,
        maxLength: Int = 200,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    ) {
        // maxLength only shapes the prompt wording (the default 200 asks for at most 200
        // characters); the reply itself is passed to onSuccess without any length check.
        val content = "请将以下文本总结为不超过${maxLength}字的内容：\n\n$text"
        val systemPrompt = "你是一个专业的文本总结助手，请将用户提供的文本进行总结，保持关键信息的同时使内容更加简洁。"
        
        sendChatRequestAsync(content, systemPrompt, onSuccess, onError, scope)
    }
    
    /**
     * 翻译文本
     */
    fun translateText(
        text: String,
        targetLanguage: String = "中文",
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    ) {
        // targetLanguage is inserted verbatim into the prompt, so any language name works; the
        // default asks for Chinese.
        val content = "请将以下文本翻译为$targetLanguage：\n\n$text"
        val systemPrompt = "你是一个专业的翻译助手，请将用户提供的文本翻译为指定的语言，保持原意的同时使表达更加自然流畅。"
        
        sendChatRequestAsync(content, systemPrompt, onSuccess, onError, scope)
    }
}
