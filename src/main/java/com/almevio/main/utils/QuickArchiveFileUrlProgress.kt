/*
 * Maps 0–100 into 0–70, truncating: 50 gives 35 and 99 gives 69, just below
 * QuickArchiveFileProgress's band.
 */
package com.almevio.main.utils

//快速存档：获取文件URL进度回调
internal class QuickArchiveFileUrlProgress(private val onProgress: ((Int) -> Unit)?) : (Int) -> Unit {//======获取url
    override fun invoke(progress: Int) {
        val totalProgress = (progress * 0.7).toInt()
        onProgress?.invoke(totalProgress)
    }
}
