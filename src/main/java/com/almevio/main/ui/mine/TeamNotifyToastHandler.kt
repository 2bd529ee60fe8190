/*
 * Shows the send_success toast for any result string; the received message itself is not
 * displayed.
 */
package com.almevio.main.ui.mine

import android.widget.Toast
import com.almevio.main.R

internal class TeamNotifyToastHandler(
    private val fragment: MineFragment
) : (String) -> Unit {
    override fun invoke(message: String) {
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.send_success), Toast.LENGTH_SHORT)
            .show()
    }
}
