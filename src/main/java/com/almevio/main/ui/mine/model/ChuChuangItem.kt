/*
 * Data holder for one file record: name, type, size, path, URLs, status, creator, timestamps and
 * bucket. Every field is nullable and defaults to null.
 */
package com.almevio.main.ui.mine.model

data class ChuChuangItem(
    val id: Int? = null,
    val fileName: String? = null,
    val fileType: Int? = null,
    val fileSize: Long? = null,
    val filePath: String? = null,
    val fileUrl: String? = null,
    val fileTempUrl: String? = null,
    val status: Int? = null,
    val creatorUid: String? = null,
    val createTime: String? = null,
    val updateTime: String? = null,
    val bucketName: String? = null
)
