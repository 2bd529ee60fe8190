/*
 * Holds one page of customers plus paging counters; every field has a default.
 */
package com.almevio.common.model

data class CustomerListResponse(
    val pageNo: Int = 0,
    val pageSize: Int = 0,
    val totalSize: Int = 0,
    val list: List<Customer> = emptyList()
)
