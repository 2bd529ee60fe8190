/*
 * On the main thread, closes the shared progress dialog and shows a short toast saying the
 * configuration is incomplete.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 服务配置不完整错误的Toast
suspend fun videoConfigIncompleteToast(context: Context) = withContext(Dispatchers.Main) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "TOS配置信息不完整", Toast.LENGTH_SHORT).show()
}
