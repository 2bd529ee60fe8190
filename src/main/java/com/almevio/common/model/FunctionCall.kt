/*
 * Pairs a function name with its arguments, both held as non-null strings.
 */
package com.almevio.common.model

data class FunctionCall(
    val name: String,
    val arguments: String
)
