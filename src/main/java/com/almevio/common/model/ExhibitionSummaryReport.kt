/*
 * Immutable holder pairing a summary's text with its content key and the owning user's UID, all
 * non-null strings.
 */
package com.almevio.common.model

data class ExhibitionSummaryReport(
    val contentKey: String,
    val aiContent: String,
    val userUid: String
)
