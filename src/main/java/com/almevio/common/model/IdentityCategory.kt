package com.almevio.common.model

/**
 * The subCategories list may be null; readers must check it.
 */
data class IdentityCategory(
    val key: String,
    val value: String,
    val subCategories: List<IdentitySubCategory>?
)
