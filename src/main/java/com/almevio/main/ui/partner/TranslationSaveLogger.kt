/*
 * Completion callback for saving translations that only logs success at debug level or failure at
 * error level.
 */
package com.almevio.main.ui.partner

import android.util.Log

object TranslationSaveLogger : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            Log.d("PartnerActivity", "翻译保存成功")
        } else {
            Log.e("PartnerActivity", "翻译保存失败")
        }
    }
}
