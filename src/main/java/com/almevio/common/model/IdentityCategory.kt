package com.almevio.common.model

/**
 * Both the subCategories list and its entries may be null; readers must check each.
 */
data class IdentityCategory(
    val key: String,
    val value: String,
    val subCategories: List<IdentitySubCategory?>?
)
