/*
 * Closes the progress dialog, then shows a short toast that creating the TOS client failed.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast

/**
 * 显示TOS客户端创建失败
 */
private suspend fun showTosClientCreateFailedToast(context: Context) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "TOS客户端创建失败", Toast.LENGTH_SHORT).show()
}
