/*
 * Dismisses the download progress dialog, then passes the saved file's absolute path to onSuccess.
 */
package com.almevio.main.utils

import java.io.File

private suspend fun finishImageDownload(onSuccess: (String) -> Unit, downloadedFile: File) {
    TOSDownloadHelper.dismissProgressDialog()
    onSuccess(downloadedFile.absolutePath)
}
