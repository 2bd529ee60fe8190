/*
 * Reports a failed Google Play Billing purchase by logging the error and showing it in a tip.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.framework.toast.TipsToast

internal val BillingFailed: (String) -> Unit = { error ->
    Log.e("PayOrderActivity","Google Play Billing 购买失败: $error")
    // 显示错误信息
    TipsToast.showTips("购买失败: $error")
}
