/*
 * Completes the caller's deferred when a video download ends, with true on success and false on
 * error. Each progress report and each outcome is written to the Android log and also to standard
 * output.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import kotlinx.coroutines.CompletableDeferred

/**
 * 视频下载回调
 */
class VideoUriDownloadCallback(
    private val downloadPath: String,
    private val downloadDeferred: CompletableDeferred<Boolean>
) : V2TIMDownloadCallback {

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        // If progressInfo is null, the total defaults to 1 and the current size to 0, so the log
        // shows 0%. Otherwise, for example, 300 of 1200 bytes gives 25.
        val total = progressInfo?.totalSize ?: 1L
        val progress =
            if (total > 0) (progressInfo?.currentSize ?: 0L) * 100 / total else 0L
        Log.d(
            "ChatActivity",
            "视频下载进度: $progress%"
        )
        println("视频下载进度: $progress%")
    }

    override fun onSuccess() {
        Log.d("ChatActivity", "视频下载成功: $downloadPath")
        println("视频下载成功: $downloadPath")

        downloadDeferred.complete(true)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(
            "ChatActivity",
            "视频下载失败: code=$code, desc=$desc"
        )
        println("视频下载失败: code=$code, desc=$desc")

        // Only the first completion of the deferred takes effect; any later call to complete
        // leaves the result unchanged.
        downloadDeferred.complete(false)
    }
}
