/*
 * Adjusts the status bar of an activity window: makes it transparent with content drawn beneath
 * it, chooses dark or light icons, sets fitsSystemWindows on the layout root, and reads the bar
 * height. An activity that implements the nested interface decides the icon color itself,
 * overriding the value the caller passes.
 */
package com.almevio.framework.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 状态栏设置：透明状态栏、亮色/暗色图标
 */
object StatusBarSettingHelper {

    /**
     * 页面实现此接口决定是否使用亮色模式（深色图标）
     */
    interface StatusBarLightModeInterface {
        fun needSetStatusBarLightMode(): Boolean
    }

    @JvmStatic
    fun setStatusBarTranslucent(activity: Activity) {
        val window = activity.window
        // statusBarColor takes effect only while the translucent flag is cleared and the window
        // draws bar backgrounds. The layout flags let content extend under the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 亮色模式（深色图标）；页面实现 [StatusBarLightModeInterface] 时以其结果为准
     */
    @JvmStatic
    @JvmOverloads
    fun statusBarLightMode(activity: Activity, isLightMode: Boolean = true) {
        val light = (activity as? StatusBarLightModeInterface)?.needSetStatusBarLightMode() ?: isLightMode
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }

    @JvmStatic
    fun setRootViewFitsSystemWindows(activity: Activity, fitSystemWindows: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        (content?.getChildAt(0) as? ViewGroup)?.fitsSystemWindows = fitSystemWindows
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Looks up the platform dimen by name and gives 0 when it is not found.
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
