package com.almevio.main.ui.mine

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

/**
 * 保存成功
 */
fun UpdateHeadActivity.saveBitmapSucceeded() {
    // 隐藏加载动画
    dismissLoading()
    // 显示成功提示
    TipsToast.showTips(getString(R.string.update_head_save_success))
}
