/*
 * Wraps a single non-null exhibition code string in an immutable data class.
 */
package com.almevio.common.model

data class SummaryPromptRequest(
    val exhibitionCode: String
)
