/*
 * Holds an optional function name and argument string, both defaulting to null.
 */
package com.almevio.common.model

data class MessageFunctionCall(
    val name: String? = null,
    val arguments: String? = null
)
