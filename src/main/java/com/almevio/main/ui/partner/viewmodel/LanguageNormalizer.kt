package com.almevio.main.ui.partner.viewmodel

/**
 * 规范化语言代码的辅助函数
 */
internal val LanguageNormalizer: (String) -> String = { lang: String ->
    when (lang.lowercase()) {
        "cn", "zh", "chinese", "zh-cn" -> "zh"
        "en", "english" -> "en"
        "vi", "vietnamese" -> "vi"
        else -> lang.lowercase()
    }
}
