/*
 * Holds one non-null company name, the only value this request carries.
 */
package com.almevio.common.model

data class ShopDetailRequest(
    val companyName: String
)
