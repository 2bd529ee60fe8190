/*
 * Turns a tool-exhibition chat response into a list of result strings by walking its message
 * history from the end. processToolExhibitionResponse runs the tool calls found in the last
 * message through a ToolFunctionExecutor and appends their outputs as "tool" messages to a local
 * copy of the history. It then pops those messages back off into the result in their original
 * order, or takes a final assistant reply when no calls are pending. processToolFunction wraps
 * each executor call so that failures become strings while cancellation still propagates. The
 * remaining helpers read the response's messages by role without changing them.
 */
package com.almevio.common.util

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.almevio.common.model.ToolExhibitionShopData
import com.almevio.common.model.ToolFunctionCall
import com.almevio.common.model.ToolKnowledgeRequest
import com.almevio.common.model.ToolMessage

/**
 * 聊天响应处理工具类 - 专门处理工具展会API响应数据
 */
object ChatResponseProcessor {
    
    private const val TAG = "ChatResponseProcessor"
    
    /**
     * 处理工具展会响应数据，返回最终结果字符串数组
     * 
     * @param toolShopData 工具展会响应数据
     * @param executor 工具执行器，用于处理工具调用
     * @param toolType 工具类型
     * @return 最终结果字符串数组
     */
    suspend fun processToolExhibitionResponse(
        toolShopData: ToolExhibitionShopData,
        executor: ToolFunctionExecutor? = null,
        toolType: Int = 1
    ): List<String> {
        Log.d(TAG, "开始处理工具展会响应数据")
        
        val finalResult = mutableListOf<String>()
        // toMutableList builds a new list, so appending tool messages and popping processed ones
        // never touches toolShopData; a null message list becomes empty and ends the loop on the
        // first pass.
        val messageList = toolShopData.messages?.toMutableList() ?: mutableListOf()
        var currentShopData = toolShopData.copy()
        var continueProcessing = true
        var iterationCount = 0
        var toolResultsCollected = false
        // Every pass counts, including the one that runs tool calls and each pop of a tool
        // message. Example: with two calls, pass 1 runs them, passes 2 and 3 collect both results,
        // and pass 4 reaches the calling message again and stops, all within five.
        val MAX_ITERATION_COUNT = 5 // 最大迭代次数
        
        while (continueProcessing && iterationCount < MAX_ITERATION_COUNT) {
            iterationCount++
            Log.d(TAG, "处理第 $iterationCount 轮对话")
            
            if (messageList.isEmpty()) {
                Log.w(TAG, "消息列表为空，结束处理")
                break
            }
            
            // 取最后一条消息进行处理
            val processMessage = messageList.lastOrNull()
            if (processMessage == null) {
                Log.w(TAG, "获取不到有效消息，结束处理")
                break
            }
            
            Log.d(TAG, "处理消息: role=${processMessage.role}, content=${processMessage.content?.take(100) ?: "null"}")
            
            // 检查是否有工具调用
            if (processMessage.tool_calls != null && processMessage.tool_calls.isNotEmpty()) {
                // Once results have been popped, the message now at the end is the one that issued
                // those calls; breaking here keeps them from being executed a second time.
                if (toolResultsCollected) break
                Log.d(TAG, "检测到工具调用，数量: ${processMessage.tool_calls.size}")
                
                // 处理工具调用
                val toolResults = mutableListOf<String>()
                val toolCallIds = mutableListOf<String>()
                
                // 按原顺序最多取前5个工具调用
                val limitedToolCalls = processMessage.tool_calls.take(5)
                Log.d(TAG, "🎯 tool_calls总数: ${processMessage.tool_calls.size}, 实际处理: ${limitedToolCalls.size} (最多5 个)")
                
                // Calls beyond the fifth are neither executed nor given a tool message.
                if (processMessage.tool_calls.size > 5) {
                    Log.w(TAG, "⚠️ 警告：tool_calls数量(${processMessage.tool_calls.size})超过限制(5)，部分将被跳过！")
                }
                
                limitedToolCalls.forEachIndexed { index, toolCall ->
                    Log.d(TAG, "处理工具调用[$index]: id=${toolCall.id}, type=${toolCall.type}")
                    // Only qualifying calls add to both toolCallIds and toolResults, so the two
                    // lists grow in step and index i of one matches index i of the other when the
                    // tool messages are built below; a missing id is recorded as an empty string.
                    if ("function" == toolCall.type && toolCall.function != null) {
                        // 记录工具调用 id
                        toolCallIds.add(toolCall.id ?: "")
                        
                        val functionName = toolCall.function?.name ?: ""
                        val arguments = toolCall.function?.arguments ?: ""
                        Log.d(TAG, "调用函数[$index]: $functionName, 参数: $arguments")
                        // This only throws on cancellation. Failures come back as message strings,
                        // which are stored as tool content and can end up in the final result.
                        val toolResult = processToolFunction(functionName, arguments, executor, toolType)
                        Log.d(TAG, "🔍 工具调用[$index]结果详情:")
                        Log.d(TAG, "  - 函数名: $functionName")
                        Log.d(TAG, "  - 参数: $arguments")
                        Log.d(TAG, "  - 结果长度: ${toolResult.length}")
                        Log.d(TAG, "  - 结果前500字符: ${toolResult.take(500)}")
                        if (toolResult.length > 500) {
                            Log.d(TAG, "  - 结果后500字符: ${toolResult.takeLast(500)}")
                        }
                        Log.d(TAG, "  - 是否为空结果: ${toolResult.isEmpty() || toolResult.isBlank()}")
                        toolResults.add(toolResult)
                    } else {
                        Log.d(TAG, "跳过工具调用[$index]: type不是function或function为null")
                    }
                }
                
                // 添加工具调用结果到消息列表
                toolResults.forEachIndexed { index, result ->
                    val toolMessage = ToolMessage(
                        role = "tool",
                        content = result,
                        null,
                        null, 
                        null,
                        null,
                        tool_call_id = toolCallIds[index]
                    )
                    // Tool messages go after the calling message, so the next pass finds the last
                    // result at the end of the list. If no call qualified, nothing is appended and
                    // the next pass sees the same message again.
                    messageList.add(toolMessage)
                    Log.d(TAG, "🔧 添加tool消息[$index]到历史: 长度=${result.length}")
                }
                
                Log.d(TAG, "🔄 工具调用结果已添加到消息历史，当前messages数量: ${messageList.size}")
                Log.d(TAG, "🔄 继续下一轮处理，当前finalResult数量: ${finalResult.size}")
                
                // 创建新的shopData，继续处理，直至没有工具调用
                currentShopData = currentShopData.copy(messages = messageList)
                continueProcessing = true
            } else {
                // 没有工具调用，获取最终结果
                Log.d(TAG, "没有工具调用，获取最终结果")
                
                val content = processMessage.content
                // Tool messages are popped from the end in reverse order, and inserting each at
                // index 0 restores the order they were appended: results A then B are read as B,
                // then A, giving [A, B]. A tool message with empty content falls through to the
                // removal branch below and is dropped.
                if (processMessage.role == "tool" && !content.isNullOrEmpty()) {
                    Log.d(TAG, "🔧 发现tool角色消息，添加到最终结果")
                    finalResult.add(0, content)
                    toolResultsCollected = true
                    Log.d(TAG, "📚 添加tool结果到开头，长度: ${content.length}")
                    // 移除最后一条消息，继续处理
                    messageList.removeAt(messageList.size - 1)
                    continueProcessing = true
                    continue
                }
                // Stop by default; the branches below reopen the loop only when a message was
                // discarded and another one remains.
                continueProcessing = false
                // An assistant reply without tool calls ends processing and is appended after any
                // tool results already collected.
                if (processMessage.role == "assistant" && !content.isNullOrEmpty()) {
                    Log.d(TAG, "🤖 发现assistant角色消息，添加到最终结果")
                    finalResult.add(content)
                    Log.d(TAG, "📚 添加assistant结果: ${content.take(100)}")
                } else {
                    // Any other role, or empty content, is discarded only while another message
                    // remains; a lone unusable message ends the loop with nothing added.
                    Log.d(TAG, "⚠️ 消息角色: ${processMessage.role}, 内容为空: ${content.isNullOrEmpty()}")
                    // 移除最后一条消息，继续处理
                    if (messageList.size > 1) {
                        messageList.removeAt(messageList.size - 1)
                        continueProcessing = true
                    }
                }
            }
        }
        
        // This also holds when the fifth pass ended normally, for example by taking an assistant
        // reply, so the warning alone does not mean output was cut short.
        if (iterationCount >= MAX_ITERATION_COUNT) {
            Log.w(TAG, "达到最大迭代次数，强制结束处理")
        }
        
        Log.d(TAG, "🏁 处理完成，最终结果数量: ${finalResult.size}")
        Log.d(TAG, "🏁 总迭代轮数: $iterationCount")
        
        if (finalResult.isEmpty()) {
            Log.w(TAG, "⚠️ 警告：最终结果为空！可能存在处理问题")
        }
        
        finalResult.forEachIndexed { index, result ->
            Log.d(TAG, "🔍 最终结果[$index]详情:")
            Log.d(TAG, "  - 长度: ${result.length}")
            Log.d(TAG, "  - 前200字符: ${result.take(200)}")
            if (result.length > 200) {
                Log.d(TAG, "  - 后200字符: ${result.takeLast(200)}")
            }
            Log.d(TAG, "  - 是否为空结果: ${result.isEmpty() || result.isBlank()}")
        }
        
        // The total is only logged; callers receive the separate strings, not a joined one.
        val totalLength = finalResult.sumOf { it.length }
        Log.d(TAG, "🎯 所有结果拼接后总长度: $totalLength")
        
        return finalResult
    }
    
