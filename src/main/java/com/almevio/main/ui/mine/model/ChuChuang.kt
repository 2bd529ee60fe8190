/*
 * Holds a nullable total count and a nullable list of ChuChuangItem entries.
 */
package com.almevio.main.ui.mine.model

data class ChuChuang(
    val total: Int? = null,
    val items: List<ChuChuangItem>? = null
)
