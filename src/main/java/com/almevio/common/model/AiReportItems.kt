/*
 * Wraps a single detail string; here detail is one String, not a list.
 */
package com.almevio.common.model

data class AiReportItems(
    val detail: String
)
