package com.almevio.common.model

// 定义 ShopItem 数据类
data class ShopItem(
    val id: Int,
    val fileId: String,
    val fileName: String?,
    val fileType: Int?,
    val fileSize: Int?,
    val filePath: String?,
    val fileUrl: String?,
    val fileTempUrl: String?,
    val status: Int?,
    val creatorUid: String?,
    val createTime: String?,
    val updateTime: String?,
    val bucketName: String?,
    val friendUid: String?,
    val customerUid: String?,
    val userType: Int?
)
