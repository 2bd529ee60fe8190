package com.almevio.main.ext

import android.content.Context
import android.widget.TextView
import com.almevio.main.utils.FontSizeHelper

/**
 * TextView 字体大小扩展函数
 */

/**
 * 设置TextView字体大小
 * @param context 上下文
 * @param baseSize 基准字体大小
 */
fun TextView.applyFontOffset(context: Context, baseSize: Float) {
    // FontSizeHelper takes the view first and the context last, the reverse of this extension's
    // parameters.
    FontSizeHelper.applyFontSize(this, baseSize, context)
}

/**
 * 批量设置多个TextView的字体大小
 * @param context 上下文
 * @param baseSize 基准字体大小
 * @param textViews 要设置字体的TextView数组
 */
fun applyFontOffsetToViews(context: Context, baseSize: Float, vararg textViews: TextView) {
    // Spreads the vararg. With no views, an empty array is passed on.
    FontSizeHelper.applyFontSizeToViews(context, baseSize, *textViews)
}
