package com.almevio.common.model

// 工具召回请求体
data class ToolKnowledgeRequest(
        val toolType: Int,
        val functionCall: ToolFunctionCall
)
