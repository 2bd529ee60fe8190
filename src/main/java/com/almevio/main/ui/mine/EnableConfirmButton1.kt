/*
 * Callable object that re-enables the pay order screen's confirm button when invoked.
 */
package com.almevio.main.ui.mine

class EnableConfirmButton1(private val activity: PayOrderActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.btnConfirm.isEnabled = true
    }
}
