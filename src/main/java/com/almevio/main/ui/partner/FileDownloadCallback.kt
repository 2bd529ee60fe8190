/*
 * Connects the SDK's download callbacks to a coroutine. Progress reports are only logged. Success
 * or error completes the shared deferred with true or false, so a coroutine awaiting it can resume
 * with the result.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import kotlinx.coroutines.CompletableDeferred

/**
 * 文件下载回调
 */
class FileDownloadCallback(
    private val downloadPath: String,
    private val downloadDeferred: CompletableDeferred<Boolean>
) : V2TIMDownloadCallback {

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        val progress = progressInfo?.currentSize ?: 0L
        val total = progressInfo?.totalSize ?: 0L
        // Uses integer percent, so 512 of 2048 bytes gives 25. A zero or unknown total gives 0
        // instead of dividing by zero.
        val percent =
            if (total > 0) (progress * 100 / total).toInt() else 0
        Log.d(
            "ChatActivity",
            "文件下载进度: $percent%"
        )
    }

    override fun onSuccess() {
        Log.d("ChatActivity", "文件下载成功: $downloadPath")

        downloadDeferred.complete(true)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(
            "ChatActivity",
            "文件下载失败: code=$code, desc=$desc"
        )

        downloadDeferred.complete(false)
    }
}
