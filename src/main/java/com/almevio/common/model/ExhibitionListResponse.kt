/*
 * Response envelope that wraps a nullable exhibition list with a code, message and success flag.
 */
package com.almevio.common.model

data class ExhibitionListResponse(
    val code: Int,
    val msg: String,
    val data: List<Exhibition>?,
    val success: Boolean
)
