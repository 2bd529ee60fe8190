/*
 * Holds an order string that must be given and cannot be null.
 */
package com.almevio.common.model

data class AlipayOrderRes(
    val orderStr: String
)
