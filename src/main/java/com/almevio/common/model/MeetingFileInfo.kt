package com.almevio.common.model

/**
 * 文件管理
 */
data class MeetingFileInfo(
    val id: Int,
    val fileUid: String,
    val fileId: String,
    val fileName: String,
    val type: Int,
    val fileType:Int,
    val fileSize: Int,
    val filePath: String,
    val fileUrl: String,
    val fileTempUrl: String,
    val status: Int,
    val exhibitionArea: String,
    val exhibitionCode: String,
    val meetingUid: String,
    val creatorUid: String,
    val createTime: String,
    val updateTime: String
)
