/*
 * Content block for an image whose type defaults to image; its path, URLs and alt text may all be
 * null.
 */
package com.almevio.common.model

data class ImageBlock(
    override val type: String = "image",
    override val order: Int = 0,
    override val altText: String? = null,
    val filePath: String? = null,
    val url: String? = null,
    val thumbnailUrl: String? = null
) : ContentBlock()
