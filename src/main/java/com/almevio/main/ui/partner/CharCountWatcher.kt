/*
 * Updates a counter TextView on each text change to show the current length out of 30, without
 * limiting what is typed.
 */
package com.almevio.main.ui.partner

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class CharCountWatcher(
    private val tvCharCount: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence shows "0/30".
        tvCharCount.text = "${s?.length ?: 0}/30"
    }

    override fun afterTextChanged(s: Editable?) {}
}
