/*
 * Hands the text to the Youdao helper with a callback bound to this activity, the text, its result
 * slot and side.
 */
package com.almevio.main.ui.translate

import com.almevio.main.utils.YoudaoTranslationHelper

/**
 * 请求翻译使用有道翻译
 */
internal suspend fun VoiceTranslateActivity.requestTranslation(text: String, fromLang: String, toLang: String, resultIndex: Int, isFromSide: Boolean) {
    YoudaoTranslationHelper.translate(
        text,
        fromLang,
        toLang,
        TranslationResultCallback(this, text, resultIndex, isFromSide)
    )
}
