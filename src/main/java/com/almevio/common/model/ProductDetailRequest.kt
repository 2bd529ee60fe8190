/*
 * Identifies a product by company, product id and name.
 */
package com.almevio.common.model

data class ProductDetailRequest(
    val companyName: String,
    val productId: String,
    val productName: String
)
