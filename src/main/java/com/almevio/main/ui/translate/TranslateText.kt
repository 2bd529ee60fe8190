/*
 * Suspending entry point that forwards a translation request with a TranslateResultCallback, which
 * updates the activity when the result arrives.
 */
package com.almevio.main.ui.translate

import com.almevio.main.utils.YoudaoTranslationHelper

// 翻译函数
suspend fun translateText(
    text: String,
    fromLang: String,
    toLang: String,
    activity: TextTranslateActivity
) {
    val callback = TranslateResultCallback(activity)
    YoudaoTranslationHelper.translate(text, fromLang, toLang, callback)
}
