/*
 * Runs when fetching a video preview URL fails: hides the progress indicator and shows an error
 * tip.
 */
package com.almevio.main.ui.home

import com.almevio.framework.toast.TipsToast

/**
 * 预览地址失败处理
 */
private class PreviewFailedAction(
    private val activity: ShopVideoDetailActivity
) {
    fun run() {
        activity.progressUtils.dismissProgress()
        TipsToast.showTips("获取视频预览地址失败")
    }
}
