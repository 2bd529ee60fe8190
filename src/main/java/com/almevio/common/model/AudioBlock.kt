/*
 * Models an audio content block whose type defaults to audio, order to 0, and every file detail to
 * null.
 */
package com.almevio.common.model

data class AudioBlock(
    override val type: String = "audio",
    override val order: Int = 0,
    override val altText: String? = null,
    val filePath: String? = null,
    val url: String? = null,
    val fileName: String? = null,
    val fileSize: String? = null,
    val fileDuration: String? = null
) : ContentBlock()
