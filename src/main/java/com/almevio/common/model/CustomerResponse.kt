/*
 * Result of a customer call: customerUid, code, message and status, which defaults to true.
 */
package com.almevio.common.model

data class CustomerResponse(
    val customerUid: String? = null,
    val code: Int = 0,
    val message: String? = null,
    val status: Boolean = true
)
