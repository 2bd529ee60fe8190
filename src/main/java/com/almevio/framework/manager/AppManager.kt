/*
 * Reads the screen width in pixels from system resources on each call, not from an activity.
 */
package com.almevio.framework.manager

import android.content.res.Resources

/**
 * 应用/设备信息
 */
object AppManager {
    @get:JvmName("screenWidthPx")
    val screenWidthPx: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenWidthPx(): Int = screenWidthPx
}
