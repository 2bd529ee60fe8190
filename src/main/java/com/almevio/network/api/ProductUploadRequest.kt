package com.almevio.network.api

// 请求体
data class ProductUploadRequest(
    val productType : Int,
    val title: String,
    val description: String,
    val resources: List<Resource>
) {
}
