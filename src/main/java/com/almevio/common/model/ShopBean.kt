/*
 * Keeps total as its own value, not computed from the size of the non-null ShopItem list.
 */
package com.almevio.common.model

data class ShopBean(
    val total: Int,
    val list: List<ShopItem>
)
