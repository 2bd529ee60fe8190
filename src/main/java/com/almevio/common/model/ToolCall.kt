/*
 * Describes one tool call: its id, type, index and FunctionCall.
 */
package com.almevio.common.model

data class ToolCall(
    val id: String,
    val type: String,
    val function: FunctionCall,
    val index: Int
)
