package com.almevio.common.model

/**
 * Every field defaults to empty; uids and strUids are not kept in sync.
 */
data class ExhibitorMerchant(
    val merchantUid: String = "",           // 商户 UID
    val merchantName: String = "",           // 商户名称
    val merchantIntro: String = "",          // 商户简介
    val uids: List<String> = emptyList(),    // 参展代表 UID 列表
    val strUids: String = ""                 // 参展代表 String 列表
)
