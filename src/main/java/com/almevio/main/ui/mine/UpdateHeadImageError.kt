package com.almevio.main.ui.mine

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

/**
 * 头像更新过程中的异常
 */
fun UpdateHeadActivity.updateHeadImageError(e: Exception) {
            // 隐藏加载动画
            dismissLoading()
            
            // 显示异常提示
            TipsToast.showTips(getString(R.string.update_head_process_failed, e.message ?: ""))
        }
