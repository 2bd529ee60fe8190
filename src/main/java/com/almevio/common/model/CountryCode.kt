package com.almevio.common.model

/**
 * As a data class, equality compares id, code and country together.
 */
data class CountryCode(
    val id: Int,
    val code: String, // e.g., "+86"
    val country: String // e.g., "China"
)
