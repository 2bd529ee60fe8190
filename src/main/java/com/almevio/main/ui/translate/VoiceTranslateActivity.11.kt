package com.almevio.main.ui.translate

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import java.util.Locale

class VoiceTranslateActivity : BaseActivity() {
    private lateinit var binding: ActivityVoiceTranslateBinding
    private lateinit var translationAdapter: TranslationAdapter
    private val translationResults = mutableListOf<TranslationResult>()
    private var textToSpeech: TextToSpeech? = null
    private var isSecondScreen = false
    // 播放面板相关变量
    private var selectedToLanguageIndex: Int = 1  // 选择的目标语言索引
    /**
     * Bound to the main looper, so posted runnables can update the binding directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var recordingStartTime = 0L
    private var recordingDurationRunnable: Runnable? = null
    private var useXunfeiTTS = false  // 是否使用讯飞TTS
    
    // TTS服务状态
    private var isTtsReady = false
    
    private var ttsServiceUnavailable = false

    // TTS初始化重试次数及上限
    private var ttsInitRetryCount = 0
    private val maxTtsRetryCount = 3
    
    // 加载动画状态
    private var currentLoadingImageView: ImageView? = null
    /**
     * Keyed by the view being animated. Entries are removed when that view's animation is stopped.
     */
    private val loadingAnimations = mutableMapOf<ImageView, android.view.animation.Animation>()



    private fun addReceivedTranslation(event: DualScreenTranslationEvent, displayOnLeftSide: Boolean) {
        val result = TranslationResult(
            originalText = event.originalText,
            translatedText = event.translatedText,
            isFromCurrentScreen = false,
            displayOnLeftSide = displayOnLeftSide,     // 根据参数指定显示面
            fromLanguageIndex = event.fromLanguageIndex,
            toLanguageIndex = event.toLanguageIndex
        )
        // The item must be appended before its index is taken. The adapter is told about exactly
        // one insert at the end.
        translationResults.add(result)
        val newPosition = translationResults.size - 1
        translationAdapter.notifyItemInserted(newPosition)
        binding.recyclerViewResults.scrollToPosition(newPosition)
        updateListVisibility()
        Log.d(
            TAG,
            "添加接收到的翻译: displayOnLeftSide=$displayOnLeftSide, index=$newPosition, " +
                "isSecondScreen=$isSecondScreen"
        )
    }

    private var isRecording = false
    
    /**
     * 开始录音计时
     */
    private fun startDurationUpdate() {
        recordingDurationRunnable = object : Runnable {
            override fun run() {
                if (isRecording) {
                    val duration = System.currentTimeMillis() - recordingStartTime
                    updateRecordingDuration(duration)
                    // Reschedules itself every 100 ms while isRecording is true. When recording
                    // ends, the chain stops on its own after the next tick.
                    handler.postDelayed(this, 100)
                }
            }
        }
        // The first tick runs at once. Each call replaces the stored runnable, so
        // stopDurationUpdate can only cancel the most recent one. Stop before starting again.
        handler.post(recordingDurationRunnable!!)
    }
    
    /**
     * 停止录音计时
     */
    private fun stopDurationUpdate() {
        recordingDurationRunnable?.let {
            handler.removeCallbacks(it)
        }
    }
    
    /**
     * 更新录音时长
     */
    private fun updateRecordingDuration(durationMs: Long) {
        // Whole seconds are truncated. Example: 125 400 ms gives 125 s, shown as "02:05". Minutes
        // are not capped, so 6 000 s shows as "100:00".
        val seconds = (durationMs / 1000).toInt()
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val timeString = "%02d:%02d".format(minutes, remainingSeconds)
        binding.tvRecordingDuration.text = timeString
    }
    
    /**
     * 复制文本到剪贴板
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        val clip = android.content.ClipData.newPlainText("translated_text", text)
        clipboard.setPrimaryClip(clip)
    }


    /**
     * 查找重叠部分长度（忽略标点符号）
     */
    private fun findOverlapLengthIgnorePunctuation(text1: String, text2: String): Int {
        // 移除标点符号后的文本
        val cleanText1 = removePunctuation(text1)
        val cleanText2 = removePunctuation(text2)
        
        val maxOverlap = minOf(cleanText1.length, cleanText2.length)
        // Longest overlap is tried first, so the first match is the largest suffix of text1 that
        // equals a prefix of text2, compared with punctuation removed.
        for (i in maxOverlap downTo 1) {
            val suffix = cleanText1.takeLast(i)
            val prefix = cleanText2.take(i)
            if (suffix == prefix) {
                // 找到了重叠长度，但需要将其映射回原始文本（包含标点符号）
                // 我们需要找到text2中对应的原始字符数
                return findOriginalPosition(text2, i)
            }
        }
        // No common suffix and prefix, or an empty input, gives 0.
        return 0
    }
    
