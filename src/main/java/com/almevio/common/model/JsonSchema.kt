package com.almevio.common.model

/**
 * All fields default to null, so any can be left unset.
 */
data class JsonSchema(
    // The name of the response object.
    val name: String? = null,
    // A description of what the response format is for.
    val description: String? = null,
    // The schema for the response format.
    val schema: String? = null,
    // Whether strict schema adherence is enabled.
    val strict: Boolean? = null
)
