/*
 * Receives IM SDK download events for one file: it logs progress as an integer percentage and
 * settles the supplied CompletableDeferred with true on success or false on error. A coroutine
 * awaiting that deferred therefore learns the outcome.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import kotlinx.coroutines.CompletableDeferred

/**
 * 文件下载进度回调
 * 记录下载进度，下载结束时以成功与否完成 downloadDeferred
 */
class DownloadProgressCallback(
    private val activity: ChatActivity,
    private val downloadPath: String?,
    private val downloadDeferred: kotlinx.coroutines.CompletableDeferred<Boolean>
) : V2TIMDownloadCallback {

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        val currentSize = progressInfo?.currentSize ?: 0L
        // 总大小未知（为0）时按1计算，避免除零
        val totalSize = progressInfo?.totalSize?.takeIf { it != 0L } ?: 1L
        // Integer division truncates. For example, 512 of 2048 bytes gives 51200 / 2048 = 25. With
        // an unknown total of 0 the divisor becomes 1, so the logged figure is just currentSize *
        // 100.
        val progress = (currentSize * 100) / totalSize
        Log.d(activity.TAG, "文件下载进度: $progress%")
    }

    override fun onSuccess() {
        Log.d(activity.TAG, "文件下载成功: $downloadPath")
        // CompletableDeferred accepts only its first completion, so any later complete call is
        // ignored.
        downloadDeferred.complete(true)
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        Log.e(activity.TAG, "文件下载失败: code=$errorCode, desc=$errorMsg")
        downloadDeferred.complete(false)
    }
}
