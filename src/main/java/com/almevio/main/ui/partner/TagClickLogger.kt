/*
 * Tag click handler that only logs the tag and its position.
 */
package com.almevio.main.ui.partner

import android.util.Log

object TagClickLogger : (String, Int) -> Unit {
    override fun invoke(tag: String, position: Int) {
        Log.d("PartnerActivity", "点击标签: $tag, position=$position")
    }
}
