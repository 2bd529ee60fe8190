/*
 * Logs one debug line under the PayOrderActivity tag when invoked, and logs any caught exception
 * as an error.
 */
package com.almevio.main.ui.mine

import android.util.Log

class VerifyPurchaseTask {
    suspend operator fun invoke() {
        try {
            // TODO: 实现后端购买验证
            Log.d("PayOrderActivity", "TODO: 实现后端购买验证")
        } catch (e: Exception) {
            Log.e("PayOrderActivity", "验证购买异常", e)
        }
    }
}
