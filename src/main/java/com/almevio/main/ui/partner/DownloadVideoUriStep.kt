/*
 * Begins the video download and returns without waiting; the caller must await downloadDeferred,
 * which VideoUriDownloadCallback completes with success or failure.
 */
package com.almevio.main.ui.partner

import com.tencent.imsdk.v2.V2TIMVideoElem
import kotlinx.coroutines.CompletableDeferred

internal suspend fun downloadVideoUriStep(
    videoElem: V2TIMVideoElem,
    downloadPath: String,
    downloadDeferred: CompletableDeferred<Boolean>
) {
    // 使用V2TIMVideoElem的downloadVideo方法
    videoElem.downloadVideo(
        downloadPath,
        VideoUriDownloadCallback(downloadPath, downloadDeferred)
    )
}
