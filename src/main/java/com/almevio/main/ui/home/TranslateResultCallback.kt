/*
 * Handles a single-part translation. A non-empty result fills the title when an original title was
 * given, otherwise the content. The other part is set empty and the activity shows it; failure or
 * empty text shows a toast.
 */
package com.almevio.main.ui.home

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

// 单段翻译结果回调（标题或正文）
class TranslateResultCallback(
    private val globalTitle: String,   // 原标题；为空时翻译结果作为正文
    private val self: ShopDetailActivity,
) : Function2<Boolean, String?, Unit> {
    override fun invoke(success: Boolean, result: String?) {
        if (success && !result.isNullOrEmpty()) {
            if (globalTitle.isEmpty()) {
                self.translatedTitle = ""
                self.translatedContentPart = result
            } else {
                self.translatedTitle = result
                self.translatedContentPart = ""
            }
            self.showTranslation()
        } else {
            TipsToast.showTips(self.getString(R.string.translate_failed))
        }
    }
}
