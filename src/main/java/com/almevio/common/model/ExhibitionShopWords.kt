package com.almevio.common.model

/**
 *  @desc : 参展常用话术
 */
data class ExhibitionShopWords(
    val role: String,
    val content: String,
    val name: String? = null,
    val reasoning_content: String? = null,
    val function_call: FunctionCall? = null,
    val tool_calls: List<ToolCall>? = null,
    val tool_call_id: String? = null
)
