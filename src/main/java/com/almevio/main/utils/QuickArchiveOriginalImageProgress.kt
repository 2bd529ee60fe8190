/*
 * Rescales 0–100 progress into 10–70 using integer math, so an input of 50 reports 40.
 */
package com.almevio.main.utils

//快速存档：原图上传进度回调
internal class QuickArchiveOriginalImageProgress(private val onProgress: ((Int) -> Unit)?) : (Int) -> Unit {//=======上传原图
    override fun invoke(progress: Int) {
        val totalProgress = 10 + (progress * 60 / 100)
        onProgress?.invoke(totalProgress)
    }
}
