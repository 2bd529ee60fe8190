/*
 * A company's exhibition listing with name, booth, introduction and a list of uids.
 */
package com.almevio.common.model

data class ExhibitionShopItem(
    val companyName: String,
    val exhibitionName: String,
    val exhibitionBooth: String,
    val companyIntro: String,
    val uids: List<String>
)
