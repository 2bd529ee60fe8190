/*
 * Decides per language code whether Youdao translation is used; while the master switch is false,
 * it never is.
 */
package com.almevio.main.utils

object TranslationConfig {

    // 先关闭有道整句翻译。
    const val ENABLE_YOUDAO_TRANSLATION: Boolean = false

    // 开启后仅对这些语种使用有道翻译。
    private val YOUDAO_LANGUAGE_CODES = setOf(
        "uz"
    )

    fun shouldUseYoudaoTranslation(languageCode: String): Boolean {
        return ENABLE_YOUDAO_TRANSLATION && languageCode in YOUDAO_LANGUAGE_CODES
    }
}
