/*
 * Pairs a dst string with the Rect area it covers.
 */
package com.almevio.main.utils

import android.graphics.Rect

data class ImageTranslationSegment(
    val dst: String,
    val rect: Rect
)
