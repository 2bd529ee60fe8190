/*
 * Starts an SDK file download to downloadPath without waiting for it; FileDownloadCallback later
 * completes downloadDeferred with the outcome.
 */
package com.almevio.main.ui.partner

import com.tencent.imsdk.v2.V2TIMFileElem
import kotlinx.coroutines.CompletableDeferred

/**
 * 下载文件
 */
internal suspend fun downloadFileStep(
    fileElem: V2TIMFileElem,
    downloadPath: String,
    downloadDeferred: CompletableDeferred<Boolean>
) {
    fileElem.downloadFile(downloadPath, FileDownloadCallback(downloadPath, downloadDeferred))
}
