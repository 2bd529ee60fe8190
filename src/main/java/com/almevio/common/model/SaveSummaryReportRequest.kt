/*
 * Pairs a non-null exhibitionCode with its non-null aiContent string.
 */
package com.almevio.common.model

data class SaveSummaryReportRequest(
    val exhibitionCode: String,
    val aiContent: String
)
