/*
 * Holds one report item with an id, a title, a brief, and detail lines that default to an empty
 * list.
 */
package com.almevio.common.model

data class AiReportItem(
    val titleId: Int,
    val title: String,
    val brief: String,
    val detail: List<String> = emptyList()
)
