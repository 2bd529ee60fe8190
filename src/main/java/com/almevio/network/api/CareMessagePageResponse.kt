package com.almevio.network.api

/**
 * 消息记录分页数据
 */
data class CareMessagePageResponse(
    val pageNo: Int = 0,
    val totalPages: Int = 0,
    val totalSize: Int = 0,
    /** 消息列表 */
    val list: List<CareMessageItem>? = null
)
