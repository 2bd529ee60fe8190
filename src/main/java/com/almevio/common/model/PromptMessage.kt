/*
 * Pairs a role string with message content; both are required and non-null.
 */
package com.almevio.common.model

data class PromptMessage(
    val role: String
    ,
    val content: String
)
