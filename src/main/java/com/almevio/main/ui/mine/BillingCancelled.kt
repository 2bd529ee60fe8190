/*
 * Handles a cancelled Google Play Billing purchase by logging it and showing a tip.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.framework.toast.TipsToast

internal val BillingCancelled: () -> Unit = {
    Log.d("PayOrderActivity","用户取消了 Google Play Billing 购买")
    // 显示取消信息
    TipsToast.showTips("已取消购买")
}
