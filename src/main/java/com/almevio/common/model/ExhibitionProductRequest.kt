/*
 * Holds three required, non-null values: an Int type, an exhibition code and query text.
 */
package com.almevio.common.model

data class ExhibitionProductRequest(
    val type: Int,
    val exhibitionCode: String,
    val queryText: String
)