    /**
     * 在原始文本中找到对应的位置（包含标点符号）
     */
    private fun findOriginalPosition(originalText: String, targetCharCount: Int): Int {
        val punctuationRegex = Regex("[，。！？、；：\"\"''（）【】《》〈〉「」『』〔〕〖〗〘〙〚〛…—～·]")
        var charCount = 0
        var position = 0
        
        // Stops just after the targetCharCount-th non-punctuation character, so punctuation that
        // follows it is not counted, while punctuation before it is. If the text runs out first,
        // the full length is returned.
        while (position < originalText.length && charCount < targetCharCount) {
            val char = originalText[position]
            val isPunctuation = punctuationRegex.matches(char.toString())
            
            if (!isPunctuation) {
                charCount++
            }
            position++
        }
        
        return position
    }

    /**
     * 检查TTS服务可用性
     */
    private fun checkTTSServiceAvailability(): Boolean {
              Log.d(TAG, "跳过TTS服务检查，直接尝试初始化")
        return true  // 总是尝试初始化
    }
    
    /**
     * 初始化TTS引擎 - 现在改用讯飞TTS
     */
    private fun initTTS() {
        Log.d(TAG, "已改用讯飞TTS，跳过系统TTS初始化")
        // 不再初始化系统TTS
        isTtsReady = false
        useXunfeiTTS = true
    }
    
