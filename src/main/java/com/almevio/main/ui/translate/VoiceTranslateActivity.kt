package com.almevio.main.ui.translate

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.animation.Animation
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.AudioRecorderManager
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.XunfeiWebApiRecognizer
import com.almevio.main.utils.audio.AudioRecordManager
import java.io.File
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean

class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding
    private lateinit var audioRecordManager: AudioRecordManager



    internal var languages: Array<String>? = null
    /**
     * Indexed in parallel with languageNativeNames, so both arrays must keep the same order and
     * length (35 entries); adding or reordering a language means editing both.
     */
    private val languageCodes = arrayOf(
        "zh",
        "en",
        "vi",
        "ko",
        "ja",
        "fr",
        "de",
        "ru",
        "es",
        "pt",
        "it",
        "el",
        "uk",
        "pl",
        "nl",
        "sv",
        "ro",
        "ar",
        "th",
        "hi",
        "ur",
        "bn",
        "ta",
        "kk",
        "uz",
        "mn",
        "fa",
        "ms",
        "id",
        "fil",
        "tr",
        "cs",
        "sw",
        "ha",
        "bg"
    )

    private val languageNativeNames = arrayOf(
        "中文",
        "English",
        "Tiếng Việt",
        "한국어",
        "日本語",
        "Français",
        "Deutsch",
        "Русский",
        "Español",
        "Português",
        "Italiano",
        "Ελληνικά",
        "Українська",
        "Polski",
        "Nederlands",
        "Svenska",
        "Română",
        "العربية",
        "ไทย",
        "हिन्दी",
        "اردو",
        "বাংলা",
        "தமிழ்",
        "Қазақ",
        "O'zbek",
        "Монгол",
        "فارسی",
        "Bahasa Melayu",
        "Bahasa Indonesia",
        "Filipino",
        "Türkçe",
        "Čeština",
        "Kiswahili",
        "Hausa",
        "български"
    )
    /**
     * Defaults index into languageCodes: 0 is "zh" as source and 1 is "en" as target.
     */
    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1


    private lateinit var audioRecorderManager: AudioRecorderManager
    private var isRecording = false
    private var isRecordingFrom = false // 是否正在录音（source语言）
    private var isRecordingTo = false // 是否正在录音（target语言）
    private var recordingStartTime = 0L
    private var recordingDurationRunnable: Runnable? = null
    private var buttonRecoveryRunnable: Runnable? = null

    private val speechRecognizer = XunfeiWebApiRecognizer.getInstance()
    internal val isWriteAudioData = AtomicBoolean(false)
    private val handler = Handler(Looper.getMainLooper())

    private val translationResults = mutableListOf<TranslationResult>()
    private lateinit var translationAdapter: TranslationAdapter


    // 中文注释：记录最后一次有意义的识别结果文本
    private var lastMeaningfulResult = ""
    // 中文注释：当前正在编辑的识别结果项索引（-1 表示没有编辑中的项）
    private var currentRecognitionIndex = -1
    // 中文注释：累积的最终识别结果
    private var accumulatedText = ""
    // 中文注释：当前段的临时识别结果
    private var currentSegmentText = ""
    // 中文注释：按 seg_id 缓存识别结果
    private val segResultMap = mutableMapOf<Int, String>()
    // 中文注释：最终识别结果
    private var totalFinalResult = ""
    // 中文注释：当前连续识别的临时文字结果
    private var currentInterimResult = ""

    private var recognitionTimeoutRunnable: Runnable? = null
    // 中文注释：用于检测长按的 Runnable
    private var longPressCheckRunnable: Runnable? = null
    // 中文注释：最后收到识别结果的时间戳（毫秒）
    private var lastReceivedEventTimestamp = 0L

    private var isRealtimeRecognizing = false
    private var realtimeRecognitionThread: Thread? = null
    private val RECOGNITION_TIMEOUT = 120000L // 中文注释：实时识别超时时间（2分钟）

    // 中文注释：当前识别的文本内容
    private var recognizedText = ""


    // 中文注释：当前显示加载动画的 ImageView 引用
    private var currentLoadingImageView: ImageView? = null
    // 中文注释：当前录音文件
    private var currentRecordingFile: File? = null
    // 中文注释：本次录音会话是否已经生成过一个结果条目（防止识别多句时生成多个条目）
    private var hasFinalizedCurrentSession = false



    // 中文注释：上次开始识别的时间戳，用于防止过于频繁的识别请求
    private var lastRecognitionStartTime = 0L
    // 中文注释：最小识别间隔时间（毫秒），防止过于频繁的识别请求
    private val MIN_RECOGNITION_INTERVAL = 1000L // 1秒

    private var lastTranslationText = ""
    private var lastTranslatedCharIndex = 0


    private var isWebSocketConnected = false
    private var isWebSocketConnecting = false

    internal var llmAsrClient: SparkChainLLMAsrClient? = null

    // 中文注释：待翻译文本
    internal var pendingTranslationText: String? = null

    internal val translationLock = Any() // 中文注释：线程安全锁，保护共享状态

    // 中文注释：待翻译段队列
    private val translationSegmentQueue = ArrayDeque<PendingSegment>()

    // 中文注释：标记是否正在执行句尾段翻译请求
    private var isSegmentTranslating = false


    private var textToSpeech: TextToSpeech? = null
    private var isTtsReady = false
    private var ttsServiceUnavailable = false

    // 中文注释：TTS初始化重试次数
    private var ttsInitRetryCount = 0
    // 中文注释：最大TTS初始化重试次数
    private val maxTtsRetryCount = 3

    // 中文注释：是否使用讯飞 TTS（true：使用讯飞，false：使用系统 TTS）
    private var useXunfeiTTS = true
    // 中文注释：是否自动播放翻译结果（true：自动播放，false：手动播放）
    private var isAutoPlayEnabled = true
    // 中文注释：当前字体大小（sp）
    private var currentFontSize = 16f // 默认字体大小
    // 中文注释：当前正在播放动画的 ImageView 及其对应的动画 Drawable
    private val playingAnimations = mutableMapOf<ImageView, AnimationDrawable>()
    // 中文注释：当前正在循环播放动画的 ImageView 及其对应的循环 Runnable
    private val animationLoopRunnables = mutableMapOf<ImageView, Runnable>()
    // 中文注释：当前正在播放加载动画的 ImageView 及其对应的动画
    private val loadingAnimations = mutableMapOf<ImageView, Animation>()

    // 中文注释：标记当前录音是来自副屏（true）还是主屏（false）
    private var currentRecordingIsFromSide = true

    companion object {
        private const val TAG = "VoiceTranslateActivity"
        const val EXTRA_IS_SECOND_SCREEN = "is_second_screen"
    }

    // 中文注释：SparkChain LLM-ASR 回调实现
    private val sparkChainAsrCallback = object : SparkChainLLMAsrClient.AsrCallback {
        // The connection flags are set directly on the callback thread; only the view work below
        // is posted to the UI thread.
        override fun onConnected() {
            Log.d(TAG, "SparkChain ASR连接成功")
            isWebSocketConnecting = false
            isWebSocketConnected = true
            isWriteAudioData.set(true)
            
            // Recording starts here only if a record button was pressed while the connection was
            // still opening; otherwise the open connection waits for the next press.
            runOnUiThread {
                // 中文注释：如果用户已点击录音按钮（isRecordingFrom 或 isRecordingTo 为 true），开始录音
                if (isRecordingFrom || isRecordingTo) {
                    Log.d(TAG, "用户已点击录音按钮，开始录音")
                    binding.tips.visibility = android.view.View.GONE
                    // 中文注释：重置录音完成标志，开始新的录音会话
                    hasFinalizedCurrentSession = false
                    // 中文注释：初始化识别状态，准备开始新的识别
                    resetRecognitionBuffer()
                    // 中文注释：连接成功后，开始录音
                    startRecordingForTranslation(currentRecordingIsFromSide)
                } else {
                    // 中文注释：如果用户还没点击录音按钮，只更新状态，不自动开始录音
                    // 中文注释：连接保持打开状态，等待用户点击录音按钮
                    Log.d(TAG, "WebSocket 连接已建立，等待用户点击录音按钮")
                    binding.tips.visibility = android.view.View.GONE
                }
            }
        }

        override fun onResult(result: SparkChainLLMAsrClient.AsrResult) {
            // Results arriving when neither recording mode is active are dropped, so a late result
            // after stopping cannot create or change an entry.
            if (!isRecording && !isRealtimeRecognizing) {
                Log.d(TAG, "当前 Activity 未在录音，忽略识别结果: isSecondScreen=$isSecondScreen")
                return
            }
            Log.d(TAG, "SparkChain ASR识别结果: text='${result.text}', type=${result.type}, status=${result.status}, isLast=${result.isLast}, ed=${result.ed}, segId=${result.segId}")
            // Line breaks are stripped so a result made only of whitespace or newlines counts as
            // empty.
            val trimmed = result.text.trim().replace("\n","").replace("\r","")
            // 中文注释：是否为最终结果（讯飞 type=0 表示最终结果，type=1 表示连续识别，不是最终结果）
            val isFinal = result.type == "0" || result.isLast

            if (trimmed.isNotEmpty()) {
                handleRecognitionResult(trimmed, result.segId, if (isFinal) 1L else 0L, result.isLast)
                runOnUiThread {
                    // Bounds check guards against a stale currentRecognitionIndex after the list
                    // shrinks or after -1 was set.
                    val hasCurrentItem = translationResults.isNotEmpty() && currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size
                    // Once the session has been finalized, further text does not open a second
                    // entry.
                    if (!hasCurrentItem && !hasFinalizedCurrentSession) {
                        // 中文注释：没有正在编辑的条目时新建一个结果条目
                        startNewResultItem(!isSecondScreen)
                    }
                    updateCurrentResult(recognizedText, !isFinal)
                    if (isFinal) {
                        // 中文注释：收到最终识别结果时，尝试翻译最新的句子
                        tryTranslateLatestSentence(currentRecognitionIndex, force = false)
                    }
                    // The last packet closes the entry after it has been updated and queued for
                    // translation.
                    if (result.isLast) {
                        finalizeCurrentResult(true)
                    }
                }
            } else if (result.isLast) {
                runOnUiThread {
                    finalizeCurrentResult(recognizedText.isNotEmpty())
                }
            }
        }

        override fun onError(error: SparkChainLLMAsrClient.AsrError) {
            val message = error.message ?: ""
            
            // 检查是否是连接正常关闭时的已知错误
            val isKnownCloseError = message.contains("Broken pipe", ignoreCase = true) ||
                                   message.contains("Write error", ignoreCase = true) ||
                                   message.contains("EOFException", ignoreCase = true) ||
                                   message.isEmpty()
            
            if (isKnownCloseError) {
                Log.d(TAG, "SparkChain ASR连接正常关闭: ${error.message ?: "EOFException"}")
            } else {
                Log.e(TAG, "SparkChain ASR错误: ${error.message}")
                // 中文注释：如果是实时录音识别模式，需要恢复按钮状态
                if (isRealtimeRecognizing) {
                    runOnUiThread {
                        enableButtonSafely()
                    }
                }
            }
        }

        override fun onClosed(isIdleTimeout: Boolean) {
            Log.d(TAG, "SparkChain ASR连接关闭, isIdleTimeout=$isIdleTimeout")
            // Both states are read before the flags are cleared below; the reconnect decision
            // depends on the old values.
            val wasConnected = isWebSocketConnected
            val wasRecording = isRecording || isRealtimeRecognizing
            isWebSocketConnected = false
            isWebSocketConnecting = false
            
            // 中文注释：不在录音时停止写入音频数据
            if (!wasRecording) {
                isWriteAudioData.set(false)
            }

            // An idle timeout always reconnects, even when not recording, so the next press finds
            // an open connection.
            if (isIdleTimeout) {
                Log.d(TAG, "空闲超时导致连接关闭，静默重连中...")
                // 中文注释：在UI线程中静默重连，保持 isWriteAudioData 状态不变
                runOnUiThread {
                    connectWebSocket(currentRecordingIsFromSide)
                }
            } else {
                // 中文注释：其他原因导致的连接关闭
                if (wasConnected && wasRecording) {
                    // 中文注释：如果是在录音过程中连接被关闭，立即重新建立连接
                    Log.d(TAG, "录音过程中连接被关闭，立即重新建立连接（保持 isWriteAudioData = true）")
                    runOnUiThread {
                        binding.tips.visibility = android.view.View.VISIBLE
                        binding.tips.text = "连接断开，正在重连..."
                        // 中文注释：保持 isWriteAudioData = true，立即重新建立连接
                        // 重新连接成功后，回调会再次设置 isWebSocketConnected = true
                        connectWebSocket(currentRecordingIsFromSide)
                    }
                } else {
                    // 中文注释：如果不是在录音状态，只更新状态，下次录音时会重新连接
                    Log.d(TAG, "连接已关闭，等待下次录音时重新建立连接")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 中文注释：设置状态栏
        setupStatusBar()
        
        binding = DataBindingUtil.setContentView(this, R.layout.activity_voice_translate)
        // isSecondScreen stays false until this line, so callbacks that read it must not fire
        // earlier.
        isSecondScreen = intent.getBooleanExtra(EXTRA_IS_SECOND_SCREEN, false)
        Log.d(TAG, "onCreate: isSecondScreen=$isSecondScreen")
        audioRecordManager = AudioRecordManager.instance
        audioRecordManager.init(applicationContext)
        
        // 中文注释：初始化 SparkChain LLM-ASR 客户端
        initSparkChainASR()

        initView()
        setupListeners()
        // 中文注释：设置双屏监听
        setupDualScreenListener()
        // 中文注释：延迟 500ms 初始化 TTS
        handler.postDelayed({
            initTTS()
        }, 500)
    }






    // 中文注释：当前页面是否作为副屏角色运行（与 EXTRA_IS_SECOND_SCREEN 对应）
    private var isSecondScreen: Boolean = false

    override fun getLayoutResId(): Int = R.layout.activity_voice_translate
}
