package com.almevio.common.model

/**
 * 会议文件列表响应体
 */
data class MeetingFilesResponse(
    val code: Int,
    val msg: String,
    val data: List<MeetingFileInfo>,  // 实际数据在 data 字段中
    val success: Boolean
)
