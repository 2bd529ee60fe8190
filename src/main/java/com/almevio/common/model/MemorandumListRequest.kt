/*
 * Page request starting at page 1 with 20 items; timestamp is taken at construction.
 */
package com.almevio.common.model

data class MemorandumListRequest(
        val pageNo: Int = 1,
        val pageSize: Int = 20,
        val timestamp: Long = System.currentTimeMillis()
)
