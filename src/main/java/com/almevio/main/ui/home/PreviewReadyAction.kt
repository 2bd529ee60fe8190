/*
 * Once a preview URL is ready, hides the progress indicator and plays that URL in the activity.
 */
package com.almevio.main.ui.home

/**
 * 预览地址就绪处理
 */
private class PreviewReadyAction(
    private val activity: ShopVideoDetailActivity,
    private val previewUrl: String
) {
    fun run() {
        activity.progressUtils.dismissProgress()
        activity.playVideo(previewUrl)
    }
}
