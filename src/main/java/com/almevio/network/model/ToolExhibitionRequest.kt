/*
 * Models the JSON body of a chat-completion request that can carry tool definitions, for Gson to
 * serialize. Each property's JSON key is fixed by its @SerializedName annotation, not by the
 * Kotlin name. Every property is nullable and has no default, so a caller must pass all of them,
 * null included. With Gson's default settings, null properties are left out of the JSON.
 */
package com.almevio.network.model

import com.google.gson.annotations.SerializedName

/**
 * The properties typed Any? (tools entries, thinking, streamOptions, functionCall, responseFormat)
 * are written by Gson from their runtime type. So a map or any object passes through with no shape
 * check here.
 */
data class ToolExhibitionRequest(
    @SerializedName("model")
    val model: String?,
    @SerializedName("messages")
    val messages: List<VolcanoToolMessage>?,
    @SerializedName("temperature")
    val temperature: Double?, // 可选，采样温度
    @SerializedName("tools")
    val tools: List<Any>?, // 可选，工具列表
    @SerializedName("tool_choice")
    val toolChoice: String?, // 可选，工具选择策略
    @SerializedName("thinking")
    val thinking: Any?, // 可选，思考链配置
    @SerializedName("stream")
    val stream: Boolean?, // 可选，是否流式响应
    @SerializedName("stop")
    val stop: List<String>?, // 可选，停止词
    @SerializedName("user")
    val user: String?, // 可选，用户标识
    @SerializedName("logprobs")
    val logprobs: Boolean?, // 可选，是否返回 log probabilities
    @SerializedName("n")
    val n: Int?, // 可选，生成数量
    @SerializedName("parallel_tool_calls")
    val parallelToolCalls: Boolean?, // 可选，是否并行工具调用
    @SerializedName("top_p")
    val topP: Double?, // 可选，核采样
    @SerializedName("stream_options")
    val streamOptions: Any?, // 可选，流式选项
    @SerializedName("service_tier")
    val serviceTier: String?, // 可选，服务等级
    @SerializedName("max_tokens")
    val maxTokens: Int?, // 可选，最大 token 数
    @SerializedName("max_completion_tokens")
    val maxCompletionTokens: Int?, // 可选，最大补全 token 数
    @SerializedName("presence_penalty")
    val presencePenalty: Double?, // 可选，存在惩罚
    @SerializedName("frequency_penalty")
    val frequencyPenalty: Double?, // 可选，频率惩罚
    @SerializedName("logit_bias")
    val logitBias: Map<String, Int>?, // 可选，logit 偏置
    @SerializedName("function_call")
    val functionCall: Any?, // 可选，函数调用
    @SerializedName("top_logprobs")
    val topLogprobs: Int?, // 可选，返回最可能的 token 数
    @SerializedName("repetition_penalty")
    val repetitionPenalty: Double?, // 可选，重复惩罚
    @SerializedName("response_format")
    val responseFormat: Any?
)
