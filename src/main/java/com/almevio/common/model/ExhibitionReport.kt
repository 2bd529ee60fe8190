/*
 * Exhibition code and user uid, with optional AI texts defaulting to null.
 */
package com.almevio.common.model

data class ExhibitionReport(
    val exhibitionCode: String,
    val aiResult: String? = null,
    val aiContent: String? = null,
    val userUid: String
)
