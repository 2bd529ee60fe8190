/*
 * On the main thread, rewrites the shared progress dialog's text with the given percentage.
 */
package com.almevio.main.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新下载进度对话框
suspend fun videoDownloadProgressUpdate(progress: Int) = withContext(Dispatchers.Main) {
    TOSDownloadHelper.updateProgressDialog("正在下载视频... $progress%")
}
