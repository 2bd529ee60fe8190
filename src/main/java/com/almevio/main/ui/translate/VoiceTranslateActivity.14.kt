package com.almevio.main.ui.translate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.utils.FontSizeHelper

class VoiceTranslateActivity : BaseActivity() {

    /**
     * This list backs the adapter by position. Every change to it needs a matching notify call on
     * the adapter.
     */
    private val translationResults = mutableListOf<TranslationResult>()

    /**
     * Language indexes default to 0 for the source and 1 for the target.
     */
    data class TranslationResult(
        val originalText: String,
        val translatedText: String,
        val isRecognizing: Boolean = false,
        val isFromSide: Boolean = true,  // true = 左边说话，false = 右边说话
        val fromLanguageIndex: Int = 0,
        val toLanguageIndex: Int = 1
    )

    private data class PendingSegment(
        val text: String,
        val resultIndex: Int,
        val isFromSide: Boolean
    )

    inner class TranslationAdapter : RecyclerView.Adapter<TranslationAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val layoutLeft: View = itemView.findViewById(R.id.layout_left)
            private val tvLeftOriginal: TextView = itemView.findViewById(R.id.tv_left_original)
            private val tvLeftTranslated: TextView = itemView.findViewById(R.id.tv_left_translated)
            private val dividerLeft: View = itemView.findViewById(R.id.divider_left)
            private val ivLeftPlay: ImageView = itemView.findViewById(R.id.iv_left_play)
            private val ivLeftCopy: ImageView = itemView.findViewById(R.id.iv_left_copy)
            private val layoutLeftActions: LinearLayout = itemView.findViewById(R.id.layout_left_actions)

            private val layoutRight: View = itemView.findViewById(R.id.layout_right)
            private val tvRightOriginal: TextView = itemView.findViewById(R.id.tv_right_original)
            private val tvRightTranslated: TextView = itemView.findViewById(R.id.tv_right_translated)
            private val dividerRight: View = itemView.findViewById(R.id.divider_right)
            private val ivRightPlay: ImageView = itemView.findViewById(R.id.iv_right_play)
            private val ivRightCopy: ImageView = itemView.findViewById(R.id.iv_right_copy)
            private val layoutRightActions: LinearLayout = itemView.findViewById(R.id.layout_right_actions)

