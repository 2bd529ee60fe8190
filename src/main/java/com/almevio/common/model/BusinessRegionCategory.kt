/*
 * A keyed category with an optional list of keyed subcategories.
 */
package com.almevio.common.model

data class BusinessRegionCategory(
    val key: String,
    val value: String,
    val subCategories: List<BusinessRegionSubCategory>?
)
