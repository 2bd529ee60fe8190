/*
 * Pairs an optional type string with an optional JsonSchema, both defaulting to null.
 */
package com.almevio.common.model

data class ResponseFormat(
    val type: String? = null,
    val jsonSchema: JsonSchema? = null
)
