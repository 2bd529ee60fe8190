/*
 * One subcategory entry: a key plus its own subKey/subValue pair.
 */
package com.almevio.common.model

data class BusinessRegionSubCategory(
    val key: String,
    val subKey: String,
    val subValue: String
)
