package com.almevio.main.ui.mine

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

/**
 * 头像上传过程中的异常
 */
fun UpdateHeadActivity.uploadHeadImageError(e: Exception) {
            // 隐藏加载动画
            dismissLoading()
            
            // 显示异常提示
            TipsToast.showTips(getString(R.string.update_head_process_failed, e.message ?: ""))
        }
