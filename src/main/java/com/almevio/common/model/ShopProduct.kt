package com.almevio.common.model

// 定义 ShopProduct 数据类
data class ShopProduct(
    val title: String,
    val prodType: Int,
    val description: String,
    val productId: String,
    val images: List<ShopItem>
)
