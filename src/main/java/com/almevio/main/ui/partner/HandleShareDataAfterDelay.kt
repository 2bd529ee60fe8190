/*
 * Waits 500 ms by suspending the coroutine without blocking the thread, then hands the shared
 * content to the send helper that matches its type. An unknown type, or a null text or path for
 * the chosen type, sends nothing.
 */
package com.almevio.main.ui.partner

import kotlinx.coroutines.delay

/**
 * 延迟后处理分享数据
 * 根据分享类型发送分享的文本、图片、视频或文件
 */
suspend fun ChatActivity.handleShareDataAfterDelay(
    shareType: String?,
    shareFilePath: String?,
    shareText: String?
) {
    // 延迟500ms后再发送
    delay(500)

    when (shareType) {
        "text" -> shareText?.let { sendTextMessage(it) }
        "image" -> shareFilePath?.let { sendImageFromShare(it) }
        "video" -> shareFilePath?.let { sendVideoFromShare(it) }
        "file" -> shareFilePath?.let { sendFileFromShare(it) }
    }
}
