package com.almevio.common.model

/**
 * 会议列表请求体
 */
data class MeetingListRequest(
    val exhibitionCode: String,
    val meetingDate: String
)
