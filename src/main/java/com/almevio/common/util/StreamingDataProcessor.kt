/*
 * Gathers a streamed chat completion, sent as lines starting with "data: ", into a mutable
 * builder, and once the stream ends turns what was gathered into tool calls or plain text. A
 * caller gets a StreamingDataBuilder from createBuilder, passes it to processChunk for each chunk
 * received, then calls processComplete once. processChunk adds delta text to the builder's
 * contentBuilder and merges tool_call fragments into ToolCallBuilder entries keyed by their index.
 * processComplete turns those entries into MessageToolCall objects, with the arguments passed
 * through ArgumentsProcessor. The builder is shared state with no locking, so chunks of one stream
 * must be fed in arrival order.
 */
package com.almevio.common.util

import android.util.Log
import com.almevio.common.model.MessageFunctionCall
import com.almevio.common.model.MessageToolCall
import org.json.JSONObject

/**
 * 流式数据处理器
 * 专门处理流式传输中的 tool_calls 数据
 * 
 */
object StreamingDataProcessor {

    /**
     * 处理流式数据块
     * @param chunk 数据块
     * @param builder 构建器
     * @param onContentUpdate 内容更新回调
     */
    fun processChunk(
        chunk: String,
        builder: StreamingDataBuilder,
        onContentUpdate: ((String) -> Unit)? = null
    ) {
        // Exceptions are logged and not rethrown, so a bad chunk never reaches the caller.
        try {
            Log.d("StreamingDataProcessor", "🔥 收到流式数据块: $chunk")

            // 处理每一行
            chunk.split("\n").forEach { line ->
                if (line.startsWith("data: ")) {
                    // Drops the six characters of the "data: " prefix; lines without that prefix,
                    // such as blank separators, are ignored.
                    val data = line.substring(6) // 去掉 "data: " 前缀
                    // The "[DONE]" marker holds no JSON and is skipped here; turning the gathered
                    // data into results is left to processComplete.
                    if (data.trim() != "[DONE]") {
                        // The try covers a single line, so one line that fails to parse does not
                        // stop the later lines in the same chunk.
                        try {
                            // 解析 JSON
                            val jsonObj = JSONObject(data)
                            // optJSONArray gives null when "choices" is absent, so such a line
                            // changes nothing.
                            val choices = jsonObj.optJSONArray("choices")

                            choices?.let {
                                for (i in 0 until it.length()) {
                                    val choice = it.getJSONObject(i)
                                    val delta = choice.optJSONObject("delta")

                                    delta?.let { deltaObj ->
                                        // 处理内容
                                        val content = deltaObj.optString("content", "")
                                        if (content.isNotEmpty()) {
                                            builder.contentBuilder.append(content)
                                            // The callback gets the whole text gathered so far,
                                            // not just the new piece: the deltas "He" and then
                                            // "llo" give the callbacks "He" and "Hello".
                                            onContentUpdate?.invoke(builder.contentBuilder.toString())
                                        }

                                        // 处理 tool_calls
                                        val toolCalls = deltaObj.optJSONArray("tool_calls")
                                        toolCalls?.let { toolCallsArray ->
                                            for (j in 0 until toolCallsArray.length()) {
                                                val toolCall = toolCallsArray.getJSONObject(j)
                                                // A fragment with no index falls back to 0, so it
                                                // merges into the first tool call.
                                                val index = toolCall.optInt("index", 0)

                                                // 确保 toolCallBuilders 中有对应的条目
                                                if (!builder.toolCallBuilders.containsKey(index)) {
                                                    // The first fragment seen for an index creates its
                                                    // entry, and later fragments with the same index
                                                    // extend that entry.
                                                    builder.toolCallBuilders[index] = ToolCallBuilder()
                                                }

                                                // Non-null because the entry was added just above
                                                // when it was missing.
                                                val currentBuilder = builder.toolCallBuilders[index]!!

                                                // 处理 function 对象
                                                val functionObj = toolCall.optJSONObject("function")
                                                functionObj?.let { func ->
                                                    // 更新 function name
                                                    val name = func.optString("name", "")
                                                    // Only non-empty names are stored, so later
                                                    // fragments with an empty name leave an earlier name
                                                    // in place.
                                                    if (name.isNotEmpty()) {
                                                        currentBuilder.functionName = name
                                                    }

                                                    // 累加 arguments 内容
                                                    val argsDelta = func.optString("arguments", "")
                                                    if (argsDelta.isNotEmpty()) {
                                                        Log.d("StreamingDataProcessor", "🔧 收到arguments片段[$index]: '$argsDelta'")
                                                        // The arguments JSON arrives split into arbitrary
                                                        // pieces that are joined in arrival order: '{"q":'
                                                        // followed by '"x"}' gives '{"q":"x"}'.
                                                        currentBuilder.argumentsBuilder.append(argsDelta)
                                                    }
                                                }

                                                // 处理其他字段
                                                val id = toolCall.optString("id", "")
                                                // id and type are kept from whichever fragment
                                                // carries them, and a later non-empty value
                                                // overwrites an earlier one.
                                                if (id.isNotEmpty()) {
                                                    currentBuilder.id = id
                                                }

                                                val type = toolCall.optString("type", "")
                                                if (type.isNotEmpty()) {
                                                    currentBuilder.type = type
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("StreamingDataProcessor", "解析数据块失败: $e")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("StreamingDataProcessor", "处理数据块失败: $e")
        }
    }

    /**
     * 处理完整数据
     * @param builder 构建器
     * @param onToolCallsReady tool_calls 准备就绪回调
     * @param onContentOnly 只有内容回调
     */
    fun processComplete(
        builder: StreamingDataBuilder,
        onToolCallsReady: ((List<MessageToolCall>) -> Unit)? = null,
        onContentOnly: ((String) -> Unit)? = null
    ) {
        // On any exception, onContentOnly receives an error text instead, so the caller still gets
        // a single callback.
        try {
            Log.d("StreamingDataProcessor", "✅ 流式传输完成，开始处理完整数据")

            // 构建最终的 tool_calls
            val toolCalls = mutableListOf<MessageToolCall>()
            // mutableMapOf keeps insertion order, so tool calls come out in the order each index
            // first appeared, not in numeric order.
            builder.toolCallBuilders.forEach { (index, toolCallBuilder) ->
                val finalArguments = toolCallBuilder.argumentsBuilder.toString()
                Log.d("StreamingDataProcessor", "🔧 完整arguments[$index]: '$finalArguments'")
                
                // 处理 function call 类型的 JSON 数据
                val processedArguments = ArgumentsProcessor.processArguments(
                    finalArguments, 
                    toolCallBuilder.functionName ?: ""
                )
                
                Log.d("StreamingDataProcessor", "🔧 处理后arguments[$index]: '$processedArguments'")
                
                // 验证JSON格式
                try {
                    // This check only logs: arguments that fail to parse are still passed on.
                    JSONObject(processedArguments)
                    Log.d("StreamingDataProcessor", "✅ arguments[$index] JSON 格式正确")
                } catch (e: Exception) {
                    Log.e("StreamingDataProcessor", "❌ arguments[$index] JSON 格式错误: $e")
                }
                // Missing fields get defaults: index 2 with no id becomes "call_2", and a missing
                // type becomes "function".
                val toolCall = MessageToolCall(
                    id = toolCallBuilder.id ?: "call_$index",
                    type = toolCallBuilder.type ?: "function",
                    function = MessageFunctionCall(
                        name = toolCallBuilder.functionName ?: "",
                        arguments = processedArguments
                    )
                )
                toolCalls.add(toolCall)
            }

            // When at least one tool call exists, the gathered content is not passed on; only
            // onToolCallsReady is invoked.
            if (toolCalls.isNotEmpty()) {
                Log.d("StreamingDataProcessor", "🔧 开始处理 ${toolCalls.size} 个 tool_calls")
                onToolCallsReady?.invoke(toolCalls)
            } else {
                Log.d("StreamingDataProcessor", "⚠️ 没有 tool_calls，直接显示内容")
                val contentMessage = builder.contentBuilder.toString()
                onContentOnly?.invoke(contentMessage)
            }

        } catch (e: Exception) {
            Log.e("StreamingDataProcessor", "处理完整数据失败: $e")
            onContentOnly?.invoke("处理数据时发生错误: ${e.message}")
        }
    }

    /**
     * 创建新的构建器
     * @return 新的构建器实例
     */
    fun createBuilder(): StreamingDataBuilder {
        // State builds up in the builder with each chunk, so every stream needs a fresh instance.
        return StreamingDataBuilder()
    }

    /**
     * 流式数据构建器
     */
    data class StreamingDataBuilder(
        val toolCallBuilders: MutableMap<Int, ToolCallBuilder> = mutableMapOf(),
        val contentBuilder: StringBuilder = StringBuilder()
    )

    /**
     * Tool Call 构建器
     * 用于累积 tool call 的各个字段
     */
    data class ToolCallBuilder(
        var id: String? = null,
        var type: String? = null,
        var functionName: String? = null,
        val argumentsBuilder: StringBuilder = StringBuilder(),
        val contentBuilder: StringBuilder = StringBuilder()
    )
}
