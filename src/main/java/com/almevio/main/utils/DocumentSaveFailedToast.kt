/*
 * Closes the progress dialog, then shows a short toast that saving the document failed.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast

/**
 * 显示文档保存失败
 */
private suspend fun showDocumentSaveFailedToast(context: Context) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "文档保存失败", Toast.LENGTH_SHORT).show()
}
