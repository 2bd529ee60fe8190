/*
 * Closes the progress dialog, then shows a short toast that the TOS configuration is incomplete.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast

/**
 * 显示TOS配置信息不完整
 */
private suspend fun showTosConfigIncompleteToast(context: Context) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "TOS配置信息不完整", Toast.LENGTH_SHORT).show()
}
