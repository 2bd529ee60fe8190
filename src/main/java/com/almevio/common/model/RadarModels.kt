/*
 * Pairs a product name with an exhibition code, both required strings.
 */
package com.almevio.common.model

data class RadarModels(
    val productName: String,
    val exhibitionCode: String
)
