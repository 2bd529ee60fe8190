/*
 * Starts the SDK download of the file element to downloadPath. The SDK's callbacks go to a
 * DownloadProgressCallback built from the activity, the path and the deferred.
 */
package com.almevio.main.ui.partner

private fun obtainLocalFileDownload(
    imElem: com.tencent.imsdk.v2.V2TIMFileElem,
    downloadPath: String,
    chatActivity: ChatActivity,
    pathCompletableDeferred: kotlinx.coroutines.CompletableDeferred<Boolean>
) {
    imElem.downloadFile(
        downloadPath,
        com.almevio.main.ui.partner.DownloadProgressCallback(
            chatActivity,
            downloadPath,
            pathCompletableDeferred
        )
    )
}
