/*
 * Request form of an image block: unlike ImageBlock, order, path and URL must be given, and no
 * field is nullable.
 */
package com.almevio.common.model

data class ImageBlockRequest(
    override val type: String = "image",
    override val order: Int,
    val filePath: String,         // 本地路径
    val url: String,              // 上传后的网络地址
    val fileName: String = "",
    val thumbnailUrl: String = "" // optional
) : ContentBlockRequest
