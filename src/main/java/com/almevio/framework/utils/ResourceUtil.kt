/*
 * Reads strings and colors through the Application held by SumAppHelper, so SumAppHelper.init must
 * run first. Each receiver form on the id gets its own JVM name, because otherwise it would
 * compile to the same signature as the plain function.
 */
package com.almevio.framework.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.almevio.framework.helper.SumAppHelper

/**
 * 从应用资源读取字符串/颜色
 */
fun getStringFromResource(@StringRes stringId: Int): String =
    SumAppHelper.getApplication().getString(stringId)

@JvmName("getStringFromResourceExt")
fun Int.getStringFromResource(): String = getStringFromResource(this)

fun getColorFromResource(@ColorRes colorId: Int): Int =
    ContextCompat.getColor(SumAppHelper.getApplication(), colorId)

@JvmName("getColorFromResourceExt")
fun Int.getColorFromResource(): Int = getColorFromResource(this)
