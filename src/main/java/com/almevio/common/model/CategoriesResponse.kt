/*
 * Response wrapper whose category list defaults to null when absent.
 */
package com.almevio.common.model

data class CategoriesResponse(
    val categories: List<CategoryItem>? = null
)
