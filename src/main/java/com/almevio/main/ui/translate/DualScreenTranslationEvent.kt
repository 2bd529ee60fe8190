package com.almevio.main.ui.translate

/**
 * One translated sentence handed between the main and the second screen over LiveDataBus
 * "dual_screen_translation_update".
 */
data class DualScreenTranslationEvent(
    val originalText: String,
    val translatedText: String,
    val isFromMainScreen: Boolean,
    val fromLanguageIndex: Int,
    val toLanguageIndex: Int,
    val isFinal: Boolean,
    val timestamp: Long = System.currentTimeMillis()
)
