/*
 * A shared singleton click handler that does nothing with the clicked view.
 */
package com.almevio.main.ui.partner

import android.view.View

object NoOpViewClick : (View) -> Unit {
    override fun invoke(view: View) {
        // 无操作
    }
}
