package com.almevio.common.model

/**
 * Request body for a chat-completion call. Every field is nullable and defaults to null, so a
 * caller sets only the options it needs. Because it is a data class, a variant can be made with
 * copy, for example copy(stream = true), without repeating the other fields.
 */
data class ToolExhibitionShopData(
    /** 模型id或自定义取名 */
    val model: String? = null,
    /** 消息对象 */
    val messages: List<ToolMessage>? = null,
    /** 随机性 */
    val temperature: Double? = null,
    /** 智能工具 */
    val tools: List<ToolItem>? = null,
    /** 函数调用控制 */
    val tool_choice: String? = null,
    /** 思考配置 */
    val thinking: ThinkingConfig? = null,
    /** 流式响应 */
    val stream: Boolean? = null,
    /** 文字停止标识 */
    val stop: List<String>? = null,
    /** 用户唯一标识 */
    val user: String? = null,
    /** logprobs的参数 */
    val logprobs: Boolean? = null,
    /** 每个输入消息要生成的聊天完成选择数 */
    val n: Int? = null,
    /** 是否启用并行函数调用 */
    val parallelToolCalls: Boolean? = null,
    /** 概率超参数 */
    val top_p: Double? = null,
    /** 是否在流控制响应中包括使用情况 */
    val stream_options: StreamOptions? = null,
    /** 使用 serving 类型 */
    val service_tier: String? = null,
    /** 生成最大Token数量 */
    val max_tokens: Int? = null,
    /** 是在聊天完成(chat completions)中使用的 max_tokens 的替代方案 */
    val max_completion_tokens: Int? = null,
    /** 存在惩罚 */
    val presence_penalty: Double? = null,
    /** 频率惩罚 */
    val frequency_penalty: Double? = null,
    /** token偏差 */
    val logit_bias: Map<String, Int>? = null,
    /** 函数调用配置 */
    val function_call: FunctionCallConfig? = null,
    /** logprobs的参数 */
    val top_logprobs: Int? = null,
    /** 重复惩罚 */
    val repetition_penalty: Double? = null,
    val response_format: ResponseFormat? = null,
)
