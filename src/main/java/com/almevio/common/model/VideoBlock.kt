/*
 * Video ContentBlock whose type defaults to "video" and order to 0; all file and media fields are
 * nullable, so it can be built with no arguments.
 */
package com.almevio.common.model

data class VideoBlock(
    override val type: String = "video",
    override val order: Int = 0,
    override val altText: String? = null,
    val filePath: String? = null,
    val url: String? = null,
    val fileName: String? = null,
    val fileSize: String? = null,
    val fileDuration: String? = null,
    val thumbnailUrl: String? = null
) : ContentBlock()