    /**
     * 处理具体的工具函数调用
     * 通过执行器调用 /app/tool/knowledge 接口
     */
    private suspend fun processToolFunction(
        functionName: String,
        arguments: String,
        executor: ToolFunctionExecutor?,
        toolType: Int = 1
    ): String {
        Log.d(TAG, "准备调用 /app/tool/knowledge 接口，函数: $functionName, 工具类型: $toolType")
        
        return try {
            // Without an executor no request is sent, and the function name is returned in a
            // string that becomes the tool message's content.
            if (executor != null) {
                Log.e(TAG, "🔥 手动构建JSON - arguments: '$arguments'")

                val request = ToolKnowledgeRequest(
                    toolType = toolType,
                    functionCall = ToolFunctionCall(
                        name = functionName,
                        arguments = arguments
                    )
                )

                Log.d(TAG, "调用 /app/tool/knowledge API，请求体: $request")

                // 通过执行器调用 /app/tool/knowledge 接口
                val result = executor.executeToolFunction(request)

                // A null reply is turned into a fixed failure string rather than an empty one, so
                // it still reaches the history and can be collected as a result.
                if (result != null) {
                    Log.d(TAG, "/app/tool/knowledge API 调用成功，返回 toolResult长度: ${result.length}")
                    Log.e(TAG, "🔥🔥🔥 ChatResponseProcessor完整toolResult:\n$result")
                    result
                } else {
                    Log.e(TAG, "/app/tool/knowledge API 调用失败，返回 null")
                    "API调用失败"
                }
            } else {
                // 无 executor 时无法执行工具函数
                "未支持的工具函数: $functionName"
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch so that a cancelled coroutine
            // stops instead of having the cancellation stored as a tool result.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "调用 /app/tool/knowledge 接口异常: $functionName", e)
            "工具函数执行失败: ${e.message}"
        }
    }
    
    /**
     * 提取助手消息
     */
    fun extractAssistantMessages(toolShopData: ToolExhibitionShopData): List<String> {
        // Null messages yield an empty list; messages with null or empty content are skipped, and
        // the remaining ones keep their history order.
        return toolShopData.messages?.filter { it.role == "assistant" }
            ?.mapNotNull { it.content }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
    }
    
    /**
     * 提取系统消息
     */
    fun extractSystemMessages(toolShopData: ToolExhibitionShopData): List<String> {
        // Same filtering as above, for the "system" role.
        return toolShopData.messages?.filter { it.role == "system" }
            ?.mapNotNull { it.content }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
    }
    
    /**
     * 提取最后一条用户消息
     */
    fun getLastUserMessage(toolShopData: ToolExhibitionShopData): String? {
        // Returns null when there are no messages, no user message, or the last user message has
        // null content; an empty string is returned as it is.
        return toolShopData.messages?.filter { it.role == "user" }?.lastOrNull()?.content
    }
}
