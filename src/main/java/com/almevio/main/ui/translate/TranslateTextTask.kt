package com.almevio.main.ui.translate

/**
 * Youdao route of TextTranslateActivity; the work is the top-level translateText.
 */
object TranslateTextTask {
    suspend fun translate(context: TextTranslateActivity, text: String, fromLang: String, toLang: String) =
        translateText(text, fromLang, toLang, context)
}
