/*
 * Dismisses the given dialog, and a null dialog is ignored.
 */
package com.almevio.main.ui.home

import android.app.Dialog

internal val DismissDialog: (Dialog?) -> Unit = { dialog: Dialog? ->
    dialog?.dismiss()
}
