package com.almevio.main.ui.translate

import android.util.Log
import com.almevio.framework.base.BaseActivity
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.TranslateLanguageCache

class VoiceTranslateActivity : BaseActivity() {
    private lateinit var binding: ActivityVoiceTranslateBinding
    private lateinit var translationAdapter: TranslationAdapter

    // 语言显示名称（与选择器选项顺序一致）
    lateinit var languages: Array<String>

    private val translationResults = mutableListOf<TranslationResult>()
    
    // 当前正被编辑的识别结果的索引
    private var currentRecognitionIndex: Int = 0
    
    // 上次翻译到的文本索引位置
    private var lastTranslatedCharIndex: Int = 0
    
    // 多片段识别结果缓存 (Key: seg_id, Value: text)
    private val segResultMap = mutableMapOf<Int, String>()
    // 当前总的最终识别结果（从segResultMap动态计算）
    private var totalFinalResult: String? = null
    // 最新的中间识别结果（用于实时显示）
    private var currentInterimResult: String? = null
    // 当前识别的完整结果（最终结果 + 中间结果）
    private var recognizedText: String? = null

    /**
     * Defaults until onResume loads the cached indices.
     */
    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1
    
    /**
     * Selects which spinner's language decides the sentence separator in handleRecognitionResult.
     */
    private var currentRecordingIsFromSide: Boolean = false

    override fun onResume() {
        super.onResume()

        // Initialize languages from string resources
        languages = arrayOf(
            getString(com.almevio.main.R.string.translate_language_chinese),
            getString(com.almevio.main.R.string.translate_language_english),
            getString(com.almevio.main.R.string.translate_language_vietnamese),
            getString(com.almevio.main.R.string.translate_language_korean),
            getString(com.almevio.main.R.string.translate_language_japanese),
            getString(com.almevio.main.R.string.translate_language_french),
            getString(com.almevio.main.R.string.translate_language_german),
            getString(com.almevio.main.R.string.translate_language_russian),
            getString(com.almevio.main.R.string.translate_language_spanish),
            getString(com.almevio.main.R.string.translate_language_portuguese),
            getString(com.almevio.main.R.string.translate_language_italian),
            getString(com.almevio.main.R.string.translate_language_greek),
            getString(com.almevio.main.R.string.translate_language_ukrainian),
            getString(com.almevio.main.R.string.translate_language_polish),
            getString(com.almevio.main.R.string.translate_language_dutch),
            getString(com.almevio.main.R.string.translate_language_swedish),
            getString(com.almevio.main.R.string.translate_language_romanian),
            getString(com.almevio.main.R.string.translate_language_arabic),
            getString(com.almevio.main.R.string.translate_language_thai),
            getString(com.almevio.main.R.string.translate_language_hindi),
            getString(com.almevio.main.R.string.translate_language_urdu),
            getString(com.almevio.main.R.string.translate_language_bengali),
            getString(com.almevio.main.R.string.translate_language_tamil),
            getString(com.almevio.main.R.string.translate_language_kazakh),
            getString(com.almevio.main.R.string.translate_language_uzbek),
            getString(com.almevio.main.R.string.translate_language_mongolian),
            getString(com.almevio.main.R.string.translate_language_persian),
            getString(com.almevio.main.R.string.translate_language_malay),
            getString(com.almevio.main.R.string.translate_language_indonesian),
            getString(com.almevio.main.R.string.translate_language_filipino),
            getString(com.almevio.main.R.string.translate_language_turkish),
            getString(com.almevio.main.R.string.translate_language_czech),
            getString(com.almevio.main.R.string.translate_language_swahili),
            getString(com.almevio.main.R.string.translate_language_hausa),
            getString(com.almevio.main.R.string.trans_bg)
        )

        // 重新设置语言选择器，确保数据同步
        selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
        selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)
        
        // 暂时禁用监听器
        binding.spinnerFromLanguage.onItemSelectedListener = null
        // Listeners are detached while the shared adapter and restored selections are applied,
        // then attached again below.
        binding.spinnerToLanguage.onItemSelectedListener = null
        
        // 应用适配器
        val adapter = createLanguageAdapter()
        binding.spinnerFromLanguage.adapter = adapter
        binding.spinnerToLanguage.adapter = adapter

        // 设置选择状态
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
        // The cached indices must be valid positions in languageNativeNames and languages, or this
        // line and the log below throw.
        binding.txtFromLwg.text = languageNativeNames[selectedFromLanguageIndex]
        binding.txtToLwg.text = languageNativeNames[selectedToLanguageIndex]

