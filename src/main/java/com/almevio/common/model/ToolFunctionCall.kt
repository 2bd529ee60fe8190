/*
 * Holds a function name and arguments, both required plain strings.
 */
package com.almevio.common.model

data class ToolFunctionCall(
    val name: String,
    val arguments: String
)
