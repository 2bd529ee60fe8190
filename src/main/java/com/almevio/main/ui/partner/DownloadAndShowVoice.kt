/*
 * Downloads the voice file in the caller's coroutine context, then switches to the main thread to
 * clear the downloading state and open the file.
 */
package com.almevio.main.ui.partner

import android.content.Context

import com.almevio.main.ui.partner.model.Message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadAndShowVoice(activity: ChatActivity, context: Context, fileUrl: String, fileName: String, message: Message) {
    val downloadedPath = activity.downloadFile(context, fileUrl, fileName)
    withContext(Dispatchers.Main) { showDownloadedVoice(activity, message, downloadedPath, context) }
}
