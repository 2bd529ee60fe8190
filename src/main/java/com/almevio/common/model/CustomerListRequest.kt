/*
 * Paging and search parameters for a customer list; the keyword is never null.
 */
package com.almevio.common.model

data class CustomerListRequest(
    val pageNo: Int = 0,
    val pageSize: Int = 20,
    val keyword: String = ""
)
