/*
 * Content half of a paired title and content translation: it marks content done and keeps a
 * non-empty result. Once TitleTranslationCallback has also run, through the shared Ref holders, it
 * shows both parts on the activity or a failure toast.
 */
package com.almevio.main.ui.home

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

import kotlin.jvm.internal.Ref

// 正文翻译完成回调
class ContentTranslationCallback(
    private val isContentTranslated: Ref.BooleanRef,
    private val translatedContent: Ref.ObjectRef<String?>,
    private val isTitleTranslated: Ref.BooleanRef,
    private val resultTitle: Ref.ObjectRef<String?>,
    private val self: ShopDetailActivity,
) : Function2<Boolean, String?, Unit> {
    override fun invoke(success: Boolean, result: String?) {
        isContentTranslated.element = true
        if (success && !result.isNullOrEmpty()) {
            translatedContent.element = result
        }
        if (isTitleTranslated.element && isContentTranslated.element) {
            // A failed or empty result never writes its holder, so a null here means that half
            // gave nothing usable, and the whole pair fails.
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
