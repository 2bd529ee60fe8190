/*
 * Mirrors MemorandumItem field for field, except content blocks use ContentBlockResponse; all
 * fields default.
 */
package com.almevio.common.model

data class MemorandumItemResponse(
    val id: String = "",
    val title: String = "",
    val extraTitle: String = "",
    val createdDate: String = "",
    val updatedDate: String = "",
    val contentBlocks: List<ContentBlockResponse> = emptyList()
)
