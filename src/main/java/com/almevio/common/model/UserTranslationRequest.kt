/*
 * Groups a user uid and language with optional company, department, position and intro text.
 */
package com.almevio.common.model

data class UserTranslationRequest(
    val userUid: String,
    val language: String,
    val companyName: String?,
    val departName: String?,
    val position: String?,
    val intro: String?
)
