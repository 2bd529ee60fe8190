package com.almevio.main.ui.partner.model

/**
 * size is a Long, so it can exceed the Int range.
 */
data class ImageInfo(
    val type: Int,      // 类型
    val size: Long,    // 文件大小
    val width: Int,     // 宽度
    val height: Int,    // 高度
    val url: String     // 图片下载地址
)
