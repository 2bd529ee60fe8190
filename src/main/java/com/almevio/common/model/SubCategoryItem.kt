/*
 * Groups three optional strings, key, subKey and subValue, each defaulting to null.
 */
package com.almevio.common.model

data class SubCategoryItem(
    val key: String? = null,
    val subKey: String? = null,
    val subValue: String? = null
)
