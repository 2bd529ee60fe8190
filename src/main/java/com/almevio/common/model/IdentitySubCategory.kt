/*
 * Immutable triple pairing a key with one sub-key and its value.
 */
package com.almevio.common.model

data class IdentitySubCategory(
    val key: String,
    val subKey: String,
    val subValue: String
)
