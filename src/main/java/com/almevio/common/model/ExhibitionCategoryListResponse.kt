/*
 * Wraps a list of categories with a code, message and success flag; the list itself may be null.
 */
package com.almevio.common.model

data class ExhibitionCategoryListResponse(
    val code: Int,
    val msg: String,
    val data: List<ExhibitionCategory>?,
    val success: Boolean
)