        // 重新设置监听器
        binding.spinnerFromLanguage.onItemSelectedListener = object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: android.view.View?,
                position: Int,
                id: Long
            ) {
                selectedFromLanguageIndex = position
                TranslateLanguageCache.saveFromLanguageIndex(this@VoiceTranslateActivity, position)
                binding.txtFromLwg.text = languageNativeNames[position]
                android.util.Log.d(TAG, "选择源语言: ${languages[position]} (${languageNativeNames[position]})")
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }

        binding.spinnerToLanguage.onItemSelectedListener = object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: android.view.View?,
                position: Int,
                id: Long
            ) {
                selectedToLanguageIndex = position
                TranslateLanguageCache.saveToLanguageIndex(this@VoiceTranslateActivity, position)
                binding.txtToLwg.text = languageNativeNames[position]
                // 同时更新TTS的语音选择
                updateTTSLanguage()
                android.util.Log.d(TAG, "选择目标语言: ${languages[position]} (${languageNativeNames[position]})")
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }
        
        android.util.Log.d(TAG, "onResume: 重新设置语言选择 - 源语言索引=$selectedFromLanguageIndex(${languages[selectedFromLanguageIndex]}), 目标语言索引=$selectedToLanguageIndex(${languages[selectedToLanguageIndex]})")
    }

    /**
     * 处理实时识别结果
     * @param text 识别文本
     * @param segId 片段ID
     * @param isFinal 非0表示本句结束，0表示中间结果
     * @param isLast 整个识别流程是否结束
     */
    private fun handleRecognitionResult(text: String, segId: Int, isFinal: Long, isLast: Boolean) {
        try {
            // Empty text changes nothing, including recognizedText.
            if (text.isEmpty()) return

            // Any nonzero isFinal ends a sentence, and only a sentence end writes to segResultMap.
            // Interim text is shown but never stored.
            val isSentenceEnd = isFinal != 0L
            Log.d(TAG, "识别片段: text='$text', isFinal=$isFinal, segId=$segId, isSentenceEnd=$isSentenceEnd")

            if (isSentenceEnd) {
                // --- 句子结束：保存并拼接 ---
                
                // 1. 存入 Map
                segResultMap[segId] = text
                Log.d(TAG, "句子结束: 保存seg_id=$segId, text='$text'")

                // 2. 决定拼接符（使用正在录音的语言）
                val langIndex = if (currentRecordingIsFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
                // languageCodes is indexed by spinner position, so it must follow the same order
                // as languages and languageNativeNames. An index past its end throws, and the
                // catch below absorbs it.
                val langCode = languageCodes[langIndex]
                // Chinese, Japanese and Korean codes join sentences with no space. Every other
                // code gets one space.
                val separator = when {
                    langCode.startsWith("zh", ignoreCase = true) ||
                    langCode.startsWith("ja", ignoreCase = true) ||
                    langCode.startsWith("ko", ignoreCase = true) -> ""  // 中日韩不加空格
                    else -> " "  // 其他语言加空格
                }

                // 3. 拼接当前所有最终结果（从segResultMap动态计算）
                totalFinalResult = segResultMap.toSortedMap().values.joinToString(separator)
                
                // 4. 实时显示也更新
                currentInterimResult = totalFinalResult
                
                Log.d(TAG, "最终结果更新: totalFinalResult='$totalFinalResult', separator='$separator'")

            } else {
                // --- 录音中：显示 [已确认的总结果] + [当前正在说的片段] ---
                
                // totalFinalResult只包含之前句子结束的累计结果

                // 拼接：历史所有最终结果 + 当前正在说的这一句
                val displayText = "$totalFinalResult$text"
                
                // 保存当前显示的文本
                currentInterimResult = displayText
                
                Log.d(TAG, "中间结果: seg_id=$segId, 累计最终='$totalFinalResult', 中间文本='$text'")
            }

            // 打印当前Map内容用于调试
            Log.d(TAG, "segResultMap内容(仅最终结果): ${segResultMap}")
            Log.d(TAG, "当前显示文本: currentInterimResult='$currentInterimResult'")
            
            // 更新混合结果（最终+中间）
            recognizedText = currentInterimResult
        } catch (e: Exception) {
            // Failures are logged and swallowed, so recognizedText keeps its previous value.
            Log.w(TAG, "handleRecognitionResult failed: ${e.message}")
        }
    }
    
    /**
     * 开始新的翻译结果项
     * @param isFromSide 是否为源语言一侧的发言
     */
    private fun startNewResultItem(isFromSide: Boolean) {
        // Adapter and RecyclerView calls must run on the main thread, so the whole reset and
        // insert is posted there.
        runOnUiThread {
            // 重置翻译索引
            lastTranslatedCharIndex = 0
            
            // 创建新的翻译结果项
            val newResult = TranslationResult(
                supportText = "",
                translateText = "",
                isRecognizing = true,  // 标记为识别中
                isFromSide = isFromSide,
                fromLanguageIndex = selectedFromLanguageIndex,
                toLanguageIndex = selectedToLanguageIndex
            )
            
            // 添加到列表
            translationResults.add(newResult)
            // The appended item becomes the target of updateCurrentResult until the next item is
            // started.
            currentRecognitionIndex = translationResults.size - 1
            translationAdapter.notifyItemInserted(currentRecognitionIndex)
            binding.recyclerViewResults.scrollToPosition(currentRecognitionIndex)
            updateListVisibility()
        }
    }
    
    /**
     * 仅更新UI显示，不影响翻译状态
     * @param text 当前识别文本
     * @param isRecognizing 是否正在识别中
     */
    private fun updateCurrentResult(text: String, isRecognizing: Boolean) {
        // 只更新UI显示，不做翻译
        if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
            // An out-of-range index, as with an empty list, makes this a no-op.
            val currentResult = translationResults[currentRecognitionIndex]
            // copy keeps the translation and language fields and replaces only the recognized text
            // and its state.
            val updatedResult = currentResult.copy(
                supportText = text,
                isRecognizing = isRecognizing
            )
            
            translationResults[currentRecognitionIndex] = updatedResult
            translationAdapter.notifyItemChanged(currentRecognitionIndex)
        }
    }

}
