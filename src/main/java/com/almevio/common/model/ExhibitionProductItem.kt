/*
 * Immutable record for one product: its company, exhibition booth, intro and recommendation text,
 * plus a list of uid strings.
 */
package com.almevio.common.model

data class ExhibitionProductItem(
    val productId: String,
    val productType: Int,
    val productName: String,
    val companyName: String,
    val exhibitionName: String,
    val exhibitionBooth: String,
    val productIntro: String,
    val recommendReason: String,
    val uids: List<String>
)
