/*
 * Request body carrying an exhibition code and a merchant name, both required and non-null, with
 * no defaults.
 */
package com.almevio.common.model

data class ExhibitorMerchantRequest(
    val exhibitionCode: String,
    val merchantName: String
)
