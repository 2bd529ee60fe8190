/*
 * Lambda that closes the delete dialog; a null dialog is simply ignored.
 */
package com.almevio.main.ui.room

import android.app.Dialog

val dismissDeleteDialog: (Dialog?) -> Unit = { dialog ->
                    dialog?.dismiss()
                }
