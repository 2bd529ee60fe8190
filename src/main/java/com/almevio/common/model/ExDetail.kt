/*
 * Wraps one nullable company name.
 */
package com.almevio.common.model

data class ExDetail(
    val companyName: String?
)
