package com.almevio.common.model

/**
 * 会议相关资源
 */
data class MeetingResource(
    val fileName: String,
    val fileType: Int,
    val fileSize: Long,
    val filePath: String,
    val thumbnailPath: String
)
