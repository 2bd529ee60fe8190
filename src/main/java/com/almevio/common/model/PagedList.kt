/*
 * Holds one page of items; numeric fields default to zero, list to null.
 */
package com.almevio.common.model

data class PagedList<T>
(val pageNo: Int =0,
 val pageSize: Int=0,
 val totalSize: Int=0,
 val list: List<T>? = null
)
