/*
 * Pairs a type string with a ToolFunction; both default to null.
 */
package com.almevio.common.model

data class ToolItem(
    val type: String? = null,
    val function: ToolFunction? = null
)
