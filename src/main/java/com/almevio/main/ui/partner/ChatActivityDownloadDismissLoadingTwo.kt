/*
 * A second invokable wrapper that hides the chat screen's loading dialog.
 */
package com.almevio.main.ui.partner

/**
 * 下载文件 - 关闭加载中对话框
 */
internal class ChatActivityDownloadDismissLoadingTwo(
    private val activity: ChatActivity
) {
    operator fun invoke() {
        activity.dismissLoading()
    }
}
