/*
 * Callable object that turns the pay order screen's confirm button back on.
 */
package com.almevio.main.ui.mine

class EnableConfirmButton2(private val activity: PayOrderActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.btnConfirm.isEnabled = true
    }
}
