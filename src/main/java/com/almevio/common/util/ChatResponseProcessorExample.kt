/*
 * Shows four ways to consume ChatResponseProcessor results for one ToolExhibitionShopData: logging
 * the assistant messages, merging all three kinds into one labelled list, wrapping them in a
 * ProcessedResult, and picking a single string by priority. Each example calls the processor's
 * extract and lookup methods independently on the same data. The examples share no state beyond
 * the log tag.
 */
package com.almevio.common.util

import android.util.Log

import com.almevio.common.model.ToolExhibitionShopData

/**
 * 使用示例
 */
object ChatResponseProcessorExample {
    
    private const val TAG = "ChatResponseProcessorExample"
    
    /**
     * 在Fragment中使用的示例
     */
    fun processInFragment(toolShopData: ToolExhibitionShopData) {
        Log.d(TAG, "在Fragment中处理工具展会数据")
        
        // The messages are only logged here; nothing is returned to the caller.
        val assistantMessages = ChatResponseProcessor.extractAssistantMessages(toolShopData)
        if (assistantMessages.isNotEmpty()) {
            // 处理助手消息
            Log.d(TAG, "Fragment处理完成，助手消息: ${assistantMessages.joinToString("; ")}")
        } else {
            Log.d(TAG, "Fragment处理结果为空")
        }
    }
    
    /**
     * 在ViewModel中使用的示例
     */
    fun processInViewModel(toolShopData: ToolExhibitionShopData): List<String> {
        Log.d(TAG, "在ViewModel中处理工具展会数据")
        
        // An exception from any of the three calls yields an empty list, which looks the same as
        // data with no messages.
        return try {
            val lastUserMessage = ChatResponseProcessor.getLastUserMessage(toolShopData)
            val systemMessages = ChatResponseProcessor.extractSystemMessages(toolShopData)
            val assistantMessages = ChatResponseProcessor.extractAssistantMessages(toolShopData)
            
            // 合并所有结果
            val allResults = mutableListOf<String>()
            // Order is the user message (only when non-null), then system, then assistant
            // messages. Example: user "hi", system ["s"], assistant ["a","b"] gives ["用户: hi","系统:
            // s","助手: a","助手: b"], size 4.
            lastUserMessage?.let { allResults.add("用户: $it") }
            allResults.addAll(systemMessages.map { "系统: $it" })
            allResults.addAll(assistantMessages.map { "助手: $it" })
            
            Log.d(TAG, "ViewModel处理完成，返回 ${allResults.size} 条结果")
            allResults
        } catch (e: Exception) {
            Log.e(TAG, "ViewModel处理异常", e)
            emptyList()
        }
    }
    
    /**
     * 在Repository中使用的示例
     */
    fun processInRepository(toolShopData: ToolExhibitionShopData): ProcessedResult {
        Log.d(TAG, "在Repository中处理工具展会数据")
        
        return try {
            val assistantMessages = ChatResponseProcessor.extractAssistantMessages(toolShopData)
            val systemMessages = ChatResponseProcessor.extractSystemMessages(toolShopData)
            val lastUserMessage = ChatResponseProcessor.getLastUserMessage(toolShopData)
            
            // assistantMessages and mainResults are given the same list here.
            ProcessedResult(
                isSuccess = true,
                assistantMessages = assistantMessages,
                mainResults = assistantMessages,
                systemMessages = systemMessages,
                lastUserMessage = lastUserMessage,
                errorMessage = null
            )
        } catch (e: Exception) {
            // errorMessage carries e.message, which can be null even though success is false.
            Log.e(TAG, "Repository处理异常", e)
            ProcessedResult(
                isSuccess = false,
                assistantMessages = emptyList(),
                mainResults = emptyList(),
                systemMessages = emptyList(),
                lastUserMessage = null,
                errorMessage = e.message
            )
        }
    }
    
    /**
     * 快速处理的简化版本
     */
    fun quickProcess(toolShopData: ToolExhibitionShopData): String {
        Log.d(TAG, "快速处理工具展会数据")
        
        // 优先返回助手消息
        val assistantMessages = ChatResponseProcessor.extractAssistantMessages(toolShopData)
        // Priority is assistant messages joined by newlines, then a non-empty last user message,
        // then the first system message, then the fixed fallback text.
        if (assistantMessages.isNotEmpty()) {
            return assistantMessages.joinToString("\n")
        }
        
        // 如果没有助手消息，返回用户消息
        val lastUserMessage = ChatResponseProcessor.getLastUserMessage(toolShopData)
        // isNullOrEmpty means an empty user message falls through to the system messages.
        if (!lastUserMessage.isNullOrEmpty()) {
            return "用户询问: $lastUserMessage"
        }
        
        // 最后返回系统消息
        val systemMessages = ChatResponseProcessor.extractSystemMessages(toolShopData)
        if (systemMessages.isNotEmpty()) {
            // Only the first system message is returned; any others are ignored.
            return "系统信息: ${systemMessages.first()}"
        }
        
        return "无有效内容"
    }
}
