/*
 * Same paging shape as MemorandumListResponse, but listing MemorandumItemResponse entries instead.
 */
package com.almevio.common.model

data class MemorandumResponse(
    val pageNo: Int = 0,
    val totalPages: Int = 0,
    val totalSize: Int = 0,
    val list: List<MemorandumItemResponse> = emptyList(),
    val success: Boolean = false
)
