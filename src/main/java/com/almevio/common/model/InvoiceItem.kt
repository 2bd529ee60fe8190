package com.almevio.common.model

import java.io.Serializable

/**
 * 发票实体类
 */
data class InvoiceItem(
    val orderNumber: String,
    val paymentTime: String,
    val packageName: String,
    val targetType: Int,
    val realPrice: Double,// 支付金额
    val title: String? = null,
    val type: Int? = null,
    val invoiceNo: String? = null,
    val content: String? = null,
    val taxId: String? = null,
    val remark: String? = null,
    val status: Int? = null,
    val receiptUrl: String? = null,
    val createTime: String? = null
) :Serializable
