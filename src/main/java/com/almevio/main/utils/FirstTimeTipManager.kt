/*
 * Keeps one boolean per key in a private SharedPreferences file; a tip should show until
 * markTipAsShown stores true for its key.
 */
package com.almevio.main.utils

import android.content.Context

/**
 * 首次使用提示：每个 key 的提示在标记为已显示前一直显示
 */
object FirstTimeTipManager {
    private const val PREFS_NAME = "first_time_tips"

    /**
     * A key that was never stored reads as false, so unseen keys return true.
     */
    fun shouldShowTip(context: Context, key: String): Boolean =
        !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false)

    fun markTipAsShown(context: Context, key: String) {
        // apply writes to disk in the background, while the new value is readable at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply()
    }
}
