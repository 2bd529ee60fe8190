package com.almevio.main.utils

/**
 * Maps a progress value (0-100) onto the final 70-100 range.
 */
private class UploadProgressRemap(
    private val onProgress: ((Int) -> Unit)?
) : (Int) -> Unit {
    /**
     * Truncation happens before the offset is added. For example, 50 maps to 85, 33 maps to 79
     * (9.9 becomes 9), and 100 maps to 100.
     */
    override fun invoke(progress: Int) {
        // This step makes up 30% of the overall progress (70-100).
        onProgress?.invoke((progress * 0.3).toInt() + 70)
    }
}
