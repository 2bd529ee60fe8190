/*
 * Request form of an audio block where order, filePath and url must be given and other text fields
 * default to empty.
 */
package com.almevio.common.model

data class AudioBlockRequest(
    override val type: String = "audio",
    override val order: Int,
    val filePath: String,
    val url: String,
    val fileName: String = "",
    val fileSize: String = "",
    val fileDuration: String = "",
    val altText: String = ""
) : ContentBlockRequest
