/*
 * Paged list of MemorandumItem with counts; success stays false unless explicitly set.
 */
package com.almevio.common.model

data class MemorandumListResponse(
        val pageNo: Int = 0,
        val totalPages: Int = 0,
        val totalSize: Int = 0,
        val list: List<MemorandumItem> = emptyList(),
        val success: Boolean = false
)
