/*
 * Bundles an image translation's full text, segments and optional pasteImg.
 */
package com.almevio.main.utils

data class ImageTranslationResult(
    val fullText: String,
    val segments: List<ImageTranslationSegment>,
    val pasteImg: String? = null
)
