package com.almevio.common.model

import java.io.Serializable

/**
 * 文件名: MediaItem
 * 说明: 媒体文件
 */
data class MediaItem(
    val id: Long=0L,
    val postId: Long=0L,
    val mediaType: Int=0,
    val mediaName : String?= null, // 媒体文件名段
    val originalPath : String?= null,  // 原文件保存路径
    val originalUrl: String?= null,
    val thumbnailUrl: String?= null,
    val thumbnailWidth: Double=0.0,
    val thumbnailHeight: Double=0.0,
    val originalWidth: Double=0.0,
    val originalHeight: Double=0.0,
    val fileSize: Long=0L,
    val duration: Int=0,
    val sort: Int=0,
    val createTime: String?= null

) : Serializable
