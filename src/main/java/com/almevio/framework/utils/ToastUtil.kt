/*
 * Passes text to TipsToast, which ignores empty text and does nothing before its init.
 */
package com.almevio.framework.utils

import com.almevio.framework.toast.TipsToast

/**
 * 简单 Toast 入口
 */
object ToastUtil {
    @JvmStatic
    fun toast(msg: String?) {
        TipsToast.showTips(msg)
    }
}
