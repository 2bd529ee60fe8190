package com.almevio.common.model

/**
 * 文件上传数据
 */
data class MeetingFileUploadRequest(
    val meetingUid: String,
    val exhibitionCode: String,
    val resources: List<MeetingResource>
)
