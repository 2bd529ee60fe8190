/*
 * Sets the progress dialog text to a download message ending in the percentage, so 42 shows "42%".
 */
package com.almevio.main.utils

private suspend fun updateImageProgress(progress: Int) {
    TOSDownloadHelper.updateProgressDialog("正在下载图片... $progress%")
}
