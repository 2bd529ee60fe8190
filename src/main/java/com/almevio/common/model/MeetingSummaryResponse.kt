/*
 * Carries a meeting summary's content key, AI text and user uid, all nullable.
 */
package com.almevio.common.model

data class MeetingSummaryResponse(
    val contentKey: String?,
    val aiContent: String?,
    val userUid: String?
)
