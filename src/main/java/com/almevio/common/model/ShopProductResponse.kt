package com.almevio.common.model

// 定义 ShopProductResponse 数据类，用于解析外层响应
data class ShopProductResponse(
    val code: Int,
    val msg: String,
    val data: List<ShopProduct>,
    val success: Boolean
)
