/*
 * Closes the progress dialog, then passes the file's absolute path to onSuccess.
 */
package com.almevio.main.utils

import java.io.File

/**
 * 通知下载成功
 */
private suspend fun notifyDownloadSuccess(
    onSuccess: (String) -> Unit,
    file: File
) {
    TOSDownloadHelper.dismissProgressDialog()
    onSuccess(file.absolutePath)
}
