/*
 * One chat message with role and text, plus optional reasoning and tool-call data.
 */
package com.almevio.common.model

data class PlanMessage(
    val role: String,
    val content: String,
    val name: String?,
    val reasoning_content: String?,
    val function_call: FunctionCall?,
    val tool_calls: List<ToolCall>?,
    val tool_call_id: String?
)
