package com.almevio.main.ui.mine

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

/**
 * 保存失败
 */
fun UpdateHeadActivity.saveBitmapFailed() {
    // 隐藏加载动画
    dismissLoading()
    // 显示失败提示
    TipsToast.showTips(getString(R.string.update_head_save_failed))
}
