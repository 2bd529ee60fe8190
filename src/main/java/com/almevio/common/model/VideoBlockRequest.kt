/*
 * Request form of a video block: order, filePath and url must be given, while name, size, duration
 * and thumbnail default to empty strings, not null.
 */
package com.almevio.common.model

data class VideoBlockRequest(
    override val type: String = "video",
    override val order: Int,
    val filePath: String,
    val url: String,
    val fileName: String = "",
    val fileSize : String = "",
    val fileDuration: String = "",
    val thumbnailUrl: String = ""
) : ContentBlockRequest
