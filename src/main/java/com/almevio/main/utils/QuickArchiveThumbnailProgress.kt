/*
 * Rescales 0–100 progress into 80–100 using integer math, so an input of 50 reports 90.
 */
package com.almevio.main.utils

//快速存档：缩略图上传进度回调
internal class QuickArchiveThumbnailProgress(private val onProgress: ((Int) -> Unit)?) : (Int) -> Unit {//=======上传缩略图
    override fun invoke(progress: Int) {
        val totalProgress = 80 + (progress * 20 / 100)
        onProgress?.invoke(totalProgress)
    }
}
