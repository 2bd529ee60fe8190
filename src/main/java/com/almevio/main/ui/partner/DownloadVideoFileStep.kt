/*
 * Starts downloading the video to downloadPath without waiting; VideoFileDownloadCallback later
 * completes downloadDeferred with true or false.
 */
package com.almevio.main.ui.partner

import com.tencent.imsdk.v2.V2TIMVideoElem
import kotlinx.coroutines.CompletableDeferred

internal suspend fun downloadVideoFileStep(
    videoElem: V2TIMVideoElem,
    downloadPath: String,
    downloadDeferred: CompletableDeferred<Boolean>
) {
    videoElem.downloadVideo(downloadPath, VideoFileDownloadCallback(downloadPath, downloadDeferred))
}
