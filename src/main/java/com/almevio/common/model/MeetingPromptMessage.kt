package com.almevio.common.model

/**
 * 会议提示消息记录
 */
data class MeetingPromptMessage(
    val role: String,
    val content: String,
    val name: String?,
    val reasoning_content: String?,
    val function_call: FunctionCall?,
    val tool_calls: List<ToolCall>?,
    val tool_call_id: String?
)
