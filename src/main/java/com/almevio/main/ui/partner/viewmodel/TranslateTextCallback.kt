/*
 * Turns a (success, result) callback into a single nullable result: failure or an empty result
 * becomes null.
 */
package com.almevio.main.ui.partner.viewmodel

/**
 * 将翻译结果转交给回调，失败或结果为空时传 null
 */
class TranslateTextCallback(
    private val callback: (String?) -> Unit
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, result: String?) {
        callback(if (success && !result.isNullOrEmpty()) result else null)
    }
}
