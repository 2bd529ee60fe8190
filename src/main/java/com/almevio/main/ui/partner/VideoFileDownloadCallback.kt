/*
 * Reports the outcome of a video download to a coroutine. Progress is only logged. Success
 * completes the shared deferred with true, and an error is logged and completes it with false.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import kotlinx.coroutines.CompletableDeferred

/**
 * 视频下载回调
 */
class VideoFileDownloadCallback(
    private val downloadPath: String,
    private val downloadDeferred: CompletableDeferred<Boolean>
) : V2TIMDownloadCallback {

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        // A null progressInfo makes the total 1 and the current size 0, so it logs 0%. A zero
        // total also logs 0.
        val total = progressInfo?.totalSize ?: 1L
        Log.d(
            "ChatActivity",
            "视频下载进度: ${if (total > 0) (progressInfo?.currentSize ?: 0L) * 100 / total else 0L}%"
        )
    }

    override fun onSuccess() {
        Log.d("ChatActivity", "视频下载成功: $downloadPath")
        downloadDeferred.complete(true)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(
            "ChatActivity",
            "视频下载失败: code=$code, desc=$desc"
        )

        downloadDeferred.complete(false)
    }
}
