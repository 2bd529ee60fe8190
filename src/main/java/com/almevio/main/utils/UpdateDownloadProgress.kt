/*
 * Replaces the progress dialog's message with the given download percentage.
 */
package com.almevio.main.utils

/**
 * 更新下载进度
 */
private suspend fun updateDownloadProgress(progress: Int) {
    TOSDownloadHelper.updateProgressDialog("正在下载文档... ${progress}%")
}
