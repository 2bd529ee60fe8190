/*
 * Carries an email, an Int type and a language string, all non-null.
 */
package com.almevio.common.model

data class EmailCodeRequest(
    val email: String,
    val type: Int,
    val language: String
)
