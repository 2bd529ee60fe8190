/*
 * Dismisses the progress dialog, then shows a short toast saying the TOS configuration is
 * incomplete.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast

private suspend fun showTosConfigIncomplete(context: Context) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "TOS配置信息不完整", Toast.LENGTH_SHORT).show()
}
