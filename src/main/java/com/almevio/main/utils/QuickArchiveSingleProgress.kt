/*
 * Forwards raw progress along with a fixed index and label: index 2, currentIndex 3 and progress
 * 40 produce (2, 40, "3: 40%").
 */
package com.almevio.main.utils

//快速存档：单个文件上传进度回调
internal class QuickArchiveSingleProgress(private val onSingleProgress: ((index: Int, progress: Int, message: String) -> Unit)?, private val index: Int, private val currentIndex: Int) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        onSingleProgress?.invoke(index, progress, "${currentIndex}: ${progress}%")
    }
}
