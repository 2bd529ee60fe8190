/*
 * Pairs a nullable role string with nullable content text, with no defaults.
 */
package com.almevio.common.model

data class AiReportEntry(
    val role: String?,
    val content: String?
)
