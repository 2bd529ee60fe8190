/*
 * Adds 0.5 before truncating, to round; at density 2.75, 10 dp gives 28 px.
 */
package com.almevio.framework.utils

import android.content.res.Resources

/**
 * 尺寸换算
 */
object DisplayUtil {
    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
