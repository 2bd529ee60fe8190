/*
 * Handles the title half of the paired translation used with ContentTranslateCallback. Both
 * callbacks share the same Ref flags and results. Only the one that runs second, seeing both flags
 * true, dismisses the progress indicator and either passes the texts to showTranslation or shows a
 * failure tip.
 */
package com.almevio.main.ui.home

import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import kotlin.jvm.internal.Ref

class TitleTranslateCallback(
    private val titleTranslated: Ref.BooleanRef,
    private val titleResult: Ref.ObjectRef<String?>,
    private val contentTranslated: Ref.BooleanRef,
    private val activity: ShopVideoDetailActivity,
    private val contentResult: Ref.ObjectRef<String?>
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, translated: String?) {
        titleTranslated.element = true
        if (success) {
            if (!translated.isNullOrEmpty()) titleResult.element = translated
        }
        if (titleTranslated.element && contentTranslated.element) {
            activity.progressUtils.dismissProgress()
            // A side counts as failed only if its result is still null, and the !! below rely on
            // this check.
            if (titleResult.element != null && contentResult.element != null) {
                activity.translatedTitle = titleResult.element!!
                activity.translatedContentPart = contentResult.element!!
                activity.showTranslation()
            } else {
                TipsToast.showTips(activity.getString(R.string.translate_failed))
            }
        }
    }
}
