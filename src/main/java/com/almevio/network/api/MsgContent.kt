package com.almevio.network.api

/**
 * 文件/视频/图片消息内容
 */
data class MsgContent(
    val url: String? = null, // 文件/视频/图片链接
    val uuid: String? = null, // 唯一标识
    val fileSize: Long = 0, // 文件大小
    val fileName: String? = null, // 文件名称
    val downloadFlag: Int = 0, // 是否已下载
)
