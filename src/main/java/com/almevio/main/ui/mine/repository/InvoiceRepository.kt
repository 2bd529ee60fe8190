/*
 * Wraps the invoice API calls in BaseRepository's requestResponse and returns the unwrapped data.
 */
package com.almevio.main.ui.mine.repository

import com.almevio.common.model.InvoiceItem
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository

/**
 * 发票接口：订单的开票列表与开票申请
 */
class InvoiceRepository : BaseRepository() {

    /**
     * 发票列表，status 1 待开票 / 2 已开票
     */
    suspend fun getInvoiceList(status: Int): List<InvoiceItem>? = requestResponse {
        ApiManager.api.getInvoiceList(status)
    }

    /**
     * 申请开票；值为 null 的键不发送
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun applyInvoice(map: HashMap<String, out Any?>): String = requestResponse {
        // Dropping null values first makes the unchecked cast to non-null values hold. A null
        // response becomes an empty string.
        ApiManager.api.applyInvoice(HashMap(map.filterValues { it != null }) as HashMap<String, Any>)
    } ?: ""
}
