/*
 * Invoking it shows the chat screen's loading dialog, using the chat_loading string resource.
 */
package com.almevio.main.ui.partner

/**
 * 下载文件 - 显示加载中对话框
 */
internal class ChatActivityDownloadShowLoading(
    private val activity: ChatActivity
) {
    operator fun invoke() {
        activity.showLoading(activity.getString(com.almevio.main.R.string.chat_loading))
    }
}
