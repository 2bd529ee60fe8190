/*
 * Payload variants for text, image, video, audio and file blocks; being sealed, a when over them
 * can cover every case.
 */
package com.almevio.common.model

sealed class ContentBlockData {
    data class TextData(val text: String): ContentBlockData()

    data class ImageData(val filePath: String, val thumbnailUrl: String): ContentBlockData()

    /**
     * Only filePath is required; each of the other fields defaults to an empty string rather than
     * null.
     */
    data class VideoData(val filePath: String, val duration: String = "",
        val fileName: String = "", val fileSize: String = "", val thumbnailUrl: String = "") : ContentBlockData()

    data class AudioData(
        val filePath: String,
        val transcription: String = "",
        val duration: String = ""
    ) : ContentBlockData()

    /**
     * Unlike VideoData, fileName and fileSize have no defaults and must always be supplied.
     */
    data class FileData(
        val filePath: String,
        val fileName: String,
        val fileSize: String
    ) : ContentBlockData()
}
