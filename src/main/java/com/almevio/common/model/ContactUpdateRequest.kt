/*
 * Sends a friend's uid; tagList and description default to null and may be omitted.
 */
package com.almevio.common.model

data class ContactUpdateRequest(
    val friendUid: String,
    val tagList: List<String>? = null,
    val description: String? = null
)
