/*
 * Holds one memorandum with dates as strings; every field defaults, so no-argument construction
 * works.
 */
package com.almevio.common.model

data class MemorandumItem(
        val id: String = "",
        val title: String = "",
        val extraTitle: String = "",
        val createdDate: String = "",
        val updatedDate: String = "",
        val contentBlocks: List<ContentBlock> = emptyList()
)
