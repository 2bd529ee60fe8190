/*
 * When invoked, this object makes the pay order confirm button clickable again.
 */
package com.almevio.main.ui.mine

class EnableConfirmButton5(private val activity: PayOrderActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.btnConfirm.isEnabled = true
    }
}
