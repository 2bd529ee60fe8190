/*
 * Category entry where every field defaults, so keyId is 0 when absent.
 */
package com.almevio.common.model

data class CategoryItem(
    val key: String? = null,
    val value: String? = null,
    val subCategories: List<SubCategoryItem>? = null,
    val keyId: Int = 0,
    val keyName: String? = null
)