    /**
     * 尝试使用系统默认TTS引擎
     */
    private fun trySystemDefaultTTS() {
        Log.d(TAG, "尝试使用系统默认TTS引擎")
        
        try {
            // Any previous engine is shut down before the replacement is created. The unavailable
            // flag is cleared so this attempt gets a fresh result.
            textToSpeech?.shutdown()
            textToSpeech = null
            
            isTtsReady = false
            ttsServiceUnavailable = false
            
            textToSpeech = TextToSpeech(applicationContext) { status ->
                Log.d(TAG, "系统默认TTS初始化回调，状态: $status")
                // The init callback is handed to the UI thread, so the readiness flags and the
                // engine field are only changed there.
                runOnUiThread {
                    handleSystemTtsInit(status)
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "尝试系统默认TTS异常: ${e.message}")
            ttsServiceUnavailable = true
        }
    }

    private fun handleSystemTtsInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            isTtsReady = true
            Log.d(TAG, "系统默认TTS初始化成功")
            
            try {
                // 设置默认语言
                textToSpeech?.language = Locale.ENGLISH
            } catch (e: Exception) {
                Log.e(TAG, "设置TTS语言异常: ${e.message}")
            }
        } else {
            Log.e(TAG, "系统默认TTS初始化也失败，最终标记为不可用")
            ttsServiceUnavailable = true
            // On failure the engine is dropped, so later checks see null rather than a
            // half-initialised object.
            textToSpeech?.shutdown()
            textToSpeech = null
        }
    }

    private fun retryInitTTS() {
        Log.d(TAG, "retryInitTTS: isTtsReady=$isTtsReady, textToSpeech=${textToSpeech != null}, retryCount=$ttsInitRetryCount, serviceUnavailable=$ttsServiceUnavailable")
        
        // 检查服务是否已标记为不可用
        if (ttsServiceUnavailable) {
            Log.w(TAG, "TTS服务已标记为不可用，跳过重试")
            return
        }
        
        // 重试次数限制
        if (ttsInitRetryCount >= maxTtsRetryCount) {
            Log.w(TAG, "TTS重试次数已达上限，标记服务不可用")
            ttsServiceUnavailable = true
            return
        }
        
        // 如果已经有TTS对象但未就绪，先释放资源
        if (textToSpeech != null && !isTtsReady) {
            Log.d(TAG, "TTS对象存在但未就绪，先释放再重新初始化")
            try {
                textToSpeech?.stop()
                textToSpeech?.shutdown()
                textToSpeech = null
            } catch (e: Exception) {
                Log.e(TAG, "释放TTS对象异常: ${e.message}")
            }
        }
        
        // 重新尝试初始化
        if (!isTtsReady) {
            try {
                Log.d(TAG, "开始重新初始化TTS (重试次数: $ttsInitRetryCount/$maxTtsRetryCount)")
                initTTS()
            } catch (e: Exception) {
                Log.e(TAG, "重试初始化 TTS 失败: ${e.message}")
                // The retry counter only advances when initTTS throws. Once ttsServiceUnavailable
                // is set, later calls return early.
                ttsInitRetryCount++
            }
        }
    }
    
    /**
     * 更新TTS语言设置 - 现在使用讯飞TTS
     */
    private fun updateTTSLanguage() {
        Log.d(TAG, "已改用讯飞TTS，跳过系统TTS语言设置")
        // 讯飞TTS不需要在这里设置语言
    }

    /**
     * 根据语言代码获取对应的Locale对象
     * @param languageCode 讯飞语言代码
     * @return 对应的Locale对象
     */
    private fun getLocaleForLanguageCode(languageCode: String): Locale {
        return when (languageCode) {
            "cn" -> Locale.SIMPLIFIED_CHINESE
            "en" -> Locale.ENGLISH   
            "ja" -> Locale.JAPANESE  
            "ko" -> Locale("ko", "KR") 
            "fr" -> Locale.FRENCH    
            "de" -> Locale.GERMAN    
            "ru" -> Locale("ru", "RU") 
            "vi" -> Locale("vi", "VN") 
            "zh" -> Locale.SIMPLIFIED_CHINESE
            else -> Locale.ENGLISH   
        }
    }

    /**
     * 测试TTS功能
     */
    private fun testTTSFunctionality() {
        try {
            // 检查TTS引擎是否可用
            var speakResult = textToSpeech?.speak("", TextToSpeech.QUEUE_FLUSH, null, null)
            Log.d(TAG, "TTS功能测试结果: $speakResult")
            
            // 如果返回ERROR，也认为是可用的，因为可能是空字符串的问题
            if (speakResult == TextToSpeech.SUCCESS) {
                Log.d(TAG, "TTS功能测试成功，TTS完全就绪")
            } else {
                Log.w(TAG, "TTS功能测试失败，但保持可用状态")
            }
        } catch (e: Exception) {
            Log.e(TAG, "TTS功能测试异常: ${e.message}")
        }
    }

    /**
     * 检查TTS引擎的实际状态
     */
    private fun checkTTSActualStatus(): Boolean {
        if (textToSpeech == null) {
            Log.d(TAG, "TTS对象为null")
            return false
        }
        
        return try {
            // 检查TTS引擎是否可用
            val availableEngines = textToSpeech?.engines
            Log.d(TAG, "可用TTS引擎数量: ${availableEngines?.size ?: 0}")
            
            // 尝试检查语言可用性

            
            // isLanguageAvailable返回负值表示不可用
            // 0 = LANG_AVAILABLE (语言可用)
            // 1 = LANG_COUNTRY_AVAILABLE (语言和国家可用)
            // -1 = LANG_MISSING_DATA (缺少数据)
            // -2 = LANG_NOT_SUPPORTED (不支持)
            val targetLocale = getLocaleForLanguageCode(languageCodes[selectedToLanguageIndex])
            val languageAvailable = textToSpeech?.isLanguageAvailable(targetLocale)
            Log.d(TAG, "语言可用性检查结果: $languageAvailable")
            
            // 只有不支持或缺少数据时才返回false
            languageAvailable != TextToSpeech.LANG_NOT_SUPPORTED && languageAvailable != TextToSpeech.LANG_MISSING_DATA
        } catch (e: Exception) {
            Log.e(TAG, "检查TTS状态异常: ${e.message}")
            false
        }
    }





    /**
     * 开始TTS加载动画
     */
    private fun startLoadingAnimation(imageView: ImageView) {
        try {
            // 停止该ImageView的加载动画和播放动画
            stopLoadingAnimation(imageView)
            // Any running animation on this view is cleared first, so the map holds one animation
            // per view and they do not stack.
            stopPlayAnimation(imageView)
            
            // 设置加载图标
            imageView.setImageResource(R.drawable.icon_yuyinjiazai)
            
            // 创建旋转动画
            val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading)
            
            // 保存动画引用
            loadingAnimations[imageView] = rotateAnimation
            currentLoadingImageView = imageView
            
            // 开始动画
            imageView.startAnimation(rotateAnimation)
            
            Log.d(TAG, "开始TTS加载动画")
        } catch (e: Exception) {
            Log.e(TAG, "开始加载动画失败: ${e.message}")
        }
    }
    
    /**
     * 停止TTS加载动画
     */
    fun stopLoadingAnimation(imageView: ImageView? = null) {
        try {
            if (imageView != null) {
                // 停止指定ImageView的动画
                loadingAnimations[imageView]?.let { animation ->
                    imageView.clearAnimation()
                    loadingAnimations.remove(imageView)
                    // 恢复原始图标
                    val originalIcon = if (imageView.id == R.id.iv_left_play) {
                        R.drawable.icon_bf_left2
                    } else {
                        R.drawable.icon_bofang_fy2
                    }
                    imageView.setImageResource(originalIcon)
                }
                if (currentLoadingImageView == imageView) {
                    currentLoadingImageView = null
                }
            } else {
                // 停止所有动画
                loadingAnimations.forEach { (iv, _) ->
                    iv.clearAnimation()
                    // 恢复原始图标
                    val originalIcon = if (iv.id == R.id.iv_left_play) {
                        R.drawable.icon_bf_left2
                    } else {
                        R.drawable.icon_bofang_fy2
                    }
                    iv.setImageResource(originalIcon)
                }
                loadingAnimations.clear()
                currentLoadingImageView = null
            }
            
            Log.d(TAG, "停止TTS加载动画")
        } catch (e: Exception) {
            Log.e(TAG, "停止加载动画失败: ${e.message}")
        }
    }

}
