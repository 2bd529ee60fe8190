/*
 * On the main thread, closes the shared progress dialog, then shows a short toast carrying the
 * exception's message.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 显示下载错误的Toast
suspend fun imageDownloadErrorToast(context: Context, e: Exception) = withContext(Dispatchers.Main) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "图片下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
}
