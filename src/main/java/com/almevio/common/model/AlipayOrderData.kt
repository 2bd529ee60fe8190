/*
 * Holds an optional order string that is null when not given.
 */
package com.almevio.common.model

data class AlipayOrderData(
    val orderStr: String? = null
)
