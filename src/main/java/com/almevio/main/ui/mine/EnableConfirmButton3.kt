/*
 * Invoking this object sets the pay order screen's confirm button enabled again.
 */
package com.almevio.main.ui.mine

class EnableConfirmButton3(private val activity: PayOrderActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.btnConfirm.isEnabled = true
    }
}
