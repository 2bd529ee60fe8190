/*
 * Request body pairing a meeting uid with new AI summary text.
 */
package com.almevio.common.model

data class MeetingSummaryUpdateRequest(
    val meetingUid: String,
    val aiContent: String
)
