package com.almevio.common.model

// 工具召回响应 data 节点
data class ToolKnowledgeData(
        val toolResult: String
)
