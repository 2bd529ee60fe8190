/*
 * Adapts an optional progress callback into a function; when it is null, progress values are
 * dropped.
 */
package com.almevio.main.utils

class ProcessFileUploadOriginalFileProgress(private val onProgress: ((Int) -> Unit)?) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        onProgress?.invoke(progress)
    }
}
