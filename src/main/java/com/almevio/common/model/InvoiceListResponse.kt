package com.almevio.common.model

/**
 * 发票列表响应
 */
data class InvoiceListResponse(
    val code: Int,
    val msg: String,
    val data: List<InvoiceItem>,
    val success: Boolean
)
