/*
 * Makes the status bar transparent over a header image, then tints it with black at the given
 * alpha.
 */
package com.almevio.framework.utils

import android.app.Activity
import android.view.View

/**
 * 状态栏工具
 */
object StatusBarUtil {
    /**
     * 图片头部沉浸：状态栏透明，内容延伸到状态栏下；[needOffsetView] 向下偏移状态栏高度，
     * [alpha] 为状态栏遮罩透明度（0 为全透明）
     */
    @JvmStatic
    fun setTranslucentImageHeader(activity: Activity, alpha: Int, needOffsetView: View?) {
        StatusBarSettingHelper.setStatusBarTranslucent(activity)
        // alpha is clamped to 0–255, so 300 gives opaque black and -5 gives fully clear.
        activity.window.statusBarColor = android.graphics.Color.argb(alpha.coerceIn(0, 255), 0, 0, 0)
        needOffsetView?.let {
            val lp = it.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
            // The bar height is added to the existing margin, so each call pushes the view down by
            // one more bar height.
            lp.topMargin += StatusBarSettingHelper.getStatusBarHeight(activity)
            it.layoutParams = lp
        }
    }
}
