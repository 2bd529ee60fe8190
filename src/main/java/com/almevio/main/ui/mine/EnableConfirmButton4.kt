/*
 * Callable object that re-enables the confirm button on the pay order screen.
 */
package com.almevio.main.ui.mine

class EnableConfirmButton4(private val activity: PayOrderActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.btnConfirm.isEnabled = true
    }
}
