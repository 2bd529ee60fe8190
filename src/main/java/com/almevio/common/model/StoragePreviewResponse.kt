package com.almevio.common.model

/**
 * Response model for storage preview API
 */
data class StoragePreviewResponse(
    val previewUrl: String
)
