/*
 * A dialog built on AppCompatDialog that uses BaseDialogStyle unless another theme is passed.
 * AnimStyle gathers window animation style ids, which the builder passes to setWindowAnimations;
 * DEFAULT is the same style as SCALE.
 */
package com.almevio.framework.base

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.almevio.framework.R

/**
 * 对话框基类
 */
open class BaseDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.BaseDialogStyle
) : AppCompatDialog(context, themeResId) {

    /**
     * 窗口进出动画
     */
    object AnimStyle {
        const val DEFAULT = R.style.ScaleAnimStyle
        const val SCALE = R.style.ScaleAnimStyle
        const val IOS = R.style.IOSAnimStyle
        const val TOP = R.style.TopAnimStyle
        const val BOTTOM = R.style.BottomAnimStyle
        const val LEFT = R.style.LeftAnimStyle
        const val RIGHT = R.style.RightAnimStyle
    }
}
