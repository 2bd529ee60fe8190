/*
 * Makes a term-of-service keyword inside an agreement label clickable, and stores whether the user
 * ticked the agreement. setVipAgreementSpan reads the label and keyword from string resources and
 * chooses the agreement URL by device language. addSpan then colours the first match of the
 * keyword and makes it open that URL in WebviewActivity. The checked state lives in MMKV under one
 * key, and both reads and writes fall back quietly on exceptions.
 */
package com.almevio.main.util

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import com.almevio.login.R
import com.almevio.main.ui.home.activity.WebviewActivity
import com.tencent.mmkv.MMKV
import java.util.Locale

object VipAgreementUtil {

    private const val TAG = "VipAgreementUtil"

    // MMKV存储键
    private const val KEY_AGREEMENT_CHECKED = "vip_agreement_checked"

    private fun getMemberServiceAgreementUrl(context: Context): String {
        // Only the language code is compared, so any "zh" locale, whatever its region, gets the
        // first URL, and every other language gets the English one.
        return if (Locale.getDefault().language == "zh"
        ) "https://agreements.example/Member-Service-Agreement.html"
        else "https://agreements.example/Member-Service-Agreement-En.html"
    }

    fun setVipAgreementSpan(agreementCheckBox: TextView, activity: Context) {
        val fullText = activity.getString(R.string.pay_agreement_hy)
        val hyAgreement = activity.getString(R.string.hy_agreement)

        Log.d(TAG, "完整协议文本: '$fullText'")
        Log.d(TAG, "关键词: '$hyAgreement'")
        Log.d(TAG, "完整文本长度: ${fullText.length}, 关键词长度: ${hyAgreement.length}")

        val spannableString = SpannableStringBuilder(fullText)

        // 设置文本支持点击
        agreementCheckBox.movementMethod = LinkMovementMethod.getInstance()
        // A ClickableSpan gets no taps unless the TextView has LinkMovementMethod, and the
        // transparent highlight removes the tint that would otherwise show on press.
        agreementCheckBox.highlightColor = Color.TRANSPARENT

        addSpan(spannableString, activity, fullText, hyAgreement, getMemberServiceAgreementUrl(activity))

        agreementCheckBox.text = spannableString
    }

    private fun addSpan(
        spannableString: SpannableStringBuilder,
        context: Context,
        fullText: String,
        keyword: String,
        url: String
    ) {
        val startIndex = spannableString.indexOf(keyword)
        Log.d(TAG, "查找关键词 '$keyword' 的位置: $startIndex")

        if (startIndex >= 0) {
            val endIndex = startIndex + keyword.length

            // 设置点击事件
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebviewActivity.start(context, url, keyword)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The ClickableSpan sets the colour while drawing, and the ForegroundColorSpan
                    // below applies the same colour as well.
                    ds.color = context.getColor(com.almevio.common.R.color.color_5179FF)
                    ds.isUnderlineText = false
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 设置颜色
            spannableString.setSpan(
                ForegroundColorSpan(context.getColor(com.almevio.common.R.color.color_5179FF)),
                startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            Log.d(TAG, "✅ 成功设置协议链接: keyword=$keyword, start=$startIndex, end=$endIndex")
        } else {
            // When the keyword is missing, the label still shows, without a link, and the
            // character codes are logged so that differences in spaces or similar-looking
            // characters can be seen.
            Log.w(TAG, "❌ 未找到协议关键词: keyword='$keyword', fullText='$fullText'")
            Log.w(TAG, "关键词字符: ${keyword.map { it.code }}")
            Log.w(TAG, "完整文本字符: ${fullText.map { it.code }}")
        }
    }

    fun saveAgreementChecked(checked: Boolean) {
        try {
            val mmkv = MMKV.defaultMMKV()
            // Writes go to the default MMKV instance, and an exception is only logged, so the
            // caller cannot tell whether the save succeeded.
            mmkv.encode(KEY_AGREEMENT_CHECKED, checked)
            Log.d(TAG, "保存协议状态: $checked")
        } catch (e: Exception) {
            Log.e(TAG, "保存协议状态失败", e)
        }
    }

    fun getAgreementChecked(): Boolean {
        return try {
            val mmkv = MMKV.defaultMMKV()
            // If the key has never been saved, or an exception is thrown, the result is false, so
            // the agreement counts as unchecked.
            val checked = mmkv.decodeBool(KEY_AGREEMENT_CHECKED, false)
            Log.d(TAG, "获取协议状态: $checked")
            checked
        } catch (e: Exception) {
            Log.e(TAG, "获取协议状态失败", e)
            false
        }
    }
}
