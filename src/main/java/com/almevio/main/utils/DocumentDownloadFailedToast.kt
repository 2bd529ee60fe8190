/*
 * Closes the download progress dialog, then shows a short toast with the exception's message.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast

/**
 * 显示文档下载失败
 */
private suspend fun showDocumentDownloadFailedToast(context: Context, e: Exception) {
    TOSDownloadHelper.dismissProgressDialog()
    // A null message prints as null.
    Toast.makeText(context, "文档下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
}
