package com.almevio.common.model

// 最外层响应结构
data class ToolKnowledgeResponse(
        val code: Int,
        val msg: String,
        val data: ToolKnowledgeData?,
        val success: Boolean
)
