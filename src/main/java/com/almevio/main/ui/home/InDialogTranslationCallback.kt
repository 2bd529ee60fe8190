/*
 * Handles a translation of a single text shown in a dialog. An empty title means the translated
 * text is the content, and otherwise it is the title; the other part is cleared. On success the
 * whole text gets one size span and the toggle label switches to the original-text string. A
 * failure or an empty result only shows a tip.
 */
package com.almevio.main.ui.home

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

class InDialogTranslationCallback(
    private val title: String,
    private val activity: ShopVideoDetailActivity,
    private val tvFullContent: TextView?,
    private val tvViewTranslation: TextView?
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, translated: String?) {
        if (success && !translated.isNullOrEmpty()) {
            if (title.length == 0) {
                activity.translatedTitle = ""
                activity.translatedContentPart = translated
            } else {
                activity.translatedTitle = translated
                activity.translatedContentPart = ""
            }
            val builder = SpannableString(translated)
            // Uses 16 dp for a title and 14 dp for content, the same sizes the bilingual callbacks
            // use.
            val size = if (title.length > 0) 16 else 14
            builder.setSpan(AbsoluteSizeSpan(size, true), 0, translated.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvFullContent?.text = builder
            tvViewTranslation?.text = activity.getString(R.string.moments_origional_text)
            activity.isShowingTranslation = true
        } else {
            TipsToast.showTips(activity.getString(R.string.translate_failed))
        }
    }
}
