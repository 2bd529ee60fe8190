package com.almevio.main.ui.translate

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.AudioRecorderManager
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.XunfeiWebApiRecognizer
import com.almevio.main.utils.audio.AudioRecordManager

// Excerpt of VoiceTranslateActivity. This part covers recognition timeouts, the
// WebSocket connection and failure handling, the SparkChain ASR setup, text
// cleanup, and punctuation checks. Members used here but declared elsewhere:
//   private val languageCodes: Array<String>
//   private fun updateButtonStateForRecording(isRecording: Boolean)
//   private fun stopRealtimeRecognition(keepConnection: Boolean)
//   private fun stopDurationUpdate()
// RECOGNITION_TIMEOUT and sparkChainAsrCallback are initialized elsewhere in the class.
class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding

    /**
     * Runnables posted here run on the UI thread and survive pauses unless removed, which is why
     * onPause removes them.
     */
    private val handler = Handler(Looper.getMainLooper())
    // 定义长按时延迟检测的Runnable对象，用于处理长按事件
    private var longPressCheckRunnable: Runnable? = null

    private val speechRecognizer = XunfeiWebApiRecognizer.getInstance()

    private var isRecording = false
    private var isWebSocketConnected = false
    private var isWebSocketConnecting = false

    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1

    private var recognitionTimeoutRunnable: Runnable? = null
    private val RECOGNITION_TIMEOUT: Long

    private var currentRecordingIsFromSide = false // 记录当前录音来源

    private val sparkChainAsrCallback: SparkChainLLMAsrClient.AsrCallback
    private lateinit var audioRecordManager: AudioRecordManager
    private var audioRecorderManager: AudioRecorderManager? = null
    private var llmAsrClient: SparkChainLLMAsrClient? = null

    override fun onStop() {
        super.onStop()
        Log.d(getTAG(), "onStop: 停止录音但保持WebSocket连接")

        // 只停止录音，不断开WebSocket连接
        stopRealtimeRecognition(true) // 参数表示保持WebSocket连接

        // Recognition is stopped even when no local recording is active.
        speechRecognizer.stopRecognition()

        // The flag is cleared first, and the duration update and recorder are only stopped when a
        // recording was running.
        if (isRecording) {
            isRecording = false
            stopDurationUpdate()
            audioRecordManager.stopRecording()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onPause() {
        super.onPause()
        // The WebSocket connection is kept open here, as in onStop. Only recording and recognition
        // stop.
        stopRealtimeRecognition(true)

        // 取消所有超时检查
        cancelRecognitionTimeout()

        // 清理长按检测runnable
        longPressCheckRunnable?.let {
            handler.removeCallbacks(it)
        }
        // Nulling the field after removing its callback lets later code treat the long press as no
        // longer pending.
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
        // Hides any loading shown by a timeout or connection attempt that was cut short by the
        // pause.
        dismissLoading()
    }

    /**
     * 设置识别超时
     */
    private fun setupRecognitionTimeout() {
        // Clears any earlier timeout first. Otherwise a stale runnable would still fire and stop a
        // newer recognition.
        cancelRecognitionTimeout()
        recognitionTimeoutRunnable = Runnable {
            Log.w(getTAG(), "语音识别超时")
            speechRecognizer.stopRecognition()

            // The runnable already runs on the main thread, so runOnUiThread executes this block
            // at once rather than queuing it.
            runOnUiThread {
                dismissLoading()
                Toast.makeText(this@VoiceTranslateActivity,
                    getString(R.string.voice_translate_recognition_timeout),
                    Toast.LENGTH_SHORT).show()
                binding.btnVoiceInput.isEnabled = true
                updateButtonStateForRecording(false)
            }
        }
        // The handler is bound to the main looper, so the timeout fires on the UI thread. A run of
        // setupRecognitionTimeout replaces the pending timeout instead of adding a second one.
        handler.postDelayed(recognitionTimeoutRunnable!!, RECOGNITION_TIMEOUT)
    }

    /**
     * 取消识别超时
     */
    private fun cancelRecognitionTimeout() {
        recognitionTimeoutRunnable?.let {
            handler.removeCallbacks(it)
            // The reference is cleared only after its callback is removed. A null value means no
            // timeout is pending.
            recognitionTimeoutRunnable = null
        }
    }

    /**
     * The set is rebuilt on every call and only tests a single character.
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
     * Unlike connectWebSocket, this path never touches isWebSocketConnected or
     * isWebSocketConnecting.
     */
    private fun connectAndStartRecording(isFromSide: Boolean) {
        currentRecordingIsFromSide = isFromSide

        val targetLanguage = if (isFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
        // The selected index must lie within languageCodes, otherwise this throws before any
        // thread starts. The defaults are 0 and 1.
        val languageCode = languageCodes[targetLanguage]

        Thread {
            try {
                Log.d(getTAG(), "开始建立 WebSocket 连接，语言: $languageCode")

                // A null client yields null rather than false. The comparison against true
                // therefore sends a missing or failed client into the failure branch. A true
                // result leaves the UI unchanged.
                val started = llmAsrClient?.start(languageCode)
                if (started == true) {
                    Log.d(getTAG(), "WebSocket 连接启动成功，等待连接建立")
                } else {
                    Log.e(getTAG(), "WebSocket 连接启动失败")
                    runOnUiThread {
                        binding.tips.visibility = View.GONE
                        // The button re-enabled is the opposite side's: toLwg when recording from
                        // the "from" side, fromLwg otherwise.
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
                Log.e(getTAG(), "建立连接时出错", e)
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


    private fun connectWebSocket(isFromSide: Boolean) {
        Log.d(getTAG(), "准备建立新的 WebSocket 连接")

        // Both flags are set before the background thread starts. The failure and exception paths
        // reset isWebSocketConnecting to false, while a successful start leaves it true.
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
                Log.d(getTAG(), "开始建立 WebSocket 连接，语言: $languageCode")

                val started = llmAsrClient?.start(languageCode)
                if (started == true) {
                    Log.d(getTAG(), "WebSocket 连接启动成功，等待连接建立")
                } else {
                    Log.e(getTAG(), "WebSocket 连接启动失败")
                    isWebSocketConnecting = false

                    // 连接失败，恢复按钮状态
                    runOnUiThread {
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
                Log.e(getTAG(), "建立连接时出错", e)
                isWebSocketConnecting = false

                // 连接出错，恢复按钮状态
                runOnUiThread {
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


    private fun initSparkChainASR() {
        try {
            // Any exception is caught and logged here, which can leave llmAsrClient null. Later
            // start calls then take the failure branch.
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
                        "1",
                        2,
                        null
                    )
                )
            }

            // 设置回调
            llmAsrClient?.setCallback(sparkChainAsrCallback)

            // 初始化AudioRecorderManager用于录音回调
            audioRecorderManager = AudioRecorderManager.getInstance()

            Log.d(getTAG(), "SparkChain大模型版ASR初始化成功")

        } catch (e: Exception) {
            Log.e(getTAG(), "初始化SparkChain大模型版ASR失败", e)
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
            // Only 。，！？.,!? and whitespace are stripped after this check. So "。 !" is not
            // meaningful, while "、" or "…" counts as meaningful.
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

    companion object

}
