/*
 * Lambda that dismisses the dialog it is given and does nothing for null.
 */
package com.almevio.main.ui.room

import android.app.Dialog

val dismissConfirmDialog: (Dialog?) -> Unit = { dialog ->
                        dialog?.dismiss()
                    }
