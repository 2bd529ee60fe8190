package com.almevio.main.ui.partner

import java.util.Locale

/**
 * 语言标准化辅助函数
 * 用于比较两种语言是否相同
 *
 * 标准化映射：
 * - chinese/zh/cn/zh-cn → "zh"
 * - english/en → "en"
 * - vietnamese/vi → "vi"
 * - 其他 → 转小写原值
 */
object LanguageNormalizer : (String) -> String {

    /**
     * 标准化语言名称
     *
     * @param lang 原始语言名称
     * @return 标准化后的语言代码（"zh"/"en"/"vi"或原值）
     */
    override fun invoke(lang: String): String {
        // Lowercasing uses Locale.ROOT, so the result is the same under every device locale
        // (e.g. Turkish). Unknown values pass through lowercased, e.g. "FR" becomes "fr".
        return when (lang.lowercase(Locale.ROOT)) {
            "chinese", "zh", "cn", "zh-cn" -> "zh"
            "english", "en" -> "en"
            "vietnamese", "vi" -> "vi"
            else -> lang.lowercase(Locale.ROOT)
        }
    }
}
