/*
 * Maps 0–100 into 70–100, truncating the scaled part: 50 gives 85, 55 gives 86.
 */
package com.almevio.main.utils

//朋友圈帖子发布：媒体文件上传进度回调
internal class MomentMediaProgress(private val onProgress: ((Int) -> Unit)?) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        val totalProgress = 70 + (progress * 0.3).toInt()
        onProgress?.invoke(totalProgress)
    }
}
