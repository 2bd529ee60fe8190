/*
 * Invoking it hides the chat screen's loading dialog during downloads.
 */
package com.almevio.main.ui.partner

/**
 * 下载文件 - 关闭加载中对话框
 */
internal class ChatActivityDownloadDismissLoadingOne(
    private val activity: ChatActivity
) {
    operator fun invoke() {
        activity.dismissLoading()
    }
}
