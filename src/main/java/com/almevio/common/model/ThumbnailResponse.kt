/*
 * Holds a thumbnail URL, which is an empty string if none is passed.
 */
package com.almevio.common.model

data class ThumbnailResponse(
    val thumbnailUrl: String = ""
)
