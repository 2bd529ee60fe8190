/*
 * Immutable metadata record for one stored file; format, temp URL, upload id, part count and
 * bucket are nullable and may be absent.
 */
package com.almevio.common.model

data class FileItem(
    val id: String,
    val fileName: String,
    val fileType: Int,
    val fileFormat: String?,
    val fileSize: Long,
    val filePath: String,
    val fileUrl: String,
    val fileTempUrl: String?,
    val status: Int,
    val secretType: Int,
    val creatorUid: String,
    val uploadId: String?,
    val partCount: Int?,
    val createTime: String,
    val updateTime: String,
    val bucketName: String?
)
