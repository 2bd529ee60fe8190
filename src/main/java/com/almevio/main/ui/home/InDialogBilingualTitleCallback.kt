/*
 * Handles the title half of a paired dialog translation, mirroring
 * InDialogBilingualContentCallback over the same shared Ref flags and results. Setting its own
 * flag first lets it see whether the content already finished. When both are done and both results
 * are non-null, it stores them on the activity, renders title and body as one sized spannable, and
 * switches the toggle label to the original-text string.
 */
package com.almevio.main.ui.home

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import kotlin.jvm.internal.Ref

class InDialogBilingualTitleCallback(
    private val titleTranslated: Ref.BooleanRef,
    private val titleResult: Ref.ObjectRef<String?>,
    private val contentTranslated: Ref.BooleanRef,
    private val contentResult: Ref.ObjectRef<String?>,
    private val activity: ShopVideoDetailActivity,
    private val tvFullContent: TextView?,
    private val tvViewTranslation: TextView?
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, translated: String?) {
        titleTranslated.element = true
        if (success) {
            // A failed or empty title result leaves titleResult as it was, and that value is then
            // checked for null.
            if (!translated.isNullOrEmpty()) titleResult.element = translated
        }
        if (titleTranslated.element && contentTranslated.element) {
            val finalTitle = titleResult.element
            val finalContent = contentResult.element
            if (finalTitle != null && finalContent != null) {
                activity.translatedTitle = finalTitle
                activity.translatedContentPart = finalContent
                val bilingual = finalTitle + "\n" + finalContent
                val builder = SpannableString(bilingual)
                builder.setSpan(AbsoluteSizeSpan(16, true), 0, finalTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Starting the body span at title.length + 1 skips the newline. An empty body
                // makes the start equal to bilingual.length, which gives a zero-length span.
                builder.setSpan(AbsoluteSizeSpan(14, true), finalTitle.length + 1, bilingual.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvFullContent?.text = builder
                tvViewTranslation?.text = activity.getString(R.string.moments_origional_text)
                // Marks the dialog as showing the translation, matching the original-text label
                // set just above.
                activity.isShowingTranslation = true
            } else {
                TipsToast.showTips(activity.getString(R.string.translate_failed))
            }
        }
    }
}