            fun bind(result: TranslationResult) {
                // Every branch below sets visibility explicitly, because a recycled holder may
                // still show views from the other side or from an earlier state.
                if (result.isFromSide) {
                    // 左边说话 - 显示左侧，隐藏右侧
                    layoutLeft.visibility = View.VISIBLE
                    layoutRight.visibility = View.GONE

                    // 显示/隐藏原文
                    if (result.originalText.isNotEmpty()) {
                        tvLeftOriginal.text = result.originalText
                        tvLeftOriginal.visibility = View.VISIBLE
                    } else if (result.isRecognizing) {
                        tvLeftOriginal.text = getString(R.string.voice_translate_recognizing)
                        tvLeftOriginal.visibility = View.VISIBLE
                    } else {
                        tvLeftOriginal.visibility = View.GONE
                    }

                    // 显示/隐藏译文
                    if (result.translatedText.isNotEmpty()) {
                        tvLeftTranslated.text = result.translatedText
                        tvLeftTranslated.visibility = View.VISIBLE
                        // The divider is shown only when there is a second line of text under the
                        // original.
                        dividerLeft.visibility = View.VISIBLE
                    } else if (result.isRecognizing) {
                        tvLeftTranslated.text = getString(R.string.voice_translate_translating)
                        tvLeftTranslated.visibility = View.VISIBLE
                        dividerLeft.visibility = View.VISIBLE
                    } else {
                        tvLeftTranslated.visibility = View.GONE
                        dividerLeft.visibility = View.GONE
                    }

                    // 应用字体大小设置
                    FontSizeHelper.applyFontSize(tvLeftOriginal, 16f, this@VoiceTranslateActivity)
                    FontSizeHelper.applyFontSize(tvLeftTranslated, 16f, this@VoiceTranslateActivity)

                    // 设置播放和复制按钮
                    layoutLeftActions.visibility = if (result.translatedText.isNotEmpty() && !result.isRecognizing) View.VISIBLE else View.GONE

                    // Holders are recycled, so listeners are set again on every bind. Each one
                    // captures the result for this position, not an older one.
                    ivLeftCopy.setOnClickListener {
                        if (result.translatedText.isNotEmpty()) {
                            copyToClipboard(result.translatedText)
                            Toast.makeText(this@VoiceTranslateActivity, getString(R.string.translate_copied), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // 检查目标语言是否支持 TTS
                    val toLanguageCode = languageCodes[result.toLanguageIndex]
                    // The left bubble checks the target language, and these three codes disable
                    // playback. A click on a disabled button therefore does nothing.
                    val toLanguageNotSupported = toLanguageCode == "mn" || toLanguageCode == "ko" || toLanguageCode == "tr"
                    
                    ivLeftPlay.isEnabled = !toLanguageNotSupported
                    ivLeftPlay.alpha = if (toLanguageNotSupported) 0.3f else 1.0f

                    ivLeftPlay.setOnClickListener {
                        // This repeats the language check so the listener does nothing even if the
                        // button is enabled again elsewhere.
                        if (result.translatedText.isNotEmpty() && !toLanguageNotSupported) {
                            // The loading animation starts before speaking. The same button is
                            // passed to speakText, which can then stop the animation on that view.
                            startLoadingAnimation(ivLeftPlay)
                            speakText(result.translatedText, result.isFromSide, ivLeftPlay)
                        }
                    }
                } else {
                    // 右边说话 - 显示右侧，隐藏左侧
                    layoutLeft.visibility = View.GONE
                    layoutRight.visibility = View.VISIBLE

                    // 显示/隐藏原文
                    if (result.originalText.isNotEmpty()) {
                        tvRightOriginal.text = result.originalText
                        tvRightOriginal.visibility = View.VISIBLE
                    } else if (result.isRecognizing) {
                        tvRightOriginal.text = getString(R.string.voice_translate_recognizing)
                        tvRightOriginal.visibility = View.VISIBLE
                    } else {
                        tvRightOriginal.visibility = View.GONE
                    }

                    // 显示/隐藏译文
                    if (result.translatedText.isNotEmpty()) {
                        tvRightTranslated.text = result.translatedText
                        tvRightTranslated.visibility = View.VISIBLE
                        dividerRight.visibility = View.VISIBLE
                    } else if (result.isRecognizing) {
                        tvRightTranslated.text = getString(R.string.voice_translate_translating)
                        tvRightTranslated.visibility = View.VISIBLE
                        dividerRight.visibility = View.VISIBLE
                    } else {
                        tvRightTranslated.visibility = View.GONE
                        dividerRight.visibility = View.GONE
                    }

                    // 应用字体大小设置
                    FontSizeHelper.applyFontSize(tvRightOriginal, 16f, this@VoiceTranslateActivity)
                    FontSizeHelper.applyFontSize(tvRightTranslated, 16f, this@VoiceTranslateActivity)

                    // 设置播放和复制按钮
                    layoutRightActions.visibility = if (result.translatedText.isNotEmpty() && !result.isRecognizing) View.VISIBLE else View.GONE

                    ivRightCopy.setOnClickListener {
                        if (result.translatedText.isNotEmpty()) {
                            copyToClipboard(result.translatedText)
                            Toast.makeText(this@VoiceTranslateActivity, getString(R.string.translate_copied), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // 检查原文语言是否支持 TTS
                    val fromLanguageCode = languageCodes[result.fromLanguageIndex]
                    // The right bubble checks the source language instead. Its list of codes also
                    // includes "bg", so the two sides can differ for the same language pair.
                    val fromLanguageNotSupported = fromLanguageCode == "mn" || fromLanguageCode == "ko" || fromLanguageCode == "tr" || fromLanguageCode == "bg"
                    
                    ivRightPlay.isEnabled = !fromLanguageNotSupported
                    ivRightPlay.alpha = if (fromLanguageNotSupported) 0.3f else 1.0f

                    ivRightPlay.setOnClickListener {
                        if (result.translatedText.isNotEmpty() && !fromLanguageNotSupported) {
                            startLoadingAnimation(ivRightPlay)
                            speakText(result.translatedText, result.isFromSide, ivRightPlay)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            val view = layoutInflater.inflate(R.layout.item_translation_result, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(translationResults[position])
        }

        // This count is read from the shared list, so it changes as soon as the list does.
        override fun getItemCount(): Int = translationResults.size
    }
}
