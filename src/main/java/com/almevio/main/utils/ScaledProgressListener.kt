package com.almevio.main.utils

/**
 * Scales a progress value (0-100) into the
 * progressBase..(progressBase + progressRange) range.
 */
private class ScaledProgressListener(
    private val onProgress: ((Int) -> Unit)?,
    private val progressBase: Int,
    private val progressRange: Int
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        // The multiply comes before the integer divide so small steps are kept. With base 20 and
        // range 50, progress 33 gives 20 + 1650/100 = 36.
        onProgress?.invoke(progressBase + progress * progressRange / 100)
    }
}
