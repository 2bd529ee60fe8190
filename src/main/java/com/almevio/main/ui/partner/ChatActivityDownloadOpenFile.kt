/*
 * Invoking it passes the stored local path to the activity's openFile.
 */
package com.almevio.main.ui.partner

/**
 * 下载文件 - 打开已下载到本地的文件
 */
internal class ChatActivityDownloadOpenFile(
    private val activity: ChatActivity, private val localPath: String
) {

    operator fun invoke() {
        activity.openFile(activity, localPath)
    }
}
