/*
 * Handles a cancelled Google Pay payment by logging it and showing a tip.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.framework.toast.TipsToast

internal val GooglePayCancelled: () -> Unit = {
    Log.d("PayOrderActivity","用户取消了 Google Pay 支付")
    // 显示取消信息
    TipsToast.showTips("已取消支付")
}
