/*
 * A shared dialog callback that does nothing with the dialog.
 */
package com.almevio.main.ui.translate

import android.app.Dialog

internal object PermissionDialogCallback : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        // 空回调
    }
}
