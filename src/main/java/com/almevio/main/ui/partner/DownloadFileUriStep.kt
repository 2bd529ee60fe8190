package com.almevio.main.ui.partner

import com.tencent.imsdk.v2.V2TIMFileElem
import kotlinx.coroutines.CompletableDeferred

/**
 * 下载文件
 */
internal suspend fun downloadFileUriStep(
    fileElem: V2TIMFileElem,
    downloadPath: String,
    downloadDeferred: CompletableDeferred<Boolean>
) {
    // 使用V2TIMFileElem的downloadFile方法
    fileElem.downloadFile(
        downloadPath,
        FileUriDownloadCallback(downloadPath, downloadDeferred)
    )
}
