/*
 * Holds an optional top-level order string and an optional nested AlipayOrderData with its own
 * order string.
 */
package com.almevio.common.model

data class AlipayOrderInfo(
    val orderStr: String? = null,
    val data: AlipayOrderData? = null
)
