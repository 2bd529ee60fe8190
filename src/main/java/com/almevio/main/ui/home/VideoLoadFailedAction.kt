/*
 * Handles a video load failure by dismissing the progress indicator and showing a failure tip to
 * the user.
 */
package com.almevio.main.ui.home

import com.almevio.framework.toast.TipsToast

/**
 * 视频加载失败处理
 */
private class VideoLoadFailedAction(
    private val activity: ShopVideoDetailActivity
) {
    fun run() {
        activity.progressUtils.dismissProgress()
        TipsToast.showTips("视频加载失败")
    }
}
