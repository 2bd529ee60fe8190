/*
 * Shop query by type and exhibition code, with three optional text fields.
 */
package com.almevio.common.model

data class ExhibitionShopRequest(
    val type: Int,
    val exhibitionCode: String,
    val queryText: String = "",
    val productName: String? = null,
    val relatedProduct:String? = null
)
