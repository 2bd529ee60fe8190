package com.almevio.main.ui.translate

import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.ArrayAdapter
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.framework.base.BaseActivity
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.FontSizeManager
import com.almevio.main.utils.TranslateLanguageCache

class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding

    private lateinit var translationAdapter: TranslationAdapter
    private var currentFontSize: Float = 0f

    lateinit var languages: Array<String>
    private val translationResults = mutableListOf<TranslationResult>()

    // 翻译相关字段
    private var currentRecognitionIndex = -1 // 当前正在识别的结果索引
    private var lastTranslatedCharIndex = 0 // 全文中上次翻译到的char位置
    private var recognizedText = "" // 当前识别到的全文
    private var hasFinalizedCurrentSession = false // 防止busin后finish()再次触发
    // 流式识别：segResultMap[index] = 该segment的累积完整文本（含标点）
    private val segResultMap = mutableMapOf<Int, String>()
    private var totalFinalResult = ""
    private var currentInterimResult = ""

    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1

    // 完结当前识别结果
    private fun finalizeCurrentResult(translate: Boolean = false) {
        // Once a session has been finalized, later calls do nothing until this flag is cleared.
        // The flag is set only in the in-range branch below.
        if (hasFinalizedCurrentSession) return
        val index = currentRecognitionIndex

        if (index >= 0 && index < translationResults.size) {
            val finalText = recognizedText.trim()
            // An empty segment map means no final segment ever arrived, so the row only ever
            // showed interim text.
            val hasOnlyInterimResults = segResultMap.isEmpty()

            // 如果只有interim结果或没有实际的final识别内容，移除该条目
            if (finalText.isEmpty() || hasOnlyInterimResults) {
                Log.d(
                    TAG,
                    "移除结果项: finalText='$finalText', hasOnlyInterimResults=$hasOnlyInterimResults"
                )
                // The item is removed from the list before the adapter is notified at the same
                // index, so list and adapter positions stay in step.
                translationResults.removeAt(index)
                translationAdapter.notifyItemRemoved(index)
                updateListVisibility()
            } else {
                // 设置最终识别文本
                translationResults[index] = translationResults[index].copy(
                    recognizedText = finalText,
                    isRecognizing = false
                )
                translationAdapter.notifyItemChanged(index)
                if (translate) {
                    // The row has already been marked not recognizing with its final text, so the
                    // translation works from the trimmed full text.
                    tryTranslateLatestSentence(index, true)
                }
            }

            // Set before the buffers are cleared and the index is reset to -1, so a repeated
            // finish for this session stops at the guard above.
            hasFinalizedCurrentSession = true
            currentRecognitionIndex = -1
            resetRecognitionBuffer()
            return
        }
        // With no valid row (index -1 or stale), only the buffers are cleared and the session flag
        // stays false.
        resetRecognitionBuffer()
    }

    private fun resetRecognitionBuffer() {
        recognizedText = ""
        segResultMap.clear()
        // The next session's text starts again at offset 0, so the translated position must
        // restart with it.
        lastTranslatedCharIndex = 0
        totalFinalResult = ""
        currentInterimResult = ""
    }


    /**
     * 设置沉浸式系统栏（边际到边）
     */
    private fun setupStatusBar() {
        // 设置透明状态栏
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Content now draws behind the system bars, so the layout has to handle the insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // These flags serve older releases. LIGHT_STATUS_BAR asks for dark status bar icons on the
        // transparent bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // 状态栏使用深色文字
        try {
            // From API 30 the insets controller sets the same light appearance. It can be null,
            // and then this step is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val controller = window.insetsController
                if (controller != null) {
                    val appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    controller.setSystemBarsAppearance(appearance, appearance)
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        } catch (_: Throwable) {}
    }

    private fun initView() {
        checkPermissionsOnly()

        // Array order is the language index used by the cache, both spinners and
        // languageNativeNames. There are 35 entries, 0 to 34, so reordering changes what saved
        // indices mean.
        languages = arrayOf(
            getString(com.almevio.main.R.string.translate_language_chinese),       // 0: 中文
            getString(com.almevio.main.R.string.translate_language_english),       // 1: 英语
            getString(com.almevio.main.R.string.translate_language_vietnamese),    // 2: 越南语
            getString(com.almevio.main.R.string.translate_language_korean),        // 3: 韩语
            getString(com.almevio.main.R.string.translate_language_japanese),      // 4: 日语
            getString(com.almevio.main.R.string.translate_language_french),        // 5: 法语
            getString(com.almevio.main.R.string.translate_language_german),        // 6: 德语
            getString(com.almevio.main.R.string.translate_language_russian),       // 7: 俄语
            getString(com.almevio.main.R.string.translate_language_spanish),       // 8: 西班牙语
            getString(com.almevio.main.R.string.translate_language_portuguese),    // 9: 葡萄牙语
            getString(com.almevio.main.R.string.translate_language_italian),       // 10: 意大利语
            getString(com.almevio.main.R.string.translate_language_greek),         // 11: 希腊语
            getString(com.almevio.main.R.string.translate_language_ukrainian),     // 12: 乌克兰语
            getString(com.almevio.main.R.string.translate_language_polish),        // 13: 波兰语
            getString(com.almevio.main.R.string.translate_language_dutch),         // 14: 荷兰语
            getString(com.almevio.main.R.string.translate_language_swedish),       // 15: 瑞典语
            getString(com.almevio.main.R.string.translate_language_romanian),      // 16: 罗马尼亚语
            getString(com.almevio.main.R.string.translate_language_arabic),        // 17: 阿拉伯语
            getString(com.almevio.main.R.string.translate_language_thai),          // 18: 泰语
            getString(com.almevio.main.R.string.translate_language_hindi),         // 19: 印地语
            getString(com.almevio.main.R.string.translate_language_urdu),          // 20: 乌尔都语
            getString(com.almevio.main.R.string.translate_language_bengali),       // 21: 孟加拉语
            getString(com.almevio.main.R.string.translate_language_tamil),         // 22: 泰米尔语
            getString(com.almevio.main.R.string.translate_language_kazakh),        // 23: 哈萨克语
            getString(com.almevio.main.R.string.translate_language_uzbek),         // 24: 乌兹别克语
            getString(com.almevio.main.R.string.translate_language_mongolian),     // 25: 蒙古语
            getString(com.almevio.main.R.string.translate_language_persian),       // 26: 波斯语
            getString(com.almevio.main.R.string.translate_language_malay),         // 27: 马来语
            getString(com.almevio.main.R.string.translate_language_indonesian),    // 28: 印尼语
            getString(com.almevio.main.R.string.translate_language_filipino),      // 29: 菲律宾语
            getString(com.almevio.main.R.string.translate_language_turkish),       // 30: 土耳其语
            getString(com.almevio.main.R.string.translate_language_czech),         // 31: 捷克语
            getString(com.almevio.main.R.string.translate_language_swahili),       // 32: 斯瓦希里语
            getString(com.almevio.main.R.string.translate_language_hausa),         // 33: 豪萨语
            getString(com.almevio.main.R.string.trans_bg)                          // 34: 保加利亚语
        )


       // Cached indices replace the defaults 0 and 1. They must lie inside both languages and
       // languageNativeNames, or setSelection and the lookups below go wrong.
       selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
       selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)

        // 两个下拉框共用同一个适配器
        val languageAdapter = createLanguageAdapter()
        // Both spinners share one adapter, so they always list the same languages in the same
        // order.
        binding.spinnerFromLanguage.adapter = languageAdapter
        binding.spinnerToLanguage.adapter = languageAdapter

        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
        binding.txtFromLwg.text = languageNativeNames[selectedFromLanguageIndex]
        binding.txtToLwg.text = languageNativeNames[selectedToLanguageIndex]

        // 应用字体大小
        FontSizeHelper.applyFontSize(
            binding.txtFromLwg,
            16f,
            this
        )
        FontSizeHelper.applyFontSize(
            binding.txtToLwg,
            16f,
            this
        )
        FontSizeHelper.applyFontSize(
            binding.tvVoiceInputHint,
            14f,
            this
        )
        FontSizeHelper.applyFontSize(
            binding.tvRecordingHint,
            14f,
            this
        )
        FontSizeHelper.applyFontSize(
            binding.tvRecordingDuration,
            14f,
            this
        )
        FontSizeHelper.applyFontSize(
            binding.voiceTips,
            18f,
            this
        )
        FontSizeHelper.applyFontSize(
            binding.tips,
            14f,
            this
        )
        
        // 初始化列表
        binding.recyclerViewResults.layoutManager = LinearLayoutManager(this)
        translationAdapter = TranslationAdapter()
        binding.recyclerViewResults.adapter = translationAdapter

        // 初始化字体大小
        currentFontSize = FontSizeManager.getFontSize(this)
        
        // 初始显示提示文字
        updateListVisibility()
    }

    /**
     * Run after every add or remove so that the tip and the list are never both shown.
     */
    private fun updateListVisibility() {
        val isEmpty = translationResults.isEmpty()
        binding.voiceTips.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.recyclerViewResults.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    // 语言下拉框适配器
    private fun createLanguageAdapter(): ArrayAdapter<String> {
        return object : ArrayAdapter<String>(
            this,
            com.almevio.main.R.layout.item_spinner_language,
            languages
        ) {}
    }

}
