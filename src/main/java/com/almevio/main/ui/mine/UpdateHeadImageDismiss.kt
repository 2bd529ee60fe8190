package com.almevio.main.ui.mine

/**
 * 隐藏Loading
 */
fun UpdateHeadActivity.updateHeadImageDismiss() {
            // 隐藏加载动画
            dismissLoading()
        }
