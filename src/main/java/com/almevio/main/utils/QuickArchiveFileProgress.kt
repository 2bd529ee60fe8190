/*
 * Maps 0–100 into 70–100, truncating the scaled part, so an input of 50 reports 85.
 */
package com.almevio.main.utils

//快速存档：实际文件上传进度回调
internal class QuickArchiveFileProgress(private val onProgress: ((Int) -> Unit)?) : (Int) -> Unit {//======实际文件上传
    override fun invoke(progress: Int) {
        val totalProgress = 70 + (progress * 0.3).toInt()
        onProgress?.invoke(totalProgress)
    }
}
