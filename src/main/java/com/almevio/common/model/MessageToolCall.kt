/*
 * Every field is nullable and defaults to null, so partial tool-call data still constructs.
 */
package com.almevio.common.model

data class MessageToolCall(
    val id: String? = null,
    val type: String? = null,
    val function: MessageFunctionCall? = null,
    val index: Int? = null
)
