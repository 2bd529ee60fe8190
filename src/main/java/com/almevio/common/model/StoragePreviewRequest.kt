package com.almevio.common.model

/**
 * Data class for storage preview request
 */
data class StoragePreviewRequest(
    val originalPath: String
)
