/*
 * Shared dismiss callback that closes the given dialog and ignores null.
 */
package com.almevio.main.ui.home

import android.app.Dialog

// 关闭弹窗的回调
object ShopDetailDismissDialog : Function1<Dialog?, Unit> {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
