/*
 * A progress function with an empty body, so reported values are discarded.
 */
package com.almevio.main.utils

object ProcessMemoImageThumbnailProgress : (Int) -> Unit {
    override fun invoke(progress: Int) {
    }
}
