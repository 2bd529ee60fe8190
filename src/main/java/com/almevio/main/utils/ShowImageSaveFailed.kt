/*
 * Dismisses the progress dialog, then shows a short toast saying the image could not be saved.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast

private suspend fun showImageSaveFailed(context: Context) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show()
}
