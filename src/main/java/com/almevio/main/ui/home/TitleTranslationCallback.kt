/*
 * Title half of a paired translation, mirroring ContentTranslationCallback over the same four Ref
 * holders. It marks the title done and keeps a non-empty result. If content is already done, it
 * shows both parts or a failure toast.
 */
package com.almevio.main.ui.home

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

import kotlin.jvm.internal.Ref

// 标题翻译完成回调
class TitleTranslationCallback(
    private val isTitleTranslated: Ref.BooleanRef,
    private val resultTitle: Ref.ObjectRef<String?>,
    private val isContentTranslated: Ref.BooleanRef,
    private val translatedContent: Ref.ObjectRef<String?>,
    private val self: ShopDetailActivity,
) : Function2<Boolean, String?, Unit> {
    override fun invoke(success: Boolean, result: String?) {
        isTitleTranslated.element = true
        if (success && !result.isNullOrEmpty()) {
            resultTitle.element = result
        }
        // Only the second of the two callbacks to run gets past this check, so the result is shown
        // once.
        if (isTitleTranslated.element && isContentTranslated.element) {
            if (resultTitle.element == null || translatedContent.element == null) {
                TipsToast.showTips(self.getString(R.string.translate_failed))
            } else {
                self.translatedTitle = resultTitle.element
                self.translatedContentPart = translatedContent.element
                self.showTranslation()
            }
        }
    }
}
