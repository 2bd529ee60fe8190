/*
 * Sealed set of content block payloads, so a `when` over its subtypes can be checked for
 * completeness; each subtype carries only the fields its kind of block needs.
 */
package com.almevio.main.ui.home.viewmodel

// 内容数据类，用于表示不同类型的内容块
sealed class ContentBlockData {
    data class TextData(val text: String) : ContentBlockData()
    data class AudioData(
        val filePath: String, 
        val transcription: String = "",
        val duration: String = "00:00"
    ) : ContentBlockData()
    /**
     * Only filePath is required; name, size and thumbnail stay null when unknown, and duration
     * falls back to "00:00".
     */
    data class VideoData(
        val filePath: String, 
        val duration: String = "00:00",
        val fileName: String? = null,
        val fileSize: String? = null,
        val thumbnailUrl: String? = null
    ) : ContentBlockData()
    /**
     * Unlike VideoData, name and size are required here.
     */
    data class FileData(val filePath: String, val fileName: String, val fileSize: String) : ContentBlockData()
    data class ImageData(val filePath: String, val thumbnailUrl: String? = null) : ContentBlockData()
}
