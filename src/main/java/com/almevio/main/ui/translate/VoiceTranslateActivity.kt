package com.almevio.main.ui.translate

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.dialog.MessageDialog
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.ext.showFontSizeDialog
import com.almevio.main.utils.AudioRecorderManager
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.FontSizeManager
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.TranslateLanguageCache
import com.almevio.main.utils.TranslationConfig
import com.almevio.main.utils.XunfeiOnlineTTS
import com.almevio.main.utils.XunfeiWebApiRecognizer
import com.almevio.main.utils.audio.AudioRecordManager
import com.almevio.main.widget.LiveDataBus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.File
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * Holds all session state for one screen; an instance opened with EXTRA_IS_SECOND_SCREEN set to
 * true plays the second-screen role, and that role only changes which dual-screen events it sends
 * and accepts.
 */
class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding
    /**
     * Recorder obtained from AudioRecordManager.getInstance() and initialised with the application
     * context in onCreate; it is a different object from audioRecorderManager below, and the
     * pause, stop, destroy and hold-to-talk paths stop this one through stopRecording() while
     * streaming recognition uses audioRecorderManager.
     */
    private lateinit var audioRecordManager: AudioRecordManager



    /**
     * Display names of the 35 languages, rebuilt from string resources in initView and on every
     * onResume so they follow the current locale; position i must name the same language as
     * languageCodes[i] and languageNativeNames[i], because the spinners, the bottom sheet and the
     * cached indices all share one index.
     */
    internal lateinit var languages: Array<String>
    /**
     * Codes handed to the recognizer, the translators and TTS, looked up by the shared index;
     * index 0 is "zh" and index 1 is "en", which matches the default selection below. A new
     * language has to be added at the same position in this array, in languageNativeNames and in
     * both languages lists.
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

    /**
     * Native-script labels shown in txtFromLwg and txtToLwg; unlike languages they do not depend
     * on the locale, but they are indexed exactly like languageCodes.
     */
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
     * Shared indices into the three language arrays; they start as Chinese to English and are
     * overwritten from TranslateLanguageCache in initView and onResume. Speech on the from side is
     * recognized in the from language and translated into the to language, and speech on the to
     * side the other way round.
     */
    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1


    /**
     * Streaming recorder whose callback the recognition thread replaces on each session; it is
     * assigned inside initSparkChainASR.
     */
    private lateinit var audioRecorderManager: AudioRecorderManager
    /**
     * True only while a streaming or hold-to-talk capture is running; isRecordingFrom and
     * isRecordingTo below are also set while a tap waits for the connection, which is how
     * onConnected knows that recording should start.
     */
    private var isRecording = false
    private var isRecordingFrom = false // 是否正在录音（source语言）
    private var isRecordingTo = false // 是否正在录音（target语言）
    private var recordingStartTime = 0L
    private var recordingDurationRunnable: Runnable? = null
    /**
     * Fallback that re-enables btnVoiceInput; enableButtonSafely and resetRecordingState remove it
     * from handler before clearing the reference.
     */
    private var buttonRecoveryRunnable: Runnable? = null

    /**
     * Singleton used by the file-based startSpeechRecognition path; onStop, onPause and onDestroy
     * call stopRecognition on it whether or not that path ran.
     */
    private val speechRecognizer = XunfeiWebApiRecognizer.getInstance()
    /**
     * Atomic because the ASR callback thread and the recognition thread set it as well as the main
     * thread; onConnected and the recognition thread turn it on, and it is turned off only by
     * onClosed when nothing is recording or by stopRealtimeRecognition(false).
     */
    internal val isWriteAudioData = AtomicBoolean(false)
    /**
     * One main-looper handler for every delayed task here (duration ticks, the stop fallback,
     * auto-play retries, animation loops, the recognition timeout, the delayed initTTS);
     * startRecordingForTranslationInternal and onDestroy call removeCallbacksAndMessages(null) on
     * it, which drops all of them at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Backing list for translationAdapter; cards are replaced with copy() rather than changed in
     * place, and changes are followed by the matching notifyItem call so RecyclerView positions
     * stay in step with the list.
     */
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

    /**
     * Pending two-minute timeout posted by setupRecognitionTimeout; cancelRecognitionTimeout
     * removes it from handler and clears this reference.
     */
    private var recognitionTimeoutRunnable: Runnable? = null
    // 中文注释：用于检测长按的 Runnable
    private var longPressCheckRunnable: Runnable? = null
    // 中文注释：最后收到识别结果的时间戳（毫秒）
    private var lastReceivedEventTimestamp = 0L

    /**
     * Set just before the recognition thread starts and cleared first in stopRealtimeRecognition;
     * the thread checks it between its steps, so a stop issued in the meantime keeps it from
     * registering or starting the recorder.
     */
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
    /**
     * Character offset into recognizedText up to which text has already been queued for
     * translation; extractSegmentForTranslation advances it, and opening a new card or resetting
     * the buffer puts it back to 0.
     */
    private var lastTranslatedCharIndex = 0


    /**
     * Plain flags written from the main thread, the connect thread and the ASR callbacks;
     * startRecordingFrom and startRecordingTo also ask llmAsrClient.isConnected(), so a stale true
     * here still leads to a reconnect.
     */
    private var isWebSocketConnected = false
    private var isWebSocketConnecting = false

    /**
     * Stays null when initSparkChainASR throws; every use goes through ?., so connection attempts
     * then take their failure branch and show a toast.
     */
    internal var llmAsrClient: SparkChainLLMAsrClient? = null

    // 中文注释：待翻译文本
    internal var pendingTranslationText: String? = null

    /**
     * Held around the writes to recognizedText, segResultMap, totalFinalResult,
     * currentInterimResult, accumulatedText, lastTranslationText and pendingTranslationText where
     * callback threads are involved; the segment queue and isSegmentTranslating use the queue's
     * own monitor instead.
     */
    internal val translationLock = Any() // 中文注释：线程安全锁，保护共享状态

    // 中文注释：待翻译段队列
    private val translationSegmentQueue = ArrayDeque<PendingSegment>()

    // 中文注释：标记是否正在执行句尾段翻译请求
    private var isSegmentTranslating = false


    /**
     * Platform TextToSpeech engine; only trySystemDefaultTTS creates it and onDestroy shuts it
     * down. Spoken output otherwise goes through XunfeiOnlineTTS, and starting a recording stops
     * both.
     */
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
        /**
         * Boolean intent extra read in onCreate; true makes this instance the second screen, which
         * sets the isFromMainScreen flag it sends and decides which events setupDualScreenListener
         * accepts.
         */
        const val EXTRA_IS_SECOND_SCREEN = "is_second_screen"
    }

    // 中文注释：SparkChain LLM-ASR 回调实现
    private val sparkChainAsrCallback = object : SparkChainLLMAsrClient.AsrCallback {
        // Called by llmAsrClient once the connection opens. A tap made while connecting left
        // isRecordingFrom or isRecordingTo set, and this is where that tap turns into real
        // capture; with no waiting tap the connection is simply left open.
        override fun onConnected() {
            Log.d(TAG, "SparkChain ASR连接成功")
            isWebSocketConnecting = false
            isWebSocketConnected = true
            isWriteAudioData.set(true)
            
            // View changes and startRecordingForTranslation need the main thread;
            // currentRecordingIsFromSide was stored by connectWebSocket and picks which side
            // records.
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

        // Receives streaming results: text goes through handleRecognitionResult, which rebuilds
        // recognizedText, and then the card at currentRecognitionIndex is created or updated on
        // the UI thread. A frame with isLast set closes the card through finalizeCurrentResult.
        override fun onResult(result: SparkChainLLMAsrClient.AsrResult) {
            // stopRecordingForTranslation clears isRecording at once but isRealtimeRecognizing
            // only three seconds later, so final frames that arrive after the user taps stop still
            // pass this check and reach the card.
            if (!isRecording && !isRealtimeRecognizing) {
                Log.d(TAG, "当前 Activity 未在录音，忽略识别结果: isSecondScreen=$isSecondScreen")
                return
            }
            Log.d(TAG, "SparkChain ASR识别结果: text='${result.text}', type=${result.type}, status=${result.status}, isLast=${result.isLast}, ed=${result.ed}, segId=${result.segId}")
            // Carriage returns and line feeds are removed; a frame of only whitespace ends up
            // empty and takes the else branch.
            val trimmed = result.text.trim().replace("\n","").replace("\r","")
            // 中文注释：是否为最终结果（讯飞 type=0 表示最终结果，type=1 表示连续识别，不是最终结果）
            val isFinal = result.type == "0" || result.isLast

            if (trimmed.isNotEmpty()) {
                // The buffer update runs on the callback thread under translationLock, while
                // recognizedText is read back below on the UI thread; 1 or 0 is passed because
                // handleRecognitionResult treats any nonzero value as a sentence end.
                synchronized(translationLock) { handleRecognitionResult(trimmed, result.segId, if (isFinal) 1L else 0L, result.isLast) }
                runOnUiThread {
                    // A card is created only when none is being edited and this session has not
                    // produced one yet; after finalizeCurrentResult sets
                    // hasFinalizedCurrentSession, later frames of the same session only change the
                    // buffer.
                    val hasCurrentItem = translationResults.isNotEmpty() && currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size
                    if (!hasCurrentItem && !hasFinalizedCurrentSession) {
                        // 中文注释：没有正在编辑的条目时新建一个结果条目
                        startNewResultItem(currentRecordingIsFromSide)
                    }
                    // startNewResultItem, called from the UI thread, runs its block before
                    // returning, so currentRecognitionIndex already points at the new card here;
                    // interim frames keep the card in its recognizing state.
                    updateCurrentResult(recognizedText, !isFinal)
                    // Each final sentence queues only the text added since the last queued offset,
                    // so a long utterance gets its translation appended piece by piece.
                    if (isFinal) {
                        // 中文注释：收到最终识别结果时，尝试翻译最新的句子
                        tryTranslateLatestSentence(currentRecognitionIndex, force = false)
                    }
                    // finalizeCurrentResult(true) queues any untranslated tail and then clears the
                    // buffers, so it must follow the update above.
                    if (result.isLast) {
                        finalizeCurrentResult(true)
                    }
                }
            } else if (result.isLast) {
                // An empty last frame still closes the card; translation is asked for only when
                // earlier frames left text in recognizedText.
                runOnUiThread {
                    finalizeCurrentResult(recognizedText.isNotEmpty())
                }
            }
        }

        override fun onError(error: SparkChainLLMAsrClient.AsrError) {
            // Close-time errors (broken pipe, write error, EOF, or no message at all) are only
            // logged and leave the connection flags as they are; any other error clears both flags
            // and gives both buttons back.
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
                // As when the start fails: the connection is no longer open or opening, a talk
                // waiting for it is dropped and the buttons come back, so the next tap connects anew.
                isWebSocketConnected = false
                isWebSocketConnecting = false
                runOnUiThread {
                    // A tap still waiting for the connection is cancelled, but a session already
                    // capturing keeps its isRecordingFrom/isRecordingTo flag so its stop tap still
                    // works.
                    if (!isRecording) {
                        isRecordingFrom = false
                        isRecordingTo = false
                    }
                    binding.tips.visibility = View.GONE
                    binding.fromLwg.isEnabled = true
                    binding.fromLwg.alpha = 1.0f
                    binding.toLwg.isEnabled = true
                    binding.toLwg.alpha = 1.0f
                    Toast.makeText(this@VoiceTranslateActivity, "连接失败，请重试", Toast.LENGTH_SHORT).show()
                    // 中文注释：如果是实时录音识别模式，需要恢复按钮状态
                    if (isRealtimeRecognizing) {
                        enableButtonSafely()
                    }
                }
            }
        }

        // isIdleTimeout separates idle closes from other closes. Idle closes reconnect at once;
        // other closes reconnect only when the connection was up and a recording or recognition
        // was running, and otherwise the next tap reconnects.
        override fun onClosed(isIdleTimeout: Boolean) {
            Log.d(TAG, "SparkChain ASR连接关闭, isIdleTimeout=$isIdleTimeout")
            // Both values are read before the flags are cleared, since the branches below depend
            // on the state at the moment of the close.
            val wasConnected = isWebSocketConnected
            val wasRecording = isRecording || isRealtimeRecognizing
            isWebSocketConnected = false
            isWebSocketConnecting = false
            
            // 中文注释：不在录音时停止写入音频数据
            if (!wasRecording) {
                isWriteAudioData.set(false)
            }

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

    /**
     * Order matters here: the status bar is set before the layout is inflated, isSecondScreen is
     * read before the dual-screen observer is registered, and the ASR client exists before
     * setupListeners makes any tap able to reach connectWebSocket.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 中文注释：设置状态栏
        setupStatusBar()
        
        // Inflates through data binding and keeps the binding; getLayoutResId reports the same
        // layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_voice_translate)
        isSecondScreen = intent.getBooleanExtra(EXTRA_IS_SECOND_SCREEN, false)
        Log.d(TAG, "onCreate: isSecondScreen=$isSecondScreen")
        audioRecordManager = AudioRecordManager.getInstance()
        audioRecordManager.init(applicationContext)
        
        // 中文注释：初始化 SparkChain LLM-ASR 客户端
        initSparkChainASR()

        initView()
        setupListeners()
        // 中文注释：设置双屏监听
        setupDualScreenListener()
        // 中文注释：延迟 500ms 初始化 TTS
        handler.postDelayed({
            // Runs 500 ms later on the shared handler, so it is subject to that handler's
            // removeCallbacksAndMessages calls.
            initTTS()
        }, 500)
    }






    // 中文注释：当前页面是否作为副屏角色运行（与 EXTRA_IS_SECOND_SCREEN 对应）
    private var isSecondScreen: Boolean = false

    /**
     * Layout id reported to BaseActivity; onCreate inflates the same layout itself through
     * DataBindingUtil.
     */
    override fun getLayoutResId(): Int = R.layout.activity_voice_translate

    /**
     * Re-reads the language names from resources and the saved indices from TranslateLanguageCache
     * on every resume, so a locale switch or a choice made elsewhere shows up. Listeners are
     * detached while the new adapter and selections are set, then attached again with the same
     * saving behaviour as in setupListeners.
     */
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
        binding.spinnerToLanguage.onItemSelectedListener = null
        
        // 应用适配器
        val adapter = createLanguageAdapter()
        binding.spinnerFromLanguage.adapter = adapter
        binding.spinnerToLanguage.adapter = adapter

        // 设置选择状态
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
        // Labels are set directly, since the detached listeners would not update them.
        binding.txtFromLwg.text = languageNativeNames[selectedFromLanguageIndex]
        binding.txtToLwg.text = languageNativeNames[selectedToLanguageIndex]

        // 重新设置监听器
        binding.spinnerFromLanguage.onItemSelectedListener = object :
            android.widget.AdapterView.OnItemSelectedListener {
            // Every pick is persisted so the next onResume or initView restores it.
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

        // Besides saving, a target change calls updateTTSLanguage, which only logs.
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
        // Rebuilds recognizedText from one recognizer frame. Sentence-end frames are stored in
        // segResultMap under their segId and all stored sentences are joined in segId order;
        // interim frames show the joined sentences followed directly by the unfinished one. An
        // exception is logged and leaves recognizedText as it was.
        try {
            if (text.isEmpty()) return

            // Any nonzero flag ends a sentence; onResult passes 1 for finals and 0 for interims.
            val isSentenceEnd = isFinal != 0L
            Log.d(TAG, "识别片段: text='$text', isFinal=$isFinal, segId=$segId, isSentenceEnd=$isSentenceEnd")

            if (isSentenceEnd) {
                // --- 句子结束：保存并拼接 ---
                
                // 1. 存入 Map
                segResultMap[segId] = text
                Log.d(TAG, "句子结束: 保存seg_id=$segId, text='$text'")

                // 2. 决定拼接符（使用正在录音的语言）
                val langIndex = if (currentRecordingIsFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
                val langCode = languageCodes[langIndex]
                // The joiner follows the side that is recording: Chinese, Japanese and Korean
                // sentences are joined with nothing, others with one space. A repeated segId
                // replaces its earlier text. Example: in English, segId 2 "world" followed by
                // segId 1 "hello" gives "hello world", because toSortedMap orders by segId and not
                // by arrival.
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
                
                // totalFinalResult is not touched by interim frames, so each interim replaces the
                // previous unfinished sentence instead of piling up.
                Log.d(TAG, "中间结果: seg_id=$segId, 累计最终='$totalFinalResult', 中间文本='$text'")
            }

            // 打印当前Map内容用于调试
            Log.d(TAG, "segResultMap内容(仅最终结果): ${segResultMap}")
            Log.d(TAG, "当前显示文本: currentInterimResult='$currentInterimResult'")
            
            // 更新混合结果（最终+中间）
            recognizedText = currentInterimResult
        } catch (e: Exception) {
            Log.w(TAG, "handleRecognitionResult failed: ${e.message}")
        }
    }

    /**
     * 开始新的翻译结果项
     * @param isFromSide 是否为源语言一侧的发言
     */
    private fun startNewResultItem(isFromSide: Boolean) {
        // Opens a fresh card in the recognizing state and makes it the one later results edit.
        // lastTranslatedCharIndex goes back to 0 so the card's first queued segment starts at the
        // beginning of recognizedText. Called from the UI thread, the block runs before this
        // method returns.
        runOnUiThread {
            // 重置翻译索引
            lastTranslatedCharIndex = 0
            
            // 创建新的翻译结果项
            val newResult = TranslationResult(
                originalText = "",
                translatedText = "",
                isRecognizing = true,  // 标记为识别中
                isFromSide = isFromSide,
                fromLanguageIndex = selectedFromLanguageIndex,
                toLanguageIndex = selectedToLanguageIndex
            )
            
            // 添加到列表
            translationResults.add(newResult)
            // The new card is the last row, so the list scrolls to it.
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
            // Replaces only the original text and the recognizing flag; the card's translation,
            // side and language indices stay as they were.
            val currentResult = translationResults[currentRecognitionIndex]
            val updatedResult = currentResult.copy(
                originalText = text,
                isRecognizing = isRecognizing
            )
            
            translationResults[currentRecognitionIndex] = updatedResult
            translationAdapter.notifyItemChanged(currentRecognitionIndex)
        }
    }

    // 完结当前识别结果
    private fun finalizeCurrentResult(translate: Boolean = false) {
        // Runs once per session: the flag is cleared only when a capture starts or onConnected
        // serves a waiting tap, so the three-second stop fallback and a late isLast frame cannot
        // both finalize the same card.
        if (hasFinalizedCurrentSession) return
        val index = currentRecognitionIndex

        if (index >= 0 && index < translationResults.size) {
            val finalText = recognizedText.trim()
            // segResultMap holds only sentence-end frames, so an empty map means the recognizer
            // never confirmed a sentence and the card shows interim text only.
            val hasOnlyInterimResults = segResultMap.isEmpty()

            // 如果只有interim结果或没有实际的final识别内容，移除该条目
            if (finalText.isEmpty() || hasOnlyInterimResults) {
                Log.d(
                    TAG,
                    "移除结果项: finalText='$finalText', hasOnlyInterimResults=$hasOnlyInterimResults"
                )
                // A card with nothing confirmed is dropped; if the list becomes empty,
                // updateListVisibility brings the hint text back.
                translationResults.removeAt(index)
                translationAdapter.notifyItemRemoved(index)
                updateListVisibility()
            } else {
                // 设置最终识别文本
                translationResults[index] = translationResults[index].copy(
                    originalText = finalText,
                    isRecognizing = false
                )
                translationAdapter.notifyItemChanged(index)
                // Queued before resetRecognitionBuffer below, because the tail is read from
                // recognizedText past lastTranslatedCharIndex and the reset clears both.
                if (translate) {
                    tryTranslateLatestSentence(index, true)
                }
            }

            // -1 means no card is being edited; together with the session flag it keeps later
            // frames from opening another card.
            hasFinalizedCurrentSession = true
            currentRecognitionIndex = -1
            resetRecognitionBuffer()
            return
        }
        // With no valid card the buffers are still cleared, but hasFinalizedCurrentSession stays
        // false.
        resetRecognitionBuffer()
    }

    /**
     * Clears the streaming buffers under translationLock; it is also called while that lock is
     * already held, which works because JVM monitors are reentrant.
     */
    private fun resetRecognitionBuffer(): Unit = synchronized(translationLock) {
        recognizedText = ""
        segResultMap.clear()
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
        // Content draws behind the transparent status bar; the legacy flags below keep the layout
        // stable and ask for dark status-bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // 状态栏使用深色文字
        try {
            // On Android 11 and later the light status-bar appearance is also set through
            // WindowInsetsController; any failure here is swallowed so the screen still opens.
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

    /**
     * Builds the first UI state: asks for the microphone permission without starting anything,
     * fills the language arrays and spinners from the cached selection, applies font sizes and
     * attaches the result list.
     */
    private fun initView() {
        // Only requests the permission; the record buttons check it again on every tap.
        checkPermissionsOnly()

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


       // Indices saved by earlier pickers; they are used as array positions without a range check,
       // so the cache must hold values from 0 to 34.
       selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
       selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)

        // 两个下拉框共用同一个适配器
        val languageAdapter = createLanguageAdapter()
        // Both spinners share one adapter instance because they list the same languages; only
        // their selections differ.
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
        // Each view gets its own base size in sp; showFontSizeDialog reapplies the same bases
        // after a new size is picked, so both places must change together.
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
        // The adapter is an inner class reading translationResults directly, so it must exist
        // before any result callback changes the list.
        translationAdapter = TranslationAdapter()
        binding.recyclerViewResults.adapter = translationAdapter

        // 初始化字体大小
        currentFontSize = FontSizeManager.getFontSize(this)
        
        // 初始显示提示文字
        updateListVisibility()
    }

    /**
     * An empty list shows the voiceTips hint and hides the RecyclerView, otherwise the reverse; it
     * is called after each add or remove.
     */
    private fun updateListVisibility() {
        val isEmpty = translationResults.isEmpty()
        binding.voiceTips.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.recyclerViewResults.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    // 语言下拉框适配器
    private fun createLanguageAdapter(): ArrayAdapter<String> {
        // Anonymous subclass over the languages array as it is now; because onResume replaces that
        // array, callers create a new adapter afterwards rather than reusing the old one.
        return object : ArrayAdapter<String>(
            this,
            com.almevio.main.R.layout.item_spinner_language,
            languages
        ) {}
    }

    /**
     * 初始化监听器
     */
    private fun setupListeners() {
        // Back closes the screen; the spinners save picks, a touch on a spinner opens the bottom
        // sheet, the two language buttons toggle recording, and swap, auto-play and font size have
        // their own handlers.
        binding.ivBack.setOnClickListener { finish() }

        // 源语言选择器，添加缓存
        binding.spinnerFromLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedFromLanguageIndex = position
                TranslateLanguageCache.saveFromLanguageIndex(this@VoiceTranslateActivity, position)
                binding.txtFromLwg.text = languageNativeNames[position]
                Log.d(TAG, "选择源语言: ${languages[position]} (${languageNativeNames[position]})")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 目标语言选择器，添加缓存
        binding.spinnerToLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedToLanguageIndex = position
                TranslateLanguageCache.saveToLanguageIndex(this@VoiceTranslateActivity, position)
                binding.txtToLwg.text = languageNativeNames[position]
                updateTTSLanguage()
                Log.d(TAG, "选择目标语言: ${languages[position]} (${languageNativeNames[position]})")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 抬起手指时弹出语言选择面板，并消耗触摸事件
        binding.spinnerFromLanguage.setOnTouchListener { _, event ->
            try {
                // Opening on ACTION_UP and returning true consumes the whole gesture, so the
                // spinner's own dropdown never opens and the bottom sheet serves as the picker.
                if (event?.action == MotionEvent.ACTION_UP) {
                    showLanguageBottom(true)
                }
            } catch (e: Exception) {
            }
            true
        }


        binding.spinnerToLanguage.setOnTouchListener { _, event ->
            try {
                if (event?.action == MotionEvent.ACTION_UP) {
                    showLanguageBottom(false)
                }
            } catch (e: Exception) {
            }
            true
        }
        binding.fromLwg.setOnClickListener { handleFromLwgClick() }
        binding.toLwg.setOnClickListener { handleToLwgClick() }
        binding.changeLanguage.setOnClickListener { switchLanguages() }
        binding.ivZdfy.setOnClickListener { toggleAutoPlay() }
        binding.ivFontSize.setOnClickListener { showFontSizeDialog() }
    }

    /**
     * 切换自动播放功能
     * 用户点击自动朗读图标时调用，切换播放状态并更新UI
     */
    private fun toggleAutoPlay() {
        // Only flips the flag and the icon; autoPlayWithAnimation checks the flag when a recording
        // stops.
        isAutoPlayEnabled = !isAutoPlayEnabled
        if (isAutoPlayEnabled) {
            binding.ivZdfy.setBackgroundResource(R.drawable.icon_zidongbofang_kai)
            Log.d(TAG, "自动播放已开启")
        } else {
            binding.ivZdfy.setBackgroundResource(R.drawable.icon_zidongbofang_guan)
            Log.d(TAG, "自动播放已关闭")
        }
    }

    /**
     * 显示字体大小选择对话框并应用字体大小
     */
    private fun showFontSizeDialog() {
        // The callback keeps the new size in currentFontSize, recreates the spinner adapters with
        // their selections, reapplies the base sizes and rebinds every card so bind applies the
        // size to item texts.
        showFontSizeDialog(currentFontSize) { selectedSize ->
            currentFontSize = selectedSize
            // 应用字体大小到 Spinner
            val adapter = createLanguageAdapter()
            binding.spinnerFromLanguage.adapter = adapter
            binding.spinnerToLanguage.adapter = adapter
            binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
            binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)

            // 应用字体大小到其他视图
            FontSizeHelper.applyFontSize(binding.txtFromLwg, 16f, this)
            FontSizeHelper.applyFontSize(binding.txtToLwg, 16f, this)
            FontSizeHelper.applyFontSize(binding.tvVoiceInputHint, 14f, this)
            FontSizeHelper.applyFontSize(binding.tvRecordingHint, 14f, this)
            FontSizeHelper.applyFontSize(binding.tvRecordingDuration, 14f, this)
            FontSizeHelper.applyFontSize(binding.voiceTips, 18f, this)
            FontSizeHelper.applyFontSize(binding.tips, 14f, this)

            // 更新 RecyclerView 的字体大小
            translationAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 切换源语言和目标语言，并更新UI和TTS设置
     * 用户点击语言切换按钮时调用，交换源语言和目标语言的位置
     */
    private fun switchLanguages() {
        // 交换源语言和目标语言的索引
        val temp = selectedFromLanguageIndex
        // Swaps the two indices, saves both in one call, then updates spinners, TTS and labels.
        // Cards already in the list keep the indices they were created with.
        selectedFromLanguageIndex = selectedToLanguageIndex
        selectedToLanguageIndex = temp
        // 使用缓存保存交换后的语言选择
        TranslateLanguageCache.saveLanguageSelection(this, selectedFromLanguageIndex, selectedToLanguageIndex)

        // 临时移除 OnItemSelectedListener，避免在 setSelection 时触发
        binding.spinnerFromLanguage.onItemSelectedListener = null
        binding.spinnerToLanguage.onItemSelectedListener = null

        // 更新 Spinner 选中项
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)

        // 重新设置 OnItemSelectedListener
        binding.spinnerFromLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // These replacement listeners only update the index (and TTS for the target); unlike
            // those from setupListeners they neither write to TranslateLanguageCache nor relabel
            // txtFromLwg/txtToLwg, until onResume installs the saving listeners again.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedFromLanguageIndex = position
                Log.d(TAG, "选择源语言: ${languages[position]}")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.spinnerToLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedToLanguageIndex = position
                updateTTSLanguage()
                Log.d(TAG, "选择目标语言: ${languages[position]}")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 更新 TTS 语言设置
        updateTTSLanguage()

        // 更新语言标签文本，使用母语名称
        binding.txtFromLwg.text = languageNativeNames[selectedFromLanguageIndex]
        binding.txtToLwg.text = languageNativeNames[selectedToLanguageIndex]
        Log.d(TAG, "切换语种: 源语言=${languages[selectedFromLanguageIndex]} (${languageNativeNames[selectedFromLanguageIndex]}), 目标语言=${languages[selectedToLanguageIndex]} (${languageNativeNames[selectedToLanguageIndex]}), TTS语言已更新")
    }

    /**
     * 处理从语言（fromLwg）的点击事件
     * 根据录音状态决定开始或停止录音
     */
    private fun handleFromLwgClick() {
        // A second tap on the recording side stops it; a tap while the other side records or waits
        // for its connection is ignored.
        if (isRecordingFrom) {
            stopRecordingFrom()
        } else {
            if (isRecordingTo) return
            startRecordingFrom()
        }
    }

    /**
     * 处理到语言（toLwg）的点击事件
     * 根据录音状态决定开始或停止录音
     */
    private fun handleToLwgClick() {
        // Mirror of handleFromLwgClick for the to side.
        if (isRecordingTo) {
            stopRecordingTo()
        } else {
            if (isRecordingFrom) return
            startRecordingTo()
        }
    }

    private fun startRecordingFrom() {
        // 检查权限
        val hasPermission = ContextCompat.checkSelfPermission(
            this, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        try {
            val targetSdkVersion = applicationInfo?.targetSdkVersion
        } catch (e: Exception) {
            Log.w(TAG, "获取 targetSdkVersion 失败，默认为 false", e)
        }
        
        // The from side needs only RECORD_AUDIO; the to side also asks for storage on older
        // targets.
        if (hasPermission) {
            Log.d(TAG, "权限已授予，检查WebSocket连接状态")
            // The other button is disabled at once so both sides cannot start together;
            // stopRecordingFrom, onError and the connect failure paths enable it again.
            binding.toLwg.isEnabled = false
            binding.toLwg.alpha = 0.5f
            
            // 检查WebSocket是否已连接（双重检查：状态标志 + 客户端连接状态）
            val reallyConnected = isWebSocketConnected && llmAsrClient?.isConnected() == true
            // Flag and client must agree; stopRecordingForTranslation sets the flag to false, so a
            // tap after a stop goes through connectWebSocket unless onConnected has set the flag
            // again since.
            if (reallyConnected) {
                Log.d(TAG, "WebSocket已连接且有效，直接开始录音")
                // WebSocket已连接，直接开始录音
                startRecordingForTranslation(true)
            } else if (isWebSocketConnecting) {
                // A tap during a connect only marks the side; onConnected starts the capture.
                Log.d(TAG, "WebSocket正在连接中，标记等待录音")
                // WebSocket正在连接中，标记当前需要录音，等待连接成功回调中自动开启
                isRecordingFrom = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
            } else {
                // The flag says connected but the client does not, so the flag is corrected before
                // reconnecting.
                if (isWebSocketConnected && !reallyConnected) {
                    Log.d(TAG, "WebSocket连接已失效，重新建立连接")
                    isWebSocketConnected = false
                } else {
                    Log.d(TAG, "WebSocket未连接，开始建立连接并标记等待录音")
                }
                // WebSocket未连接，开始连接
                isRecordingFrom = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
                // 连接后会自动开始录音
                connectWebSocket(true)
            }
        } else {
            // 权限未授予
            Log.w(TAG, "权限未授予，需要申请权限")
            // On a grant the whole method runs again, so the connection checks above apply to the
            // retried start.
            XXPermissions.with(this)
                .permission(mutableListOf(Manifest.permission.RECORD_AUDIO))
                .request { _, allGranted ->
                    if (allGranted) {
                        startRecordingFrom()
                    } else {
                        Toast.makeText(this, "需要录音权限才能使用语音翻译", Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    /**
     * Ends the from-side session with keepConnection = true, then tries to send and play the card
     * that was being edited. The index is copied first because finalizeCurrentResult later sets
     * currentRecognitionIndex to -1.
     */
    private fun stopRecordingFrom() {
        isRecordingFrom = false
        isRecording = false
        binding.imgFrom.setImageResource(R.drawable.icon_voice_yuyin)
        binding.toLwg.isEnabled = true
        binding.toLwg.alpha = 1.0f
        binding.voicePro.visibility = View.GONE
        binding.tips.visibility = View.GONE
        stopWaveAnimation()
        
        // 保存当前识别索引，用于自动播放
        val currentIndex = currentRecognitionIndex
        
        // 停止录音，但保持连接
        stopRecordingForTranslation(keepConnection = true)
        
        // The finished result goes to the other screen whether or not auto-play is on; only its playing waits on auto-play.
        run {
            // A card already translated and finished is sent and played now; otherwise it is
            // checked again after 1.5 s and once more after another 1.5 s, then left alone.
            if (currentIndex >= 0 && currentIndex < translationResults.size) {
                val result = translationResults[currentIndex]
                    // 检查是否已有翻译结果且不在进行中
                if (result.translatedText.isNotEmpty() && !result.isRecognizing) {
                    Log.d(TAG, "停止fromLwg录音，自动播放: ${result.translatedText}")
                    // 发送翻译结果到对方屏幕并播放
                    sendTranslationToOtherScreen(result.originalText, result.translatedText, true)
                    // 自动播放该翻译结果（真正的自动播放，只显示进度动画，不显示播放按钮）
                    autoPlayWithAnimation(currentIndex, result.translatedText, true)
                } else {
                    // 翻译还在进行中，延迟检查
                    Log.d(TAG, "停止fromLwg录音，翻译还在进行中或结果为空，延迟检查...")
                    // These checks run on the shared handler, so starting a new recording before
                    // they fire removes them.
                    handler.postDelayed({
                        if (currentIndex < translationResults.size) {
                            val updatedResult = translationResults[currentIndex]
                            if (updatedResult.translatedText.isNotEmpty() && !updatedResult.isRecognizing) {
                                Log.d(TAG, "延迟播放fromLwg翻译结果: ${updatedResult.translatedText}")
                                sendTranslationToOtherScreen(updatedResult.originalText, updatedResult.translatedText, true)
                                autoPlayWithAnimation(currentIndex, updatedResult.translatedText, true)
                                        } else {
                                Log.d(TAG, "延迟检查后仍无有效翻译结果，再次延迟检查...")
                                // 再延迟一次，最多等待3秒
                                handler.postDelayed({
                                    if (currentIndex < translationResults.size) {
                                        val finalResult = translationResults[currentIndex]
                                        if (finalResult.translatedText.isNotEmpty() && !finalResult.isRecognizing) {
                                            Log.d(TAG, "第二次延迟播放fromLwg翻译结果: ${finalResult.translatedText}")
                                            sendTranslationToOtherScreen(finalResult.originalText, finalResult.translatedText, true)
                                            autoPlayWithAnimation(currentIndex, finalResult.translatedText, true)
                                        } else {
                                            Log.d(TAG, "第二次延迟检查后仍无有效翻译结果，放弃播放")
                                        }
                                    }
                                }, 1500)
                            }
                        }
                    }, 1500) // 延迟1.5秒检查结果
                }
            } else {
                Log.d(TAG, "停止fromLwg录音，没有当前识别结果")
            }
        }
    }

    /**
     * Same flow as startRecordingFrom for the to side, with storage permission added when it is
     * needed.
     */
    private fun startRecordingTo() {
        // 检查权限，如果未授予则申请
        val context: Context = this

        // 检查录音权限
        val hasRecordAudioPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        // 检查存储权限（根据targetSdkVersion和Android版本）
        // Android 12及以下需要存储权限，用于保存翻译音频文件
        // Android 13+ 如果targetSdkVersion >= 33，不需要存储权限
        var needStoragePermission = false
        var hasStoragePermission = true
        
        try {
            val targetSdkVersion = applicationInfo?.targetSdkVersion ?: 0
            // Storage is needed when the device runs below Android 13 or the app targets below API
            // 33. Example: Android 14 with targetSdkVersion 34 needs only RECORD_AUDIO; the same
            // device with target 32 needs both permissions.
            needStoragePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || targetSdkVersion < 33
        } catch (e: Exception) {
            Log.w(TAG, "获取 targetSdkVersion 失败，默认为 false", e)
            needStoragePermission = true
        }

        if (needStoragePermission) {
            // Android 12及以下：检查WRITE_EXTERNAL_STORAGE权限
            hasStoragePermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }

        // When storage is not needed its check result is ignored.
        val hasAllPermissions = hasRecordAudioPermission && (!needStoragePermission || hasStoragePermission)

        if (hasAllPermissions) {
            Log.d(TAG, "权限已授予，检查WebSocket连接状态")
            binding.fromLwg.isEnabled = false
            binding.fromLwg.alpha = 0.5f
            
            // 检查WebSocket是否已连接（双重检查：状态标志 + 客户端连接状态）
            val reallyConnected = isWebSocketConnected && llmAsrClient?.isConnected() == true
            if (reallyConnected) {
                Log.d(TAG, "WebSocket已连接且有效，直接开始录音")
                // WebSocket已连接，直接开始录音
                startRecordingForTranslation(false)
            } else if (isWebSocketConnecting) {
                Log.d(TAG, "WebSocket正在连接中，标记等待录音")
                // WebSocket正在连接中，标记当前需要录音，等待连接成功回调中自动开启
                isRecordingTo = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
            } else {
                if (isWebSocketConnected && !reallyConnected) {
                    Log.d(TAG, "WebSocket连接已失效，重新建立连接")
                    isWebSocketConnected = false
                } else {
                    Log.d(TAG, "WebSocket未连接，开始建立连接并标记等待录音")
                }
                // WebSocket未连接，开始连接
                isRecordingTo = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
                // 连接后会自动开始录音
                connectWebSocket(false)
            }
        } else {
            // 权限未授予，申请权限
            Log.w(TAG, "权限未授予，需要申请权限")
            
            // 构建需要申请的权限列表
            val permissionsToRequest = mutableListOf<String>()
            permissionsToRequest.add(Manifest.permission.RECORD_AUDIO)
            if (needStoragePermission) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            
            XXPermissions.with(context)
                .permission(permissionsToRequest)
                .request { grantedList, allGranted ->
                    if (allGranted) {
                        // After a grant this branch skips the connection checks and calls
                        // connectWebSocket(false), opening a new connection.
                        Log.d(TAG, "权限申请成功，开始建立连接")
                        // 权限申请成功，重新尝试开始录音
                        binding.fromLwg.isEnabled = false
                        binding.fromLwg.alpha = 0.5f
                        isRecordingTo = true
                        binding.tips.visibility = View.VISIBLE
                        binding.tips.text = "正在连接..."
                        binding.voicePro.visibility = View.GONE
                        connectWebSocket(false)
                    } else {
                        Toast.makeText(
                            this,
                            "需要录音权限才能使用语音翻译",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }
    }

    /**
     * Mirror of stopRecordingFrom for the to side; the card is sent and played as a to-side
     * result.
     */
    private fun stopRecordingTo(){
        isRecordingTo = false
        isRecording = false
        binding.imgTo.setImageResource(R.drawable.icon_voice_yuyin)
        
        // 启用底部对话的lwg模块
        binding.fromLwg.isEnabled = true
        binding.fromLwg.alpha = 1.0f
        
        // 停止波形动画
        binding.voicePro.visibility = View.GONE
        binding.tips.visibility = View.GONE
        stopWaveAnimation()
        
        // 保存当前识别索引
        val currentIndex = currentRecognitionIndex
        
        stopRecordingForTranslation(keepConnection = true) // 保持连接
        
        // 录音结束后立即播放本次翻译结果 (sent to the other screen also with auto-play off)
        run {
            // 确保是当前正在识别的条目
            if (currentIndex >= 0 && currentIndex < translationResults.size) {
                val result = translationResults[currentIndex]
                if (result.translatedText.isNotEmpty() && !result.isRecognizing) {
                    Log.d(TAG, "停止toLwg录音，自动播放: ${result.translatedText}")
                    sendTranslationToOtherScreen(result.originalText, result.translatedText, false)
                    // 使用带动画的播放
                    autoPlayWithAnimation(currentIndex, result.translatedText, false)
                } else {
                    Log.d(TAG, "停止toLwg录音，翻译还在进行中或结果为空，延迟检查...")
                    // 延迟检查，翻译结果可能还在处理中
                    handler.postDelayed({
                        if (currentIndex < translationResults.size) {
                            val delayedResult = translationResults[currentIndex]
                            if (delayedResult.translatedText.isNotEmpty() && !delayedResult.isRecognizing) {
                                Log.d(TAG, "延迟播放toLwg翻译结果: ${delayedResult.translatedText}")
                                sendTranslationToOtherScreen(delayedResult.originalText, delayedResult.translatedText, false)
                                autoPlayWithAnimation(currentIndex, delayedResult.translatedText, false)
                            } else {
                                Log.d(TAG, "延迟检查后仍无有效翻译结果，再次延迟检查...")
                                // 再次延迟检查，给翻译更多时间
                                handler.postDelayed({
                                    if (currentIndex < translationResults.size) {
                                        val finalResult = translationResults[currentIndex]
                                        if (finalResult.translatedText.isNotEmpty() && !finalResult.isRecognizing) {
                                            Log.d(TAG, "第二次延迟播放toLwg翻译结果: ${finalResult.translatedText}")
                                            sendTranslationToOtherScreen(finalResult.originalText, finalResult.translatedText, false)
                                            autoPlayWithAnimation(currentIndex, finalResult.translatedText, false)
                                        } else {
                                            Log.d(TAG, "第二次延迟检查后仍无有效翻译结果，放弃播放")
                                        }
                                    }
                                }, 1500) // 第二次延迟1.5秒
                            }
                        }
                    }, 1500) // 首次延迟1.5秒
                }
            } else {
                Log.d(TAG, "停止toLwg录音，没有当前识别结果")
            }
        }
    }

    /**
     * Starts a session for one side once the connection is up. A capture still running is stopped
     * on both recorders first; failures there are logged and do not block the new start.
     */
    private fun startRecordingForTranslation(isFromSide: Boolean) {
        // 如果正在录音，先停止录音
        if (isRecording) {
            Log.w(TAG, "检测到正在录音，先停止之前的录音")
            try {
                audioRecordManager.stopRecording()
                audioRecorderManager?.unregisterCallBack()
                audioRecorderManager?.stopRecord()
            } catch (e: Exception) {
                Log.w(TAG, "停止之前的录音失败: ${e.message}")
            }
            isRecording = false
        }

        startRecordingForTranslationInternal(isFromSide)
    }

    /**
     * Resets the buffers and session flags, marks the side as recording, silences playback and
     * animations and starts the wave animation before recognition begins.
     */
    private fun startRecordingForTranslationInternal(isFromSide: Boolean) {
        Log.d(TAG, "开始录音用于翻译，isFromSide=$isFromSide")
        
        // 重置流式识别缓冲区
        resetRecognitionBuffer()

        // 重置翻译相关变量
        currentRecognitionIndex = -1
        // Lets finalizeCurrentResult run once for the new session.
        hasFinalizedCurrentSession = false

        currentRecordingIsFromSide = isFromSide
        isRecording = true
        if (isFromSide) {
            isRecordingFrom = true
        }else{
            isRecordingTo = true
        }

        // 设置麦克风图标为录音中状态（暂停图标）
        if (isFromSide) {
            binding.imgFrom.setImageResource(R.drawable.icon_voice_zanting)
        } else {
            binding.imgTo.setImageResource(R.drawable.icon_voice_zanting)
        }
        // 录音时中断翻译过程中的所有动画和合成音
        textToSpeech?.stop()
        // Both TTS engines are stopped so no earlier translation is still playing when capture
        // starts.
        XunfeiOnlineTTS.stopPlaying()
        // After stopAllAnimations, the handler is emptied, which also cancels pending stop
        // fallbacks, auto-play retries, duration ticks and a pending initTTS; the recognition
        // timeout is posted again later by setupRecognitionTimeout.
        stopAllAnimations()
        // 清除上一次录音留下的待执行Runnable
        handler.removeCallbacksAndMessages(null)
        
        // 隐藏提示，显示波形动画
        binding.tips.visibility = View.GONE
        binding.voicePro.visibility = View.VISIBLE
        startWaveAnimation()
        
        
        // 获取语言代码
        val fromLangIndex = if (isFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
        val toLangIndex = if (isFromSide) selectedToLanguageIndex else selectedFromLanguageIndex
        val fromLangCode = languageCodes[fromLangIndex]
        val toLangCode = languageCodes[toLangIndex]
        
        Log.d(TAG, "开始流式识别，不创建文件")

        // 启动流式语音识别
        startRealtimeSpeechRecognitionForTranslation(isFromSide)
    }

    /**
     * Ends a streaming session. State flags are cleared first so repeated taps fall through; the
     * recorder and timer stop, the end signal goes to the server, and three seconds later the card
     * is finalized if no isLast frame did it, followed by stopRealtimeRecognition.
     */
    private fun stopRecordingForTranslation(keepConnection: Boolean = false) {
        Log.d(TAG, "停止录音用于翻译，keepConnection=$keepConnection")
        
        // 立即更新录音状态，避免重复调用
        isRecording = false
        isRecordingFrom = false
        isRecordingTo = false
        
        // 取消识别超时（用户主动停止）
        cancelRecognitionTimeout()
        
        // 停止录音管理器
        try {
            audioRecorderManager?.stopRecord()
        } catch (e: Exception) {
            Log.w(TAG, "停止audioRecorderManager失败（可能已经停止）: ${e.message}")
        }
        // 停止进度显示
        stopDurationUpdate()
        
        // 发送结束信号到WebSocket服务器
        try {
            // The last results the server sends after the end signal still reach onResult, since
            // isRealtimeRecognizing stays true until the delayed stop below.
            llmAsrClient?.sendEndSignal()
            Log.d(TAG, "已发送结束信号到WebSocket服务器")
            
            // Marked closed right away, so the next tap opens a new connection rather than reusing
            // this one.
            isWebSocketConnected = false
            Log.d(TAG, "已标记 WebSocket 连接为关闭状态（等待服务器关闭）")
        } catch (e: Exception) {
            Log.w(TAG, "发送结束信号失败: ${e.message}")
        }

        // 延迟更新UI，等待WebSocket处理完成（并加超时兜底）
        handler.postDelayed({
            // Fallback for a missing isLast frame: the card is finalized and translated only when
            // some text was recognized. stopRealtimeRecognition runs in either case so the thread
            // and recorder are released.
            if (!hasFinalizedCurrentSession && currentRecognitionIndex >= 0) {
                Log.d(TAG, "超时未收到最终结果，强制finalize")
                runOnUiThread {
                    finalizeCurrentResult(recognizedText.isNotEmpty())
                }
            }
            // 无论是否有语音识别结果，都要确保状态重置
            stopRealtimeRecognition(keepConnection)
        }, 3000) // 3秒后检查
    }

    /**
     * 启动波形动画
     */
    private fun startWaveAnimation() {
        // Starts the frame animation drawn as the voicePro background; if setting it throws, a
        // looping horizontal pulse on the view is used instead.
        try {
            // 设置背景为动画drawable
            binding.voicePro.setBackgroundResource(R.drawable.audio_wave_animation)
            
            // 获取动画drawable并启动动画
            val animationDrawable = binding.voicePro.background as? android.graphics.drawable.AnimationDrawable
            if (animationDrawable != null) {
                animationDrawable.start()
                Log.d(TAG, "波形动画启动成功")
            } else {
                Log.w(TAG, "波形动画drawable不是AnimationDrawable类型")
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动波形动画失败: ${e.message}", e)
            // 降级方案：使用简单的缩放动画
            val scaleAnimator = ObjectAnimator.ofFloat(binding.voicePro, "scaleX", 1.0f, 1.2f, 1.0f)
            scaleAnimator.duration = 1000
            scaleAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleAnimator.start()
        }
    }

    /**
     * 停止波形动画
     */
    private fun stopWaveAnimation() {
        // Stops the frame animation if it is running and restores the static icon_pro background.
        try {
            // 停止动画
            val animationDrawable = binding.voicePro.background as? android.graphics.drawable.AnimationDrawable
            if (animationDrawable != null) {
                animationDrawable.stop()
                Log.d(TAG, "波形动画停止成功")
            }
            
            // 恢复原始背景
            binding.voicePro.setBackgroundResource(R.drawable.icon_pro)
        } catch (e: Exception) {
            Log.e(TAG, "停止波形动画失败: ${e.message}")
        }
    }

    /**
     * 更新录音时的按钮状态
     * @param isRecording 是否正在录音
     */
    private fun updateButtonStateForRecording(isRecording: Boolean) {
        // Hold-to-talk button: pressed icon with the release hint while recording, idle icon with
        // the press hint otherwise.
        if (isRecording) {
            // 录音中：显示按压图标，提示松开
            binding.btnVoiceInput.setImageResource(R.drawable.icon_zanting_enxia)
            binding.tvVoiceInputHint.text = getString(R.string.trans_record_release)
        } else {
            // 空闲：显示默认图标，提示按下
            binding.btnVoiceInput.setImageResource(R.drawable.icon_luyinnew)
            binding.tvVoiceInputHint.text = getString(R.string.trans_record_down)
        }
    }

    /**
     * 只检查权限，不启动录音
     */
    private fun checkPermissionsOnly() {
        // Asks for RECORD_AUDIO with a custom title and message; both outcomes only log.
        PermissionHelper.with(this)
            .permissions(Manifest.permission.RECORD_AUDIO)
            .setCustomTitle(getString(R.string.permission_record_audio_title))
            .setCustomMessage(getString(R.string.permission_record_audio_message))
            .onGranted {
                Log.d(TAG, "录音权限已授予，等待用户点击录音按钮")
            }
            .onDenied { deniedPermissions ->
                Log.d(TAG, "录音权限被拒绝: $deniedPermissions")
            }
            .request()
    }

    /**
     * 检查权限并开始录音
     */
    private fun checkPermissionAndStartRecording() {
        // Hold-to-talk entry: capture starts only once the permission is granted.
        PermissionHelper.with(this)
            .permissions(Permission.RECORD_AUDIO)
            .setCustomTitle(getString(R.string.permission_record_audio_title))
            .setCustomMessage(getString(R.string.permission_record_audio_message))
            .onGranted {
                // 录音权限已获取，直接开始录音
                startRecording()
            }
            .onDenied { deniedPermissions ->
                Log.d(TAG, "录音权限被拒绝: ${deniedPermissions}")
            }
            .request()
    }

    /**
     * 显示权限说明对话框
     */
    private fun showPermissionDialog() {
            // Explains the permission and, on confirm, opens the app's permission settings through
            // XXPermissions.
            MessageDialog.Builder(this)
                .setTitle(getString(com.almevio.common.R.string.dialog_tips_title))//标题
                .setMessage(getString(R.string.person_file_large))//内容
                .setCancelable(false)
                .setConfirm(getString(com.almevio.common.R.string.default_confirm))
                .setCancel(getString(com.almevio.common.R.string.default_cancel))
                .setonConfirmListener {
                    XXPermissions.startPermissionActivity(this)
                }
                .setonCancelListener { dialog ->
                    dialog.dismiss()
                }.show()
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // Hold-to-talk start: silences playback, shows the recording overlay with a 00:00 timer
        // and starts recognition for the from side.
        isRecording = true


        // 开始录音时，立即停止所有正在播放的TTS
        textToSpeech?.stop()
        com.almevio.main.utils.XunfeiOnlineTTS.stopPlaying()
        Log.d(TAG, "开始录音，已停止所有TTS播放")

        // 显示录制提示布局
        binding.layoutRecording.visibility = View.VISIBLE
        binding.tvRecordingHint.text = getString(R.string.trans_record_release)
        binding.tvRecordingDuration.text = "00:00"
        binding.animationView.playAnimation() // 开始录音动画

        // Start time for the duration ticks, which compute elapsed time from it.
        recordingStartTime = System.currentTimeMillis()
        startDurationUpdate()
        
        // 流式识别：开始录音时立即开始实时语音识别
        Log.d(TAG, "开始流式识别（旧方法）")
        startRealtimeSpeechRecognition()
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        // Stops capture and recognition while keeping the connection, then hides the overlay.
        isRecording = false
        audioRecordManager.stopRecording()
        stopRealtimeRecognition(true)
        stopDurationUpdate()

        // 隐藏录制提示布局
        binding.layoutRecording.visibility = View.GONE
        binding.animationView.pauseAnimation() // 停止录音动画
        updateButtonStateForRecording(false)
    }

    private fun showLanguageBottom(isFrom: Boolean) {
        // Opens a half-height bottom sheet listing the languages for one side, with the current
        // pick marked selected. A tap updates the index, cache, spinner and label and closes the
        // sheet 120 ms later. An exception is logged and nothing opens.
        try {
            val view = layoutInflater.inflate(R.layout.dialog_language_bottom, null)
            val listView = view.findViewById<ListView>(R.id.list_languages)
            // Captured when the sheet opens; the highlight in getView follows this value and does
            // not move while the sheet stays open.
            val selectedIndex = if (isFrom) selectedFromLanguageIndex else selectedToLanguageIndex
            val adapter = object : ArrayAdapter<String>(this@VoiceTranslateActivity, R.layout.item_language_bottom, R.id.tv_lang_name, languages) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemView = super.getView(position, convertView, parent)
                    // 标记当前选中的语言
                    itemView.isSelected = position == selectedIndex
                    return itemView
                }
            }

            listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            listView.adapter = adapter
            listView.setSelection(selectedIndex)

            val dialog = BottomSheetDialog(this@VoiceTranslateActivity).apply {
                setContentView(view)
            }

            // The sheet view exists only after the dialog is shown, so its height is set here.
            // Example: on a 2400-pixel-high screen the sheet and its peek height are both 1200
            // pixels, expanded and not draggable.
            dialog.setOnShowListener {
                val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val screenHeight = this@VoiceTranslateActivity.resources.displayMetrics.heightPixels
                    val halfHeight = screenHeight / 2
                    val params = bottomSheet.layoutParams
                    params.height = halfHeight
                    bottomSheet.layoutParams = params
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.peekHeight = halfHeight
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.isDraggable = false
                    bottomSheet.setBackgroundResource(android.R.color.transparent)
                }
            }

            // A pick on the to side also calls updateTTSLanguage; the dismiss is posted on
            // binding.root 120 ms later.
            listView.setOnItemClickListener { _, _, position, _ ->
                adapter.notifyDataSetChanged()
                if (isFrom) {
                    selectedFromLanguageIndex = position
                    TranslateLanguageCache.saveFromLanguageIndex(this@VoiceTranslateActivity, position)
                    binding.spinnerFromLanguage.setSelection(position)
                    binding.txtFromLwg.text = languageNativeNames[position]
                } else {
                    selectedToLanguageIndex = position
                    TranslateLanguageCache.saveToLanguageIndex(this@VoiceTranslateActivity, position)
                    binding.spinnerToLanguage.setSelection(position)
                    binding.txtToLwg.text = languageNativeNames[position]
                    updateTTSLanguage()
                }
                // 延迟关闭
                binding.root.postDelayed({ dialog.dismiss() }, 120)
            }

            dialog.show()
        } catch (e: Exception) {
            Log.e(TAG, "showLanguageBottom 异常: ${e.message}")
        }
    }

    /**
     * 停止录音并识别翻译
     */
    private fun stopRecordingAndTranslate() {
        // 如果录音未开始或已经停止，立即恢复按钮状态
        if (!isRecording) {
            // Nothing is recording, so only the button is re-enabled.
            binding.btnVoiceInput.isEnabled = true
            return
        }

        // Hold-to-talk release: stops the timer and overlay, disables the button, stops
        // recognition and capture, then translates accumulatedText when it has real content or
        // removes the card otherwise.
        isRecording = false
        stopDurationUpdate()

        // 隐藏录制提示布局
        binding.layoutRecording.visibility = View.GONE
        binding.animationView.pauseAnimation() // 停止录音动画

        // 立即禁用按钮（在停止录音之前禁用）
        binding.btnVoiceInput.isEnabled = false

        // 移除之前的按钮恢复Runnable（如果存在）
        buttonRecoveryRunnable?.let { handler.removeCallbacks(it) }

        // 停止实时语音识别
        stopRealtimeRecognition(true)

        // 停止录音管理器
        audioRecordManager.stopRecording()

        // 按钮恢复保护：按钮仍被禁用时强制恢复
        buttonRecoveryRunnable = Runnable {
            // When run, re-enables the button and its idle icon only if the button is still
            // disabled.
            if (!binding.btnVoiceInput.isEnabled) {
                Log.w(TAG, "按钮恢复超时保护触发，强制启用按钮")
                binding.btnVoiceInput.isEnabled = true
                updateButtonStateForRecording(false)
            }
        }

        // 使用累积的识别文本进行翻译
        val finalText = synchronized(translationLock) {
            // Read under translationLock because recognition callbacks write the buffers on other
            // threads.
            accumulatedText.trim()
        }

        // ismeaningful rejects text made only of common punctuation and whitespace, so a lone "。"
        // removes the card instead of translating it.
        if (finalText.isNotEmpty() && ismeaningful(finalText)) {
            Log.d(TAG, "长按松开，直接翻译识别的文字: $finalText")
            // 记录上次翻译的文字
            synchronized(translationLock) {
                lastTranslationText = finalText
            }
            // 更新识别结果为最终结果
            runOnUiThread {
                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                    translationResults[currentRecognitionIndex] = translationResults[currentRecognitionIndex].copy(
                        originalText = finalText,
                        isRecognizing = false
                    )
                    translationAdapter.notifyItemChanged(currentRecognitionIndex)
                    translateText(finalText, currentRecognitionIndex)
                }
            }
        } else {
            Log.d(TAG, "长按松开，没有识别到有效文字，恢复按钮状态")
            // 如果没有识别结果，移除识别消息
            runOnUiThread {
                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                    translationResults.removeAt(currentRecognitionIndex)
                    translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                    // Later rows move up by one, so their positions are rebound too.
                    translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                }
                currentRecognitionIndex = -1
                updateListVisibility()
                // 当识别中断时，彻底恢复按钮状态和图标
                enableButtonSafely()
                updateButtonStateForRecording(false)
            }
        }
    }

    /**
     * 重置录音状态
     */
    private fun resetRecordingState() {
        // Returns the hold-to-talk UI to idle and rebuilds AudioRecordManager by release followed
        // by init; an error there is logged and the UI reset still stands.
        isRecording = false
        // 清除可能存在的按钮恢复回调
        buttonRecoveryRunnable?.let { handler.removeCallbacks(it) }
        buttonRecoveryRunnable = null
        // 立即启用按钮
        binding.btnVoiceInput.isEnabled = true
        
        // 隐藏录音界面，恢复正常布局
        binding.layoutRecording.visibility = View.GONE
        binding.animationView.pauseAnimation()
        
        // 更新按钮状态
        updateButtonStateForRecording(false)
        
        // 完全重置音频录音管理器状态
        try {
            // 停止所有录音操作
            audioRecordManager.release()
            // 重新初始化以确保状态干净
            audioRecordManager.init(applicationContext)
        } catch (e: Exception) {
            Log.e("VoiceTranslateActivity", "重置录音状态失败: ${e.message}")
        }
    }

    /**
     * 安全地启用按钮
     */
    private fun enableButtonSafely() {
        // 清除待处理的恢复回调
        buttonRecoveryRunnable?.let { handler.removeCallbacks(it) }
        // The pending fallback is removed before enabling, so it cannot fire later during a new
        // press.
        buttonRecoveryRunnable = null
        
        if (!binding.btnVoiceInput.isEnabled) {
            Log.d(TAG, "启用按钮: 之前状态=禁用")
            binding.btnVoiceInput.isEnabled = true
        } else {
            Log.d(TAG, "启用按钮: 之前状态=已启用")
        }
    }

    /**
     * 启动实时语音识别
     */
    private fun startRealtimeSpeechRecognition() {
        // 防抖机制：检查是否过于频繁
        val currentTime = System.currentTimeMillis()
        // A start closer than MIN_RECOGNITION_INTERVAL to the previous one is dropped. Example:
        // previous start at 10 000 ms and a request at 10 600 ms gives 600 < 1000, so the request
        // is ignored.
        if (currentTime - lastRecognitionStartTime < MIN_RECOGNITION_INTERVAL) {
            Log.w(TAG, "识别请求过于频繁，忽略本次请求")
            return
        }
        lastRecognitionStartTime = currentTime
        
        // 强制清理之前的状态，确保重新识别时状态干净
        if (isRealtimeRecognizing) {
            // A running session is stopped with the connection kept, and the new one starts 300 ms
            // later.
            Log.w(TAG, "检测到正在进行的实时识别，先停止")
            stopRealtimeRecognition(true)
            // 等待停止完成
            Handler(Looper.getMainLooper()).postDelayed({
                startRealtimeSpeechRecognitionInternal()
            }, 300) // 增加延迟确保完全清理
            return
        }
        
        startRealtimeSpeechRecognitionInternal()
    }

    /**
     * 开始实时语音识别（带翻译方向参数）
     */
    private fun startRealtimeSpeechRecognitionForTranslation(isFromSide: Boolean) {
        // 防抖机制：检查是否过于频繁
        val currentTime = System.currentTimeMillis()
        // Unlike startRealtimeSpeechRecognition, an early start is postponed by the rest of the
        // interval. Example: 600 ms after the previous start the retry comes 1000 − 600 = 400 ms
        // later, and only if isRecording is still true.
        if (currentTime - lastRecognitionStartTime < MIN_RECOGNITION_INTERVAL) {
            Log.w(TAG, "识别请求过于频繁，稍后开始")
            // 间隔到达后仍在录音时再开始识别
            handler.postDelayed({
                if (isRecording) startRealtimeSpeechRecognitionForTranslation(isFromSide)
            }, MIN_RECOGNITION_INTERVAL - (currentTime - lastRecognitionStartTime))
            return
        }
        lastRecognitionStartTime = currentTime
        
        // 强制清理之前的状态，确保重新识别时状态干净
        if (isRealtimeRecognizing) {
            Log.w(TAG, "检测到正在进行的实时识别，先停止")
            stopRealtimeRecognition(true)
            // 等待停止完成
            Handler(Looper.getMainLooper()).postDelayed({
                startRealtimeSpeechRecognitionInternalForTranslation(isFromSide)
            }, 300) // 增加延迟确保完全清理
            return
        }
        
        startRealtimeSpeechRecognitionInternalForTranslation(isFromSide)
    }

    /**
     * 实时语音识别内部实现
     */
    private fun startRealtimeSpeechRecognitionInternal() {
        // 默认使用from侧的语言
        startRealtimeSpeechRecognitionInternalForTranslation(true)
    }

    /**
     * 实时语音识别内部实现（带翻译方向参数）
     */
    private fun startRealtimeSpeechRecognitionInternalForTranslation(isFromSide: Boolean) {
        
        // 设置识别超时
        setupRecognitionTimeout()
        
        // 复用已建立的 WebSocket 连接，只重置会话上下文
        try {
            // 检查WebSocket连接状态，只有连接有效时才重置
            if (isWebSocketConnected && llmAsrClient?.isConnected() == true) {
                // resetSession is called only when flag and client both report a connection;
                // otherwise this step is skipped.
                llmAsrClient?.resetSession()
                Log.d(TAG, "复用 WebSocket 连接，重置会话上下文")
            } else {
                Log.d(TAG, "WebSocket 未连接，需要重新建立连接")
            }
        } catch (e: Exception) {
            Log.w(TAG, "重置会话失败: ${e.message}")
        }
        
        // 重置识别状态变量（但保留llmAsrClient）
        synchronized(translationLock) {
            // Every per-session recognition and translation buffer starts empty.
            lastMeaningfulResult = ""
            accumulatedText = ""
            currentSegmentText = ""
            lastTranslationText = ""
            pendingTranslationText = null
            // resetRecognitionBuffer locks translationLock again inside this block, which the
            // reentrant monitor allows.
            resetRecognitionBuffer()
        }
        
        // 重置会话结束标志
        hasFinalizedCurrentSession = false
        
        // 不要重新初始化 llmAsrClient，保持连接状态
        
        // 在主线程中获取语言选择
        val selectedFromLanguage = if (isFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
        val languageCode = languageCodes[selectedFromLanguage]
        
        // Set on the main thread before the thread starts, so the thread's first check sees it.
        isRealtimeRecognizing = true
        
        // Background thread because the setup calls into the recorder and sleeps 50 ms. It turns
        // on audio writing, clears an old recorder callback, registers an AudioDataForwarder built
        // on this activity and starts the recorder, checking isRealtimeRecognizing between steps.
        realtimeRecognitionThread = Thread {
            try {
                // 检查识别是否仍在进行
                if (!isRealtimeRecognizing) {
                    return@Thread
                }
                
                // 使用已建立的 SparkChain ASR 连接
                Log.d(TAG, "使用已建立的WebSocket连接，配置音频数据回调")
                
                // 启用音频数据写入
                isWriteAudioData.set(true)
                
                // 检查识别状态
                if (!isRealtimeRecognizing) {
                    Log.d(TAG, "识别已停止，取消启动audioRecorderManager")
                    return@Thread
                }
                
                // 清理可能存在的旧状态
                // 安全地清理 audioRecorderManager（即使为null也不会崩溃）
                try {
                    audioRecorderManager?.unregisterCallBack()
                    audioRecorderManager?.stopRecord()
                    Log.d(TAG, "清理之前的 audioRecorderManager 状态")
                    
                    // 等待清理完成
                    Thread.sleep(50)
                } catch (e: Exception) {
                    Log.d(TAG, "清理 audioRecorderManager 时出现异常（可能已经停止）: ${e.message}")
                }
                
                // 注册音频数据回调，将录音数据传递给 SparkChain
                audioRecorderManager?.registerCallBack(AudioDataForwarder(this))
                
                // 再次检查识别状态
                if (!isRealtimeRecognizing) {
                    // A stop came after the callback was registered, so it is removed again before
                    // the recorder would start.
                    Log.d(TAG, "识别已停止，取消启动audioRecorderManager")
                    audioRecorderManager?.unregisterCallBack()
                    return@Thread
                }
                
                // 启动音频录音到 SparkChain
                try {
                    audioRecorderManager?.startRecord(null) // 只传递音频字节数据
                    Log.d(TAG, "音频数据回调配置成功，流式录音启动成功")
                } catch (e: Exception) {
                    Log.e(TAG, "启动audioRecorderManager失败", e)
                    // 清理回调，避免状态不一致
                    audioRecorderManager?.unregisterCallBack()
                }
            } catch (e: InterruptedException) {
                // stopRealtimeRecognition interrupts this thread, for example during the 50 ms
                // sleep; the interrupt flag is restored and an empty recognizing card is removed
                // so no placeholder is left behind.
                Log.d(TAG, "识别线程被中断，正常退出")
                
                // 恢复中断标志
                Thread.currentThread().interrupt()
                
                // 清理占位项（如果还在）- 统一使用currentRecognitionIndex
                runOnUiThread {
                    if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                        val lastResult = translationResults[currentRecognitionIndex]
                        if (lastResult.isRecognizing && lastResult.originalText.isEmpty()) {
                            // 移除空的占位项
                            translationResults.removeAt(currentRecognitionIndex)
                            translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                            translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                        }
                    }
                    currentRecognitionIndex = -1
                    updateListVisibility()
                }
            } catch (e: Exception) {
                // Exceptions caused by a stop are handled like an interrupt; any other failure
                // removes the current card whatever it holds and shows a warning only while a side
                // is still marked recording.
                Log.e(TAG, "SparkChain ASR线程异常", e)
                
                // 检查是否是正常停止导致的异常
                if (e is InterruptedException || e.cause is InterruptedException || 
                    Thread.currentThread().isInterrupted || !isRealtimeRecognizing) {
                    Log.d(TAG, "识别已停止或被中断，忽略异常")
                    
                    // 确保线程被中断
                    Thread.currentThread().interrupt()
                    
                    // 清理占位项（如果还在）- 统一使用currentRecognitionIndex
                    runOnUiThread {
                        if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                            val lastResult = translationResults[currentRecognitionIndex]
                            if (lastResult.isRecognizing && lastResult.originalText.isEmpty()) {
                                // 移除空的占位项
                                translationResults.removeAt(currentRecognitionIndex)
                                translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                                translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                            }
                        }
                        currentRecognitionIndex = -1
                    }
                } else {
                    // 真正的异常
                    runOnUiThread {
                        // 移除占位项 - 统一使用currentRecognitionIndex
                        if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                            translationResults.removeAt(currentRecognitionIndex)
                            translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                            translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                        }
                        currentRecognitionIndex = -1
                        
                        updateListVisibility()
                        if (isRecordingFrom || isRecordingTo) {
                            binding.btnVoiceInput.isEnabled = true
                            updateButtonStateForRecording(false)
                            Toast.makeText(this, "语音识别异常", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        
        realtimeRecognitionThread?.start()
    }

    /**
     * 停止实时语音识别
     * @param keepConnection 是否保持WebSocket连接（true=只停止录音，false=完全停止）
     */
    private fun stopRealtimeRecognition(keepConnection: Boolean) {
        // Stops streaming recognition. keepConnection = true stops capture and calls stop(true) on
        // the client; false also turns off audio writing, calls stop(false) and clears both
        // connection flags. The thread reference is cleared before the interrupt, then the thread
        // is joined for at most 500 ms.
        val wasRecognizing = isRealtimeRecognizing
        isRealtimeRecognizing = false
        
        // 设置停止标志，通知识别线程停止
        if (!keepConnection) {
            isWriteAudioData.set(false)
        }
        
        // 中断识别线程
        val threadToInterrupt = realtimeRecognitionThread
        realtimeRecognitionThread = null // 立即清除引用
        threadToInterrupt?.interrupt()

        try {
            try {
                // 先解注册回调，再停止录音
                audioRecorderManager?.unregisterCallBack()
                audioRecorderManager?.stopRecord()
            } catch (e: Exception) {
                // RecorderManager相关异常，可能是已经停止或不可用的情况
                Log.d(TAG, "停止audioRecorderManager时出现异常（可能已经停止）: ${e.message}")
            }

            // 关闭SparkChain ASR的WebSocket连接
            if (!keepConnection) {
                // 完全停止，关闭WebSocket连接
                try {
                    llmAsrClient?.stop(false)
                    isWebSocketConnected = false
                    isWebSocketConnecting = false
                    Log.d(TAG, "SparkChain ASR连接已关闭")
                } catch (e: Exception) {
                    // 如果已经停止或未连接，忽略异常
                    Log.d(TAG, "停止llmAsrClient时出现异常（可能已经停止）: ${e.message}")
                }
            } else {
                // 只停止录音，保持WebSocket连接
                try {
                    llmAsrClient?.stop(true)
                    Log.d(TAG, "保持WebSocket连接，只停止录音")
                } catch (e: Exception) {
                    Log.d(TAG, "停止录音时出现异常: ${e.message}")
                }
            }
            
            if (wasRecognizing) {
                Log.d(TAG, "SparkChain ASR停止成功（保持连接=${keepConnection}）")
            }
        } catch (e: Exception) {
            Log.e(TAG, "停止SparkChain ASR失败", e)
        }

        // 等待识别线程结束（最多等待500ms）
        if (threadToInterrupt != null && threadToInterrupt.isAlive) {
            try {
                // The lifecycle hooks call this on the main thread, so the join can hold the UI
                // for up to 500 ms.
                threadToInterrupt.join(500)
            } catch (e: InterruptedException) {
                // 等待被中断，恢复中断标志
                Log.d(TAG, "等待识别线程结束被中断")
                Thread.currentThread().interrupt()
            }
        }


    }

    /**
     * File-based recognition for the hold-to-talk path: adds a recognizing from-side card, runs
     * the file through XunfeiWebApiRecognizer, shows interim text, translates the final text, and
     * removes the card on an empty result, an error, completion or a failed start.
     */
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun startSpeechRecognition(audioFile: File) {
        // 设置识别超时机制
        setupRecognitionTimeout()
        
        // 重置翻译相关变量
        synchronized(translationLock) {
            lastMeaningfulResult = ""
            accumulatedText = ""
            lastTranslationText = ""
            pendingTranslationText = null
        }

        val selectedLanguage = languageCodes[selectedFromLanguageIndex]

        // 在 UI 线程中创建新的翻译结果
        runOnUiThread {
            // Placeholder card added on the UI thread; the callbacks below reach it through
            // currentRecognitionIndex.
            val newResult = TranslationResult(
                originalText = "", // 开始时为空，识别完成后填充
                translatedText = "", // 开始时为空，翻译完成后填充
                isRecognizing = true, // 标记为创建中
                isFromSide = true,
                fromLanguageIndex = selectedFromLanguageIndex,
                toLanguageIndex = selectedToLanguageIndex
            )
            translationResults.add(newResult)
            currentRecognitionIndex = translationResults.size - 1

                val position = translationResults.size - 1
                translationAdapter.notifyItemInserted(position)
            binding.recyclerViewResults.scrollToPosition(position)
            updateListVisibility()
        }

        // Returns false when recognition could not start; that case is cleaned up after the call.
        val started = speechRecognizer.startRecognitionSafely(
            audioFile,
            object : XunfeiWebApiRecognizer.SpeechRecognitionCallback {
                override fun onResult(result: String, isFinal: Boolean) {
                    Log.d(TAG, "语音识别结果: $result, 是否最终结果: $isFinal")

                    if (result.isNotEmpty()) {
                        if (!isFinal) {
                            // 实时识别结果：更新显示的识别结果（保持加载状态）
                            if (ismeaningful(result)) {
                                // Punctuation-only interims are neither shown nor stored as the
                                // last meaningful text.
                                lastMeaningfulResult = result
                                Log.d(TAG, "实时更新识别结果: $result")

                                // 更新UI显示识别结果
                                runOnUiThread {
                                    if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                                        val oldResult = translationResults[currentRecognitionIndex]
                                        translationResults[currentRecognitionIndex] = oldResult.copy(
                                            originalText = result,  // 直接显示识别结果，不拼接已翻译的文本
                                            isRecognizing = true
                                        )
                                        translationAdapter.notifyItemChanged(currentRecognitionIndex)
                                    }
                                }
                            }
                        } else {
                            // 最终结果：立即停止超时检查并翻译完整句子
                            cancelRecognitionTimeout()
                            
                            // 确保最终结果是有效的识别结果，而不是标点符号
                            // 使用之前保存的有效结果
                            val finalResult = if (ismeaningful(result)) result 
                                              else if (lastMeaningfulResult.isNotEmpty()) {
                                                  // A final made only of punctuation falls back to the
                                                  // last meaningful interim. Example: interim "你好"
                                                  // then final "。" gives "你好"; with no earlier interim
                                                  // the result is empty and the card is removed.
                                                  Log.d(TAG, "最终结果是标点($result)，使用之前保存的内容: $lastMeaningfulResult")
                                                  lastMeaningfulResult
                                              }
                                              else ""

                            // 更新最终识别结果并关闭加载状态
                            runOnUiThread {
                                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                                    val currentResult = translationResults[currentRecognitionIndex]
                                    translationResults[currentRecognitionIndex] = currentResult.copy(
                                        originalText = finalResult,  // 直接显示识别结果，不拼接已翻译的文本
                                        isRecognizing = false
                                    )
                                    translationAdapter.notifyItemChanged(currentRecognitionIndex)
                                }
                            }

                            // 翻译完整句子（传入finalResult确保使用最新的识别结果）
                            if (finalResult.isNotEmpty()) {
                                // translateText checks the index and the card's original text
                                // again on the UI thread before writing.
                                translateText(finalResult, currentRecognitionIndex)
                            } else {
                                runOnUiThread {
                                    if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                                        translationResults.removeAt(currentRecognitionIndex)
                                        translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                                        translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                                    }
                                    currentRecognitionIndex = -1
                                    
                                    // 确保恢复按钮状态
                                    enableButtonSafely()
                                    updateButtonStateForRecording(false)
                                }
                            }
                        }
                    } else {
                        // 识别结果为空，立即移除加载项
                        if (isFinal) {
                            cancelRecognitionTimeout() // 取消超时，因为已经处理了空结果
                            runOnUiThread {
                                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                                    translationResults.removeAt(currentRecognitionIndex)
                                    translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                                    translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                                }
                                currentRecognitionIndex = -1
                                Toast.makeText(
                                    this@VoiceTranslateActivity,
                                    getString(R.string.person_company_intro_placeholder),
                                    Toast.LENGTH_SHORT
                                ).show()
                                
                                // 恢复按钮状态，允许用户重新尝试识别
                                binding.btnVoiceInput.isEnabled = true
                                updateButtonStateForRecording(false)
                            }
                        }
                    }
                }

                // Any recognizer error removes the card and re-enables the button.
                override fun onError(code: Int, message: String) {
                    Log.e(TAG, "语音识别错误: code=$code, message=$message")
                    // 取消识别超时
                    cancelRecognitionTimeout()
                    // 清除保存的结果
                    lastMeaningfulResult = ""
                    
                    runOnUiThread {
                        // 识别失败：立即移除加载项
                        if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                            translationResults.removeAt(currentRecognitionIndex)
                            translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                            translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                        }
                        currentRecognitionIndex = -1
                        
                        // 恢复按钮状态
                        binding.btnVoiceInput.isEnabled = true
                        updateButtonStateForRecording(false)
                    }
                }

                // On completion the buffers are cleared and whatever card currentRecognitionIndex
                // still points at is removed.
                override fun onComplete() {
                    Log.d(TAG, "语音识别完成")
                    // 取消识别超时
                    cancelRecognitionTimeout()
                    // 清除保存的结果
                    synchronized(translationLock) {
                        lastMeaningfulResult = ""
                        lastTranslationText = ""
                        pendingTranslationText = null
                    }

                    // 移除当前识别项并重置索引
                    runOnUiThread {
                        if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                            translationResults.removeAt(currentRecognitionIndex)
                            translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                            translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                        }
                        currentRecognitionIndex = -1
                    }
                }
            },
            this,
            selectedLanguage,
            false
        )
        
        // 如果识别启动失败，立即清理
        if (!started) {
            runOnUiThread {
                // 移除识别结果项
                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                    translationResults.removeAt(currentRecognitionIndex)
                    translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                    translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                }
                currentRecognitionIndex = -1
                updateListVisibility()
                
                // 恢复按钮状态
                enableButtonSafely()
                updateButtonStateForRecording(false)
            }
        }
    }

    /**
     * 取出上次翻译位置之后新识别的文本片段（去除首尾空白），没有新内容时返回 null
     */
    private fun extractSegmentForTranslation(force: Boolean = false): String? {
        // Returns the text recognized since the previous call and moves lastTranslatedCharIndex to
        // the end. Example: with "Hello there. How are" (20 characters) and offset 0 it returns
        // that text and sets 20; once the text grows to "Hello there. How are you?" (25
        // characters) it returns "you?" and sets 25.
        val text = recognizedText
        if (text.isEmpty()) {
            lastTranslatedCharIndex = 0
            return null
        }
        // Text that shrank or did not grow yields nothing, and the offset stays where it was.
        if (text.length <= lastTranslatedCharIndex) {
            return null
        }
        val segment = text.substring(lastTranslatedCharIndex)
        lastTranslatedCharIndex = text.length
        val trimmed = segment.trim()
        return if (trimmed.isNotEmpty()) trimmed else null
    }

    /**
     * 从最新识别文本中提取片段并加入翻译队列
     * @param resultIndex 目标结果卡片索引
     * @param force 是否强制整句提交（停顿/松手）
     */
    private fun tryTranslateLatestSentence(resultIndex: Int, force: Boolean) {
        // Queues the new tail of recognizedText for the given card, whose side picks the target
        // language.
        if (resultIndex < 0 || resultIndex >= translationResults.size) return
        val segment = extractSegmentForTranslation(force) ?: return
        
        // 获取待翻译结果的isFromSide标志
        val isFromSide = translationResults[resultIndex].isFromSide
        
        // 将片段加入队列，按顺序翻译
        enqueueSegmentTranslation(segment, resultIndex, isFromSide)
    }

    /**
     * 将片段加入翻译队列并按顺序处理
     */
    private fun enqueueSegmentTranslation(segment: String, resultIndex: Int, isFromSide: Boolean) {
        // Adds under the queue's monitor; if nothing is in flight the busy flag is set and the
        // head is taken, otherwise the running translation's callback picks it up later. Example:
        // segments A, B and C arriving quickly: A starts at once, B and C wait and are sent one
        // after the other in that order.
        val next = synchronized(translationSegmentQueue) {
            translationSegmentQueue.add(PendingSegment(segment, resultIndex, isFromSide))
            if (!isSegmentTranslating) {
                isSegmentTranslating = true
                translationSegmentQueue.poll()
            } else {
                null
            }
        }
        
        // 在锁外开始翻译
        if (next != null) {
            // The request starts outside the lock, so the monitor is not held while it runs.
            startSegmentTranslation(next)
        }
    }

    /**
     * 处理队列中的下一个片段
     */
    private fun scheduleNextSegment() {
        // Called from each translation callback; an empty queue clears the busy flag under the
        // same monitor, so a segment added afterwards starts its own translation.
        val segment = synchronized(translationSegmentQueue) {
            if (translationSegmentQueue.isEmpty()) {
                isSegmentTranslating = false
                return
            }
            translationSegmentQueue.poll()
        } ?: return
        
        startSegmentTranslation(segment)
    }

    /**
     * 实际执行单个片段翻译
     */
    private fun startSegmentTranslation(task: PendingSegment) {
        // 根据片段来源选择目标语言
        val targetLanguageIndex = if (task.isFromSide) {
            // The target comes from the selection at the moment the segment is sent, not from the
            // card's stored indices.
            selectedToLanguageIndex
        } else {
            selectedFromLanguageIndex
        }
        val targetLang = languageCodes[targetLanguageIndex]
        
        // The source language is "auto"; a result is applied on the UI thread, while the next
        // segment is scheduled on the callback's own thread whether or not this one succeeded.
        NiuTranslationHelper.translateWithExactLanguage(task.text, "auto", targetLang) { success, result ->
            if (success && !result.isNullOrEmpty()) {
                runOnUiThread {
                    if (task.resultIndex < 0 || task.resultIndex >= translationResults.size) return@runOnUiThread
                    val current = translationResults[task.resultIndex]
                    // Pieces are appended with one space. Example: a card holding "Hello" that
                    // receives "world" becomes "Hello world". A failed or empty result leaves the
                    // card unchanged.
                    val merged = if (current.translatedText.isNotBlank()) {
                        "${current.translatedText} $result"
                    } else {
                        result
                    }
                    translationResults[task.resultIndex] = current.copy(translatedText = merged)
                    translationAdapter.notifyItemChanged(task.resultIndex)
                }
            }
            scheduleNextSegment()
        }
    }

    /**
     * 实时翻译(用于录音过程中的实时更新)
     */
    private fun translateTextRealtime(text: String, resultIndex: Int) {
        // Translates a card's text and replaces its whole translation. pendingTranslationText
        // records the latest request; a mismatch in the callback is only logged, and the UI-thread
        // write happens only when the card's original text equals or contains the source.
        if (resultIndex < 0 || resultIndex >= translationResults.size) {
            android.util.Log.w(TAG, "无效的结果索引: $resultIndex, 列表大小: ${translationResults.size}")
            return
        }
        // 如果文本为空，不进行翻译（避免显示上一句）
        if (text.isEmpty()) {
            android.util.Log.d(TAG, "翻译文本为空，跳过")
            return
        }
        
        // 翻译回调中会检查文本是否匹配已翻译的原文
        
        // 根据结果的isFromSide标志选择目标语言
        val isFromSide = if (resultIndex >= 0 && resultIndex < translationResults.size) {
            translationResults[resultIndex].isFromSide
        } else {
            currentRecordingIsFromSide
        }
        
        val targetLanguageIndex = if (isFromSide) {
            selectedToLanguageIndex
        } else {
            selectedFromLanguageIndex
        }
        val targetLang = languageCodes[targetLanguageIndex]
        
        // 设置待翻译标记
        synchronized(translationLock) {
            pendingTranslationText = text
        }
        
        NiuTranslationHelper.translateWithExactLanguage(text, "auto", targetLang) { success, result ->
            // 检查文本是否仍然匹配并清除待翻译标记
            synchronized(translationLock) {
                if (pendingTranslationText != text) {
                    // 文本已变化，说明这是旧的翻译结果
                    android.util.Log.d(TAG, "翻译结果已过期，跳过更新: 待翻译=$pendingTranslationText, 结果=$text")
                } else {
                    // 文本匹配，清除待翻译标记
                    pendingTranslationText = null
                }
            }
            
            if (success && !result.isNullOrEmpty()) {
                runOnUiThread {
                    // 再次检查文本是否匹配（双重保险，防止 UI 线程调度延迟）
                    if (resultIndex >= 0 && resultIndex < translationResults.size) {
                        val currentResult = translationResults[resultIndex]
                        // contains lets a result apply to a card whose text has grown past the
                        // source since the request was made.
                        if (currentResult.originalText != text && !currentResult.originalText.contains(text)) {
                            android.util.Log.d(TAG, "翻译结果文本不匹配，跳过更新: 当前=${currentResult.originalText}, 翻译=$text")
                            return@runOnUiThread
                        }
                        
                        translationResults[resultIndex] = currentResult.copy(translatedText = result)
                        translationAdapter.notifyItemChanged(resultIndex)
                    }
                }
            }
        }
    }

    /**
     * 翻译文本(用于最终结果)
     * @param text 要翻译的文本
     * @param resultIndex 结果索引，如果为-1则添加新结果
     */
    private fun translateText(text: String, resultIndex: Int = -1) {
        // 如果文本为空，不进行翻译（避免显示上一句）
        if (text.isEmpty()) {
            // Translates final text for a card, or adds a new card when resultIndex is out of
            // range. Targets for which TranslationConfig.shouldUseYoudaoTranslation returns true
            // go to requestTranslation in a lifecycleScope coroutine; the rest use
            // NiuTranslationHelper with a stale-result check.
            android.util.Log.d(TAG, "翻译文本为空，跳过")
            return
        }
        
        // 根据isFromSide选择目标语言
        val isFromSide = if (resultIndex >= 0 && resultIndex < translationResults.size) {
            translationResults[resultIndex].isFromSide
        } else {
            currentRecordingIsFromSide
        }
        
        val targetLanguageIndex = if (isFromSide) {
            selectedToLanguageIndex
        } else {
            selectedFromLanguageIndex
        }
        val targetLang = languageCodes[targetLanguageIndex]
        
        android.util.Log.d(TAG, "翻译方向: auto -> ${targetLang}, 文本: $text, isFromSide=$isFromSide")
        
        // 设置待翻译标记
        synchronized(translationLock) {
            // Only the newest request is current: a callback for older text finds a different
            // pending value and is dropped.
            pendingTranslationText = text
        }
        
        // 判断目标语言是否使用有道翻译
        if (TranslationConfig.shouldUseYoudaoTranslation(targetLang)) {
            android.util.Log.d(TAG, "使用有道翻译（目标语言：$targetLang）")
            // lifecycleScope ties the coroutine to the activity, so it is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                requestTranslation(text, "auto", targetLang, resultIndex, isFromSide)
            }
        } else {
            // 使用讯飞翻译
            android.util.Log.d(TAG, "使用讯飞翻译")
            NiuTranslationHelper.translateWithExactLanguage(text, "auto", targetLang) { success, result ->
                // 清除待翻译标记
                synchronized(translationLock) {
                    // The return leaves only the callback lambda; synchronized is inline, so the
                    // lock is released on the way out.
                    if (pendingTranslationText != text) {
                        // 文本已变化，说明这是旧的翻译结果，直接丢弃
                        android.util.Log.d(TAG, "翻译结果已过期，跳过更新: 待翻译=$pendingTranslationText, 结果=$text")
                        return@translateWithExactLanguage
                    }
                    pendingTranslationText = null
                }
                
                android.util.Log.d(TAG, "翻译结果: 成功=$success, 结果=$result")
                runOnUiThread {
                    handleTranslationResult(success, result, text, resultIndex, isFromSide)
                }
            }
        }
    }

    /**
     * 处理翻译结果
     */
    internal fun handleTranslationResult(success: Boolean, result: String?, text: String, resultIndex: Int, isFromSide: Boolean) {
        // Applies a translation on the UI thread. A valid card is updated only if its original
        // text still matches; on success an invalid index adds a new finished card with the
        // current language indices; on failure a valid card shows the person_verify_fail string,
        // and a failure without a card is dropped.
        if (success && !result.isNullOrEmpty()) {
            if (resultIndex >= 0 && resultIndex < translationResults.size) {
                // 更新现有结果
                val existingResult = translationResults[resultIndex]
                // 双重检查：确保原文本匹配
                if (existingResult.originalText != text && !existingResult.originalText.contains(text)) {
                    // Like the realtime path, a card whose text contains the source still accepts
                    // the result.
                    android.util.Log.d(TAG, "翻译结果文本不匹配，跳过更新: 当前=${existingResult.originalText}, 翻译=$text")
                    return
                }
                
                // 用新的翻译结果替换原译文
                translationResults[resultIndex] = existingResult.copy(
                    translatedText = result
                )
                translationAdapter.notifyItemChanged(resultIndex)
            } else {
                // 添加新结果（首次翻译）
                val newResult = TranslationResult(text, result, false, isFromSide, selectedFromLanguageIndex, selectedToLanguageIndex)
                translationResults.add(newResult)
                val newIndex = translationResults.size - 1
                translationAdapter.notifyItemInserted(newIndex)
                binding.recyclerViewResults.scrollToPosition(newIndex)
                updateListVisibility()
            }
        } else {
            // 翻译失败，显示错误
            if (resultIndex >= 0 && resultIndex < translationResults.size) {
                val existingResult = translationResults[resultIndex]
                translationResults[resultIndex] = existingResult.copy(
                    translatedText = getString(R.string.person_verify_fail)
                )
                translationAdapter.notifyItemChanged(resultIndex)
            }
        }
    }

    // ==================== 双屏通信相关方法 ====================
    
    /**
     * 发送翻译结果到另一屏
     * 
     * @param originalText 原文
     * @param translatedText 译文
     * @param isFromSide 是否为对端语言
     */
    private fun sendTranslationToOtherScreen(
        originalText: String,
        translatedText: String,
        isFromSide: Boolean
    ) {
        // Packs both texts and the current language indices into a DualScreenTranslationEvent and
        // posts it on the dual_screen_translation_update channel; isFromMainScreen is the opposite
        // of isSecondScreen so the receiving screen can skip its own events.
        val event = DualScreenTranslationEvent(
            originalText = originalText,
            translatedText = translatedText,
            isFromMainScreen = !isSecondScreen,  // 主屏（true）或副屏（false）
            fromLanguageIndex = selectedFromLanguageIndex,  // 源语言
            toLanguageIndex = selectedToLanguageIndex,      // 目标语言
            isFinal = false  // false 表示是单个片段的翻译结果
        )
        
        android.util.Log.d(TAG, "🔥 发送翻译到另一屏: isSecondScreen=$isSecondScreen, isFromMainScreen=${event.isFromMainScreen}, originalText=$originalText, translatedText=$translatedText, timestamp=${event.timestamp}")
        
        // 通过 LiveDataBus 发送
        val eventBus = LiveDataBus.with<DualScreenTranslationEvent>("dual_screen_translation_update")
        eventBus.postValue(event)
        
        android.util.Log.d(TAG, "🔥 LiveDataBus.postValue 已调用")
    }

    /**
     * 设置双屏通信监听器
     */
    private fun setupDualScreenListener() {
        // Observes the same channel with this activity as lifecycle owner. Each event must carry a
        // newer timestamp and must come from the other screen; accepted events become cards.
        android.util.Log.d(TAG, "🔥 setupDualScreenListener: 开始注册监听, isSecondScreen=$isSecondScreen")
        
        // 注册监听 LiveDataBus
        val eventBus = LiveDataBus.with<DualScreenTranslationEvent>("dual_screen_translation_update")
        eventBus.observe(this, Observer<DualScreenTranslationEvent> { event ->
            android.util.Log.d(TAG, "🔥 收到LiveDataBus事件: isSecondScreen=$isSecondScreen, event.isFromMainScreen=${event.isFromMainScreen}, timestamp=${event.timestamp}")
            
            // 检查是否是新事件（避免重复处理）
            if (event.timestamp <= lastReceivedEventTimestamp) {
                android.util.Log.d(TAG, "收到重复事件，跳过: timestamp=${event.timestamp}")
                return@Observer
            }
            // The timestamp is stored before the own-event filter, so this screen's own events
            // advance it too. Example: after its own event at 1000, an event from the other screen
            // stamped 999 is dropped as a repeat.
            lastReceivedEventTimestamp = event.timestamp
            
            // 判断事件是否来自另一屏
            // 如果当前是主屏（isSecondScreen=false），则只接收来自副屏（isFromMainScreen=false）的事件
            // 如果当前是副屏（isSecondScreen=true），则只接收来自主屏（isFromMainScreen=true）的事件
            val isFromOtherScreen = if (isSecondScreen) {
                // 当前是副屏，只接收来自主屏的事件
                event.isFromMainScreen
            } else {
                // 当前是主屏，只接收来自副屏的事件
                !event.isFromMainScreen
            }
            
            if (!isFromOtherScreen) {
                // 忽略自己发送的事件
                android.util.Log.d(TAG, "忽略自己发送的事件: isSecondScreen=$isSecondScreen, event.isFromMainScreen=${event.isFromMainScreen}")
                return@Observer
            }
            
            android.util.Log.d(TAG, "🔥 收到另一屏的翻译: isSecondScreen=$isSecondScreen, originalText=${event.originalText}, translatedText=${event.translatedText}")
            
            // 在主线程处理
            val currentIsSecondScreen = isSecondScreen
            // The second screen shows received cards on the left (isFromSide true), the main
            // screen on the right.
            runOnUiThread {
                // 添加翻译结果
                addReceivedTranslation(event, currentIsSecondScreen)
            }
        })
        
        android.util.Log.d(TAG, "🔥 setupDualScreenListener: 监听注册完成")
    }

    /**
     * Adds a finished card (isRecognizing defaults to false) with the sender's language indices;
     * nothing is translated or played.
     */
    private fun addReceivedTranslation(event: DualScreenTranslationEvent, displayOnLeftSide: Boolean) {
        val result = TranslationResult(
            originalText = event.originalText,
            translatedText = event.translatedText,
            isFromSide = displayOnLeftSide,     // 根据参数指定显示面
            fromLanguageIndex = event.fromLanguageIndex,
            toLanguageIndex = event.toLanguageIndex
        )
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

    /**
     * 开始录音计时
     */
    private fun startDurationUpdate() {
        // Reposts itself every 100 ms while isRecording is true and ends on its own once it turns
        // false; stopDurationUpdate removes it early.
        recordingDurationRunnable = object : Runnable {
            override fun run() {
                if (isRecording) {
                    val duration = System.currentTimeMillis() - recordingStartTime
                    updateRecordingDuration(duration)
                    handler.postDelayed(this, 100)
                }
            }
        }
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
        // Shows whole seconds as mm:ss. Example: 125 400 ms gives 125 s, that is 2 minutes and 5
        // seconds, shown as "02:05".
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
        // Puts plain text on the system clipboard under the label translated_text.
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
        // Finds the longest tail of text1 that equals the head of text2 once punctuation and
        // whitespace are removed from both, then turns that length into a length within the
        // original text2 through findOriginalPosition; no overlap gives 0.
        val cleanText2 = removePunctuation(text2)
        
        val maxOverlap = minOf(cleanText1.length, cleanText2.length)
        // The longest possible overlap is tried first, so the first match is the longest. Example:
        // "今天天气" and "天气，很好" clean to "今天天气" and "天气很好", and i = 2 matches "天气".
        for (i in maxOverlap downTo 1) {
            val suffix = cleanText1.takeLast(i)
            val prefix = cleanText2.take(i)
            if (suffix == prefix) {
                // 找到了重叠长度，但需要将其映射回原始文本（包含标点符号）
                // 我们需要找到text2中对应的原始字符数
                return findOriginalPosition(text2, i)
            }
        }
        return 0
    }

    /**
     * 在原始文本中找到对应的位置（包含标点符号）
     */
    private fun findOriginalPosition(originalText: String, targetCharCount: Int): Int {
        // Walks the original text counting only characters outside this set until targetCharCount
        // is reached, and returns the index reached. Example: "天，气很好" with target 2 passes 天, the
        // comma and 气 and returns 3; "天气，很好" returns 2 because the comma after the overlap is not
        // reached.
        val punctuationRegex = Regex("[，。！？、；：\"\"''（）【】《》〈〉「」『』〔〕〖〗〘〙〚〛…—～·]")
        var charCount = 0
        var position = 0
        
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
              // No check is made; the method returns true.
              Log.d(TAG, "跳过TTS服务检查，直接尝试初始化")
        return true  // 总是尝试初始化
    }

    /**
     * 初始化TTS引擎 - 现在改用讯飞TTS
     */
    private fun initTTS() {
        // Does not create the platform engine; it selects XunfeiOnlineTTS and leaves isTtsReady
        // false.
        Log.d(TAG, "已改用讯飞TTS，跳过系统TTS初始化")
        // 不再初始化系统TTS
        isTtsReady = false
        useXunfeiTTS = true
    }

    /**
     * 尝试使用系统默认TTS引擎
     */
    private fun trySystemDefaultTTS() {
        // Shuts down any existing engine and creates a new platform TextToSpeech, whose init
        // status is handled on the UI thread by handleSystemTtsInit.
        Log.d(TAG, "尝试使用系统默认TTS引擎")
        
        try {
            textToSpeech?.shutdown()
            textToSpeech = null
            
            isTtsReady = false
            ttsServiceUnavailable = false
            
            textToSpeech = TextToSpeech(applicationContext) { status ->
                Log.d(TAG, "系统默认TTS初始化回调，状态: $status")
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
        // Success marks the engine ready and sets English; failure marks the service unavailable
        // and releases the engine.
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
            textToSpeech?.shutdown()
            textToSpeech = null
        }
    }

    private fun retryInitTTS() {
        // Gives up when the service is already marked unavailable or after maxTtsRetryCount
        // counted failures; the count grows only when initTTS throws.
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
                ttsInitRetryCount++
            }
        }
    }

    /**
     * 更新TTS语言设置 - 现在使用讯飞TTS
     */
    private fun updateTTSLanguage() {
        // Hook for target-language changes; it only logs.
        Log.d(TAG, "已改用讯飞TTS，跳过系统TTS语言设置")
        // 讯飞TTS不需要在这里设置语言
    }

    /**
     * 根据语言代码获取对应的Locale对象
     * @param languageCode 讯飞语言代码
     * @return 对应的Locale对象
     */
    private fun getLocaleForLanguageCode(languageCode: String): Locale {
        // Maps a language code to a Locale; "cn" and "zh" both give simplified Chinese, and
        // unlisted codes fall back to English.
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
        // Speaks an empty string and logs whether the engine accepted it; no state changes either
        // way.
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
        // Reports whether the target language's Locale is usable by the platform engine; a missing
        // engine or an exception gives false.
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
            // Only LANG_NOT_SUPPORTED and LANG_MISSING_DATA count as unusable; every other value
            // passes.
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
        // Clears any loading or playing animation on the button, shows the spinning loading icon
        // and records it in loadingAnimations so stopLoadingAnimation can restore the icon.
        try {
            // 停止该ImageView的加载动画和播放动画
            stopLoadingAnimation(imageView)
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
            // With a view, stops only that view's spin and restores its icon, the icon only if the
            // view was tracked; with null, every tracked view is restored and the map is cleared.
            if (imageView != null) {
                // 停止指定ImageView的动画
                loadingAnimations[imageView]?.let { animation ->
                    imageView.clearAnimation()
                    loadingAnimations.remove(imageView)
                    // 恢复原始图标
                    val originalIcon = if (imageView.id == R.id.iv_left_play) {
                        // Icon rule by view id: iv_left_play gets icon_bf_left2, any other view
                        // icon_bofang_fy2; the same rule is used in every restore below.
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

    // 停止所有动画和Runnable
    private fun stopAllAnimations() {
        // Only the animation loop runnables are removed from the handler below; other pending
        // runnables on it are left in place.
        try {
            // 停止所有加载动画
            loadingAnimations.forEach { (imageView, _) ->
                imageView.clearAnimation()
                imageView.setImageResource(
                    if (imageView.id == R.id.iv_left_play) {
                        R.drawable.icon_bf_left2
                    } else {
                        R.drawable.icon_bofang_fy2
                    }
                )
            }
            // The maps are cleared after iterating over them, not during, so forEach does not see
            // them change.
            loadingAnimations.clear()
            currentLoadingImageView = null
            
            // 停止所有播放动画
            playingAnimations.forEach { (imageView, animation) ->
                if (animation.isRunning) {
                    animation.stop()
                }
                imageView.setImageResource(
                    if (imageView.id == R.id.iv_left_play) {
                        R.drawable.icon_bf_left2
                    } else {
                        R.drawable.icon_bofang_fy2
                    }
                )
            }
            playingAnimations.clear()
            
            // 移除动画循环Runnable
            animationLoopRunnables.forEach { (_, runnable) ->
                handler.removeCallbacks(runnable)
            }
            animationLoopRunnables.clear()
            
            Log.d(TAG, "停止所有动画")
        } catch (e: Exception) {
            Log.e(TAG, "停止所有动画失败: ${e.message}")
        }
    }

    // 播放AnimationDrawable动画
    internal fun startPlayAnimation(imageView: ImageView, animationResId: Int) {
        // Stops anything on the view, sets the animation drawable and starts it in a post so the
        // drawable is attached; the view is then tracked in playingAnimations and looped through
        // scheduleAnimationLoop.
        try {
            stopPlayAnimation(imageView)
            stopLoadingAnimation(imageView)
            
            imageView.setImageResource(animationResId)
            
            imageView.post {
                val animationDrawable = imageView.drawable as? AnimationDrawable
                if (animationDrawable != null) {
                    playingAnimations[imageView] = animationDrawable
                    // Forces looping even when the resource is declared one-shot.
                    animationDrawable.isOneShot = false
                    animationDrawable.start()
                    
                    Log.d(TAG, "开始播放动画，帧数: ${animationDrawable.numberOfFrames}, oneShot: ${animationDrawable.isOneShot}, isRunning: ${animationDrawable.isRunning}")
                    
                    scheduleAnimationLoop(imageView, animationDrawable)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "播放动画失败: ${e.message}")
        }
    }

    // 调度动画循环
    private fun scheduleAnimationLoop(imageView: ImageView, animationDrawable: AnimationDrawable) {
        // 计算动画总时长
        var totalDuration = 0
        // One pass lasts the sum of the frame durations. Example: four frames of 150 ms give a
        // restart every 600 ms.
        for (i in 0 until animationDrawable.numberOfFrames) {
            totalDuration += animationDrawable.getDuration(i)
        }
        
        val loopRunnable = object : Runnable {
            override fun run() {
                // The loop continues only while the view stays in playingAnimations;
                // stopPlayAnimation and stopAllAnimations remove it together with its runnable.
                if (playingAnimations.containsKey(imageView)) {
                    if (animationDrawable.isRunning) {
                        animationDrawable.stop()
                        animationDrawable.start()
                        handler.postDelayed(this, totalDuration.toLong())
                        Log.d(TAG, "动画循环继续")
                    } else if (playingAnimations.containsKey(imageView)) {
                        animationDrawable.start()
                        handler.postDelayed(this, totalDuration.toLong())
                        Log.d(TAG, "动画重新启动")
                    }
                } else {
                    Log.d(TAG, "动画已从map中移除，停止循环")
                }
            }
        }
        
        // Stored so the stop methods can remove it from handler.
        animationLoopRunnables[imageView] = loopRunnable
        handler.postDelayed(loopRunnable, totalDuration.toLong())
    }

    // 停止播放动画
    internal fun stopPlayAnimation(imageView: ImageView? = null) {
        // With a view, stops and untracks its animation and loop and restores its icon; with null,
        // does the same for every tracked view.
        try {
            if (imageView != null) {
                val animationDrawable = playingAnimations[imageView]
                if (animationDrawable != null) {
                    if (animationDrawable.isRunning) {
                        animationDrawable.stop()
                    }
                    Log.d(TAG, "停止指定动画")
                }
                playingAnimations.remove(imageView)
                
                // 移除循环Runnable
                val loopRunnable = animationLoopRunnables[imageView]
                if (loopRunnable != null) {
                    handler.removeCallbacks(loopRunnable)
                    animationLoopRunnables.remove(imageView)
                    Log.d(TAG, "移除动画循环Runnable")
                }
                
                imageView.setImageResource(
                    if (imageView.id == R.id.iv_left_play) {
                        R.drawable.icon_bf_left2
                    } else {
                        R.drawable.icon_bofang_fy2
                    }
                )
            } else {
                playingAnimations.forEach { (view, animation) ->
                    if (animation.isRunning) {
                        animation.stop()
                    }
                    view.setImageResource(
                        if (view.id == R.id.iv_left_play) {
                            R.drawable.icon_bf_left2
                        } else {
                            R.drawable.icon_bofang_fy2
                        }
                    )
                }
                playingAnimations.clear()
                
                // 移除所有循环Runnable
                animationLoopRunnables.forEach { (_, runnable) ->
                    handler.removeCallbacks(runnable)
                }
                animationLoopRunnables.clear()
                
                Log.d(TAG, "停止所有动画和循环")
            }
        } catch (e: Exception) {
            Log.e(TAG, "停止动画失败: ${e.message}")
        }
    }

    // 自动播报并显示播放动画
    private fun autoPlayWithAnimation(position: Int, translatedText: String, isFromSide: Boolean) {
        // Plays a finished card's translation when auto-play is on and the target language is
        // played, animating the card's play button when its view holder can be found.
        Log.d(TAG, "autoPlayWithAnimation: position=$position, isFromSide=$isFromSide")
        if (!isAutoPlayEnabled) return
        // The language comes from the card's stored indices: a from-side card plays its to
        // language, a to-side card its from language.
        if (position >= 0 && position < translationResults.size) {
            val result = translationResults[position]
            // 获取目标语言代码
            val targetLanguageCode = if (isFromSide) {
                // 目标语言在左侧
                languageCodes[result.toLanguageIndex]
            } else {
                // 目标语言在右侧
                languageCodes[result.fromLanguageIndex]
            }
            
            // 蒙古语、韩语、土耳其语、保加利亚语不自动播报
            if (targetLanguageCode == "mn" || targetLanguageCode == "ko" ||
                targetLanguageCode == "tr" || targetLanguageCode == "bg"
            ) {
                Log.d(TAG, "蒙古语/韩语/土耳其语/保加利亚语不支持TTS，跳过自动播放")
                return
            }
            
            // The lookup is posted to the RecyclerView's queue, so it runs after the current
            // main-thread work.
            binding.recyclerViewResults.post {
                // Returns null for rows that are not laid out, such as rows scrolled off screen;
                // the text is then spoken without a button.
                val viewHolder = binding.recyclerViewResults.findViewHolderForAdapterPosition(position)
                Log.d(TAG, "找到的 ViewHolder: $viewHolder")
                if (viewHolder is TranslationAdapter.ViewHolder) {
                    val playButton = if (isFromSide) {
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_left_play)
                    } else {
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_right_play)
                    }
                    Log.d(TAG, "找到的播放按钮: $playButton")
                    if (playButton != null) {
                        Log.d(TAG, "准备开启加载动画")
                        startLoadingAnimation(playButton)
                        speakText(translatedText, isFromSide, playButton)
                    } else {
                        Log.w(TAG, "播放按钮为 null，无法开启动画")
                        speakText(translatedText, isFromSide)
                    }
                } else {
                    Log.w(TAG, "未找到对应的 ViewHolder，无法开启动画")
                    speakText(translatedText, isFromSide)
                }
            }
        } else {
            Log.w(TAG, "无效的position: $position")
        }
    }

    /**
     * Stops all button animations, takes the language from the last card with the same translation
     * and side, or from the current selection when none matches, and hands the text to
     * speakTextWithXunfei. Empty text or Bulgarian only clears the button's loading state.
     */
    private fun speakText(text: String, isFromSide: Boolean = true, playButton: ImageView? = null) {
        Log.d(TAG, "尝试播报文本: $text, isFromSide=$isFromSide")
        
        // 停止所有动画和Runnable
        stopAllAnimations()
        
        if (text.isEmpty()) {
            if (playButton != null) {
                stopLoadingAnimation(playButton)
            }
            return
        }
        
        // 确定目标语言（优先使用该条结果保存的语言）
        val row = translationResults.lastOrNull { it.translatedText == text && it.isFromSide == isFromSide }
        // Example: a from-side card with toLanguageIndex 1 is spoken as "en" even if the selection
        // has changed since.
        val targetLanguageIndex = if (isFromSide) {
            // 目标语言在左侧
            row?.toLanguageIndex ?: selectedToLanguageIndex
        } else {
            // 目标语言在右侧
            row?.fromLanguageIndex ?: selectedFromLanguageIndex
        }
        
        val targetLanguageCode = languageCodes[targetLanguageIndex]
        
        // 检查是否是保加利亚语，如果是则不播报
        if (targetLanguageCode == "bg") {
            Log.d(TAG, "保加利亚语不支持TTS播报，跳过")
            if (playButton != null) {
                stopLoadingAnimation(playButton)
            }
            return
        }
        
        // 直接使用讯飞在线TTS
        Log.d(TAG, "直接使用讯飞TTS播报，语言: $targetLanguageCode")
        speakTextWithXunfei(text, targetLanguageCode, isFromSide, playButton)
    }

    /**
     * Stops current XunfeiOnlineTTS playback and synthesizes in a lifecycleScope coroutine; the
     * button gets its playing animation in onSynthesized, its idle icon on failure, and is reset
     * in onComplete.
     */
    private fun speakTextWithXunfei(text: String, languageCode: String, isFromSide: Boolean = true, playButton: ImageView? = null) {
        if (text.isEmpty()) {
            Log.d(TAG, "文本为空")
            if (playButton != null) {
                stopLoadingAnimation(playButton)
            }
            return
        }
        
        // 先停止所有音频播放，避免同时播放
        XunfeiOnlineTTS.stopPlaying()
        
        Log.d(TAG, "使用讯飞在线TTS播报: text=$text, language=$languageCode")

        val activity = this
        
        lifecycleScope.launch {
            XunfeiOnlineTTS.synthesizeAndPlay(
                activity,
                text,
                languageCode,
                { success, errorMessage ->
                    if (!success) {
                        Log.e(TAG, "讯飞TTS播放失败: $errorMessage")
                        // 失败时恢复播放按钮
                        playButton?.let {
                            stopLoadingAnimation(it)
                            if (it.id == R.id.iv_left_play) {
                                it.setImageResource(R.drawable.icon_bf_left2)
                            } else if (it.id == R.id.iv_right_play) {
                                it.setImageResource(R.drawable.icon_bofang_fy2)
                            }
                        }
                    }
                },
                onSynthesized = {
                    Log.d(TAG, "讯飞TTS开始播放")
                    // 开始播放动画
                    playButton?.let {
                        startPlayAnimation(
                            it,
                            if (it.id == R.id.iv_left_play) {
                                R.drawable.icon_bofang_left
                            } else {
                                R.drawable.icon_bofang_right
                            }
                        )
                    }
                },
                onComplete = {
                    Log.d(TAG, "讯飞TTS播放完成, isFromSide=$isFromSide")
                    // 播放完成后恢复播放按钮
                    playButton?.let {
                        stopPlayAnimation(it)
                    }
                }
            )
        }
    }

    /**
     * Tears everything down: connection flags, animations, streaming recognition with the
     * connection closed, the client, pending handler work, the duration timer, AudioRecordManager,
     * the file recognizer and both TTS engines.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 重置WebSocket连接状态
        isWebSocketConnected = false
        isWebSocketConnecting = false

        // 释放动画资源
        stopPlayAnimation()

        // 释放语音识别资源
        stopRealtimeRecognition(keepConnection = false)
        // 释放LLM实时识别资源
        llmAsrClient?.stop()
        cancelRecognitionTimeout()
        // Every runnable is removed from the handler (the stop fallback too, which would stop the
        // app-wide recorder of a screen opened next) and the references cleared so none fires
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        longPressCheckRunnable = null
        buttonRecoveryRunnable = null

        // 停止更新录音时长
        stopDurationUpdate()

        // 释放音频录制资源
        try {
            if (audioRecordManager.isRecording()) {
                Log.d(TAG, "onDestroy: 录音正在进行，先停止录音")
                audioRecordManager.stopRecording()
                // Sleeps on the main thread for 150 ms before release while the recorder stops.
                Thread.sleep(150) // 等待录音停止
            }
            
            audioRecordManager.release()
            Log.d(TAG, "onDestroy: 录音资源释放成功")
        } catch (e: Exception) {
            Log.e(TAG, "onDestroy: 释放录音资源异常: ${e.message}", e)
        }

        // 停止语音识别器
        speechRecognizer.stopRecognition()

        // 停止语音播报
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        isTtsReady = false
        
        // 停止讯飞在线TTS播放
        XunfeiOnlineTTS.stopPlaying()
    }

    /**
     * Leaving the screen stops capture but keeps the connection; when isRecording is still set,
     * the timer and AudioRecordManager are stopped too.
     */
    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop: 停止录音但保持WebSocket连接")

        // 只停止录音，不断开WebSocket连接
        stopRealtimeRecognition(true) // 参数表示保持WebSocket连接

        speechRecognizer.stopRecognition()

        if (isRecording) {
            isRecording = false
            stopDurationUpdate()
            audioRecordManager.stopRecording()
        }
    }

    /**
     * BaseActivity's initView(Bundle) hook has no work; setup is done by the private initView()
     * called from onCreate.
     */
    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Like onStop, and also clears the timeout and long-press runnables, hides the recording
     * overlay, resets the hold-to-talk button and calls dismissLoading.
     */
    override fun onPause() {
        super.onPause()
        stopRealtimeRecognition(true)

        // 取消所有超时检查
        cancelRecognitionTimeout()

        // 清理长按检测runnable
        longPressCheckRunnable?.let {
            handler.removeCallbacks(it)
        }
        longPressCheckRunnable = null

        // 停止录音
        if (isRecording) {
            isRecording = false
            stopDurationUpdate()
            binding.layoutRecording.visibility = View.GONE
            binding.animationView.pauseAnimation()

            // 使用 AudioRecordManager 停止录音
            audioRecordManager.stopRecording()
        }

        speechRecognizer.stopRecognition()

        // 重置按钮状态
        binding.btnVoiceInput.isEnabled = true
        updateButtonStateForRecording(false)
        dismissLoading()
    }

    /**
     * 设置识别超时
     */
    private fun setupRecognitionTimeout() {
        // Replaces any earlier timeout with one firing after RECOGNITION_TIMEOUT (120 000 ms) that
        // stops the file recognizer and resets the hold-to-talk button with a message.
        cancelRecognitionTimeout()
        recognitionTimeoutRunnable = Runnable {
            Log.w(TAG, "语音识别超时")
            speechRecognizer.stopRecognition()

            runOnUiThread {
                dismissLoading()
                Toast.makeText(this@VoiceTranslateActivity,
                    getString(R.string.voice_translate_recognition_timeout),
                    Toast.LENGTH_SHORT).show()
                binding.btnVoiceInput.isEnabled = true
                updateButtonStateForRecording(false)
            }
        }
        handler.postDelayed(recognitionTimeoutRunnable!!, RECOGNITION_TIMEOUT)
    }

    /**
     * 取消识别超时
     */
    private fun cancelRecognitionTimeout() {
        // Removes the pending timeout; with none pending it does nothing.
        recognitionTimeoutRunnable?.let {
            handler.removeCallbacks(it)
            recognitionTimeoutRunnable = null
        }
    }

    /**
     * True for a fixed set of Chinese, Latin and typographic punctuation and symbols; letters,
     * digits and whitespace give false.
     */
    private fun isPunctuationChar(char: Char): Boolean {
        // 定义标点符号字符集：包括中英文标点符号常量定义
        val punctuationChars = setOf(
            // 中文常用标点符号
            '，', '。', '！', '？', '；', '：', '"', '"', '（', '）', '【', '】', '《', '》', '、',
            // 中文特殊符号
            '…', '—', '～', '·',
            // 英文标点符号
            ',', '.', '!', '?', ';', ':', '"', '\'',
            '(', ')', '[', ']', '{', '}', '<', '>',
            '-', '_', '/', '\\', '|', '`', '~', '@', '#', '$', '%', '^', '&', '*', '+', '=',
            // 其他常用标点符号和特殊符号
            '¿', '¡', '«', '»', '‹', '›', '„', '‚', '‛', '‟',
            '′', '″', '‴', '‵', '‶', '‷', '※',
            // 其他常用标点符号和编号符号
            '§', '¶', '†', '‡', '•', '‣', '⁃', '◦', '⁌', '⁍', '∙', '○', '●', '◘', '◙'
        )
        return char in punctuationChars
    }

    /**
     * Starts a connection on a background thread for one side; unlike connectWebSocket it leaves
     * isWebSocketConnecting and the recording flags unchanged and only restores the opposite
     * button on failure.
     */
    private fun connectAndStartRecording(isFromSide: Boolean) {
        currentRecordingIsFromSide = isFromSide

        val targetLanguage = if (isFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
        val languageCode = languageCodes[targetLanguage]

        Thread {
            try {
                Log.d(TAG, "开始建立 WebSocket 连接，语言: $languageCode")

                val started = llmAsrClient?.start(languageCode)
                if (started == true) {
                    Log.d(TAG, "WebSocket 连接启动成功，等待连接建立")
                } else {
                    Log.e(TAG, "WebSocket 连接启动失败")
                    runOnUiThread {
                        binding.tips.visibility = View.GONE
                        if (isFromSide) {
                            binding.toLwg.isEnabled = true
                            binding.toLwg.alpha = 1.0f
                        } else {
                            binding.fromLwg.isEnabled = true
                            binding.fromLwg.alpha = 1.0f
                        }
                        Toast.makeText(this@VoiceTranslateActivity, "连接失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "建立连接时出错", e)
                runOnUiThread {
                    binding.tips.visibility = View.GONE
                    if (isFromSide) {
                        binding.toLwg.isEnabled = true
                        binding.toLwg.alpha = 1.0f
                    } else {
                        binding.fromLwg.isEnabled = true
                        binding.fromLwg.alpha = 1.0f
                    }
                    Toast.makeText(this@VoiceTranslateActivity, "连接出错: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * Marks the connection as opening and stores the side before the thread starts, so a tap
     * arriving meanwhile takes the waiting branch and onConnected knows which side to record. The
     * recognition language is the speaking side's language. Failures clear the connecting flag,
     * cancel a waiting tap and restore the opposite button.
     */
    private fun connectWebSocket(isFromSide: Boolean) {
        Log.d(TAG, "准备建立新的 WebSocket 连接")

        isWebSocketConnected = false
        isWebSocketConnecting = true
        currentRecordingIsFromSide = isFromSide

        // 获取当前语言设置
        val targetLanguage = if (isFromSide) {
            selectedFromLanguageIndex // 讯飞API支持的语言索引
        } else {
            selectedToLanguageIndex   // 讯飞API支持的语言索引
        }
        val languageCode = languageCodes[targetLanguage]

        // 在后台线程中建立连接
        Thread {
            try {
                Log.d(TAG, "开始建立 WebSocket 连接，语言: $languageCode")

                // true only means the attempt began; onConnected reports the open connection. A
                // null client gives null and takes the failure branch.
                val started = llmAsrClient?.start(languageCode)
                if (started == true) {
                    Log.d(TAG, "WebSocket 连接启动成功，等待连接建立")
                } else {
                    Log.e(TAG, "WebSocket 连接启动失败")
                    isWebSocketConnecting = false

                    // 连接失败，恢复按钮状态
                    runOnUiThread {
                        if (!isRecording) {
                            isRecordingFrom = false
                            isRecordingTo = false
                        }
                        binding.tips.visibility = View.GONE

                        // 恢复按钮状态
                        if (isFromSide) {
                            binding.toLwg.isEnabled = true
                            binding.toLwg.alpha = 1.0f
                        } else {
                            binding.fromLwg.isEnabled = true
                            binding.fromLwg.alpha = 1.0f
                        }

                        Toast.makeText(this@VoiceTranslateActivity, "连接失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "建立连接时出错", e)
                isWebSocketConnecting = false

                // 连接出错，恢复按钮状态
                runOnUiThread {
                    if (!isRecording) {
                        isRecordingFrom = false
                        isRecordingTo = false
                    }
                    binding.tips.visibility = View.GONE

                    // 恢复按钮状态
                    if (isFromSide) {
                        binding.toLwg.isEnabled = true
                        binding.toLwg.alpha = 1.0f
                    } else {
                        binding.fromLwg.isEnabled = true
                        binding.fromLwg.alpha = 1.0f
                    }

                    Toast.makeText(this@VoiceTranslateActivity, "连接出错: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * Creates the client with its AsrConfig, attaches sparkChainAsrCallback and gets the streaming
     * recorder; an exception is logged and leaves llmAsrClient null.
     */
    private fun initSparkChainASR() {
        try {
            llmAsrClient = SparkChainLLMAsrClient(
                "YOUR_APP_ID",
                "YOUR_API_KEY",
                "YOUR_API_SECRET"
            ).apply {
                // 配置ASR参数
                updateAsrConfig(
                    SparkChainLLMAsrClient.AsrConfig(
                        false,
                        null,
                        "text",
                        "1"
                    )
                )
            }

            // 设置回调
            llmAsrClient?.setCallback(sparkChainAsrCallback)

            // 初始化AudioRecorderManager用于录音回调
            audioRecorderManager = AudioRecorderManager.getInstance()

            Log.d(TAG, "SparkChain大模型版ASR初始化成功")

        } catch (e: Exception) {
            Log.e(TAG, "初始化SparkChain大模型版ASR失败", e)
        }
    }

    /**
     * 判断文本是否为有意义的文本
     * 有意义的文本定义为：除去标点符号、空格、换行符后还有其他字符
     * @param text 待判断的文本内容
     * @return 如果文本有意义返回true，否则返回false
     */
    private fun ismeaningful(text: String): Boolean {
        // 如果文本完全为空，则认为无意义
        if (text.isEmpty()) {
            // Empty text, or text made only of 。，！？.,!? and whitespace, is not meaningful.
            // Example: "？ " gives false and "好。" gives true.
            return false
        }
        // 使用正则表达式移除所有标点符号、空格(包括各种空白字符)和换行符
        // \s匹配所有空白字符(空格、制表符、换行符等)
        val cleaned = text.replace("[。，！？.,!?\\s]".toRegex(), "")
        // 如果清理后还有剩余字符，则认为文本有意义，否则无意义
        return cleaned.isNotEmpty()
    }

    /**
     * 移除文本中的标点符号
     * 使用正则表达式过滤掉各种中英文标点符号和空格字符
     * @param text 待处理的文本字符串
     * @return 移除标点符号后的纯文本字符串
     */
    private fun removePunctuation(text: String): String {
        // 移除常见标点符号：包括中英文逗号、句号、感叹号、问号等符号
        return text.replace("[，。！？、；：\\\"\\\"''（）【】《》〈〉「」『』〔〕〖〗〘〙〚〛…—～·.,!?\\s]".toRegex(), "")
    }

    /**
     * One row of the conversation. isFromSide picks the left or right layout, and the language
     * indices are those given at creation (the current selection, or the sender's for received
     * cards), which playback and the play-button checks read later.
     */
    data class TranslationResult(
        val originalText: String,
        val translatedText: String,
        val isRecognizing: Boolean = false,
        val isFromSide: Boolean = true,  // true = 左边说话，false = 右边说话
        val fromLanguageIndex: Int = 0,
        val toLanguageIndex: Int = 1
    )

    /**
     * A queued translation piece with the card it belongs to and the side that decides its target
     * language.
     */
    private data class PendingSegment(
        val text: String,
        val resultIndex: Int,
        val isFromSide: Boolean
    )

    /**
     * Inner adapter over translationResults; it reads the activity's list and language arrays and
     * calls its clipboard, animation and speech helpers.
     */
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

            /**
             * Shows only the speaker's side. Empty texts show the recognizing or translating
             * placeholders while the card is recognizing and are hidden otherwise; play and copy
             * appear once the card is finished and translated.
             */
            fun bind(result: TranslationResult) {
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

                    ivLeftCopy.setOnClickListener {
                        if (result.translatedText.isNotEmpty()) {
                            copyToClipboard(result.translatedText)
                            Toast.makeText(this@VoiceTranslateActivity, getString(R.string.translate_copied), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // 检查目标语言是否支持 TTS
                    val toLanguageCode = languageCodes[result.toLanguageIndex]
                    // Left-side play is disabled for mn, ko and tr targets; bg is not in this
                    // list, and speakText stops on bg instead.
                    val toLanguageNotSupported = toLanguageCode == "mn" || toLanguageCode == "ko" || toLanguageCode == "tr"
                    
                    ivLeftPlay.isEnabled = !toLanguageNotSupported
                    ivLeftPlay.alpha = if (toLanguageNotSupported) 0.3f else 1.0f

                    // The listener captures the result bound now; a copy() followed by
                    // notifyItemChanged rebinds it with the new text.
                    ivLeftPlay.setOnClickListener {
                        if (result.translatedText.isNotEmpty() && !toLanguageNotSupported) {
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
                    // Right-side play checks the card's from language, which is the target for
                    // to-side speech, and also excludes bg.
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
            val view = layoutInflater.inflate(R.layout.item_translation_result, parent, false)
            return ViewHolder(view)
        }

        /**
         * Binds by position into translationResults, so the list must only change together with
         * its notifications.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(translationResults[position])
        }

        override fun getItemCount(): Int = translationResults.size
    }
}
