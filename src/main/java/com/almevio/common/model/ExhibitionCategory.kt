/*
 * Groups a list of exhibitions under one category, with the category's id, name and sort value.
 */
package com.almevio.common.model

data class ExhibitionCategory(
    val categoryId: Int,
    val categoryName: String,
    val sort: Int,
    val exhibitions: List<Exhibition>
)
