package com.almevio.common.model

// 消息体，包含工具相关字段
data class ToolMessage(
        val role: String, // 角色
        val content: String?, // 消息内容
        val name: String?, // 角色名称（可选）
        val reasoning_content: String?, // 推理内容（可选）
        val function_call: com.almevio.common.model.MessageFunctionCall?, // 单工具调用
        val tool_calls: List<MessageToolCall>?, // 多工具调用
        val tool_call_id: String? // 工具调用 ID
)
