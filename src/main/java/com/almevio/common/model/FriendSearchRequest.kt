/*
 * Search query where only the keyword is required; the other fields default to page 1, 100 items
 * and search type 0.
 */
package com.almevio.common.model

data class FriendSearchRequest(
    val pageNo: Int = 1,
    val pageSize: Int = 100,
    val searchType: Int = 0,
    val keyword: String
)
