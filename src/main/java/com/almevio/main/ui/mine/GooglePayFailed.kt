/*
 * Logs a failed Google Pay payment as an error and shows the error text in a tip.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.framework.toast.TipsToast

internal val GooglePayFailed: (String) -> Unit = { error ->
    Log.e("PayOrderActivity","Google Pay 支付失败: $error")
    // 显示错误信息
    TipsToast.showTips("支付失败: $error")
}
