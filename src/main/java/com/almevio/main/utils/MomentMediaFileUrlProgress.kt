/*
 * Maps 0–100 progress into a band starting at startProgress that is progressRange wide, using
 * integer math: with start 20, range 30 and input 50, it reports 35.
 */
package com.almevio.main.utils

//朋友圈帖子发布：单个媒体文件URL获取进度回调
internal class MomentMediaFileUrlProgress(private val onProgress: ((Int) -> Unit)?, private val startProgress: Int, private val progressRange: Int) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        val totalProgress = startProgress + progress * progressRange / 100
        onProgress?.invoke(totalProgress)
    }
}
