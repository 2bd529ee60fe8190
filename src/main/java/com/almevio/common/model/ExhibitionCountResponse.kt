/*
 * Pairs a merchant count with a visitor count as one immutable value.
 */
package com.almevio.common.model

data class ExhibitionCountResponse(
    val merchantCount: Int,
    val visitorCount: Int
)
