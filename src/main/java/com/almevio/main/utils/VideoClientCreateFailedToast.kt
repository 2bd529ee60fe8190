/*
 * On the main thread, closes the shared progress dialog and shows a short toast saying client
 * creation failed.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 客户端创建失败错误的Toast
suspend fun videoClientCreateFailedToast(context: Context) = withContext(Dispatchers.Main) {
    TOSDownloadHelper.dismissProgressDialog()
    Toast.makeText(context, "TOS客户端创建失败", Toast.LENGTH_SHORT).show()
}
