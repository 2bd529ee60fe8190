/*
 * Records microphone audio to a timestamped PCM file, hands the finished file to the shared speech
 * recognizer with the chosen source language, and passes each recognized text to the translation
 * helper with the chosen target language. A record tap checks permissions and starts the recorder.
 * The recorder's callbacks, all posted to the main looper, arm or cancel a timeout, update the
 * button and result views, and start recognition once the recording completes. The isRecording
 * flag, the timeout flag and the two language indices are shared by the listeners, callbacks and
 * lifecycle methods. Playback converts the PCM file to a WAV copy first, and onDestroy releases
 * the recorder, recognizer and player.
 */
package com.almevio.main.ui.voice

import android.Manifest
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.hjq.permissions.XXPermissions
import com.almevio.common.dialog.MessageDialog
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceRecognitionBinding
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.XunfeiSpeechRecognizer
import com.almevio.main.utils.audio.AudioRecordManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class VoiceRecognitionActivity : AppCompatActivity() {
    private val TAG = "VoiceRecognitionActivity"

    private lateinit var binding: ActivityVoiceRecognitionBinding
    private lateinit var audioRecordManager: AudioRecordManager
    private var mediaPlayer: MediaPlayer? = null

    // 录音相关变量
    private var isRecording = false
    /**
     * Set in onRecordingStarted; playAudio returns early while it is still null, so nothing can
     * play before a first recording has started.
     */
    private var currentAudioFile: File? = null
    /**
     * Holds the latest text the recognizer reported. The target spinner re-translates only when
     * the shown text still equals it, so status or error text written into the same view is not
     * sent for translation.
     */
    private var lastRecognitionResult = ""

    // 语言选择相关
    private val languages = arrayOf("中文", "英语", "日文", "韩文")
    /**
     * Runs parallel to languages: one index picks both the display name and the code passed to the
     * recognizer and translator, so the two arrays must keep the same length and order.
     */
    private val languageCodes = arrayOf("cn", "en", "ja", "ko")

    /**
     * Source starts at 0 and target at 1, so the two spinners never begin on the same language.
     */
    private var selectedSourceLanguageIndex = 0
    private var selectedTargetLanguageIndex = 1

    // 讯飞语音识别器
    private val speechRecognizer = XunfeiSpeechRecognizer.getInstance()

    // 超时管理
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set to true by the timeout runnable and reset only when a new recording starts. While it is
     * true, the completed-recording path and every recognizer callback drop their results.
     */
    private val isRecognitionTimedOut = AtomicBoolean(false)
    /**
     * Kept so cancelRecognitionTimeout can remove this exact pending runnable from mainHandler.
     */
    private var recognitionTimeoutRunnable: Runnable? = null
    private val recognitionTimeoutMillis = 30000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoiceRecognitionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The binding is inflated first because every listener set up in initView reads or writes
        // its views.
        initView()
        initAudioRecorder()
        initSpeechRecognizer()
    }


    private fun initView() {
        // 返回按钮点击事件
        binding.ivBack.setOnClickListener { finish() }

        // 源语言选择
        val sourceLanguageAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            languages
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        binding.spinnerSourceLanguage.adapter = sourceLanguageAdapter
        binding.spinnerSourceLanguage.setSelection(selectedSourceLanguageIndex)

        // A source change clears both results, since recognition ran in the old source language,
        // whereas a target change re-translates the current text instead.
        binding.spinnerSourceLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                selectedSourceLanguageIndex = position
                Log.d(TAG, "选择源语言: ${languages[position]}, 代码: ${languageCodes[position]}")

                // 检查源语言和目标语言是否相同
                if (selectedSourceLanguageIndex == selectedTargetLanguageIndex) {
                    // Moves the target to the next language, wrapping around: with four languages,
                    // picking source 3 while the target is 3 sets the target to (3 + 1) % 4 = 0.
                    selectedTargetLanguageIndex = (selectedSourceLanguageIndex + 1) % languages.size
                    binding.spinnerTargetLanguage.setSelection(selectedTargetLanguageIndex)
                }

                // 清空结果
                clearResults()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 目标语言选择
        val targetLanguageAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            languages
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        binding.spinnerTargetLanguage.adapter = targetLanguageAdapter
        binding.spinnerTargetLanguage.setSelection(selectedTargetLanguageIndex)

        binding.spinnerTargetLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                selectedTargetLanguageIndex = position
                Log.d(TAG, "选择目标语言: ${languages[position]}, 代码: ${languageCodes[position]}")

                // 检查源语言和目标语言是否相同
                if (selectedSourceLanguageIndex == selectedTargetLanguageIndex) {
                    selectedSourceLanguageIndex = (selectedTargetLanguageIndex + 1) % languages.size
                    binding.spinnerSourceLanguage.setSelection(selectedSourceLanguageIndex)
                }

                // 若当前有识别结果，根据新的目标语言重新翻译
                val currentResult = binding.tvRecognitionResult.text.toString()
                // The placeholder check and the equality with lastRecognitionResult keep status
                // and error messages from being translated; an empty view skips translation too.
                if (currentResult.isNotEmpty() && currentResult != "正在识别中..." && currentResult == lastRecognitionResult) {
                    translateText(currentResult)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 录音按钮点击事件
        binding.btnStartRecord.setOnClickListener {
            // The button switches before the work starts, so it reflects the tap at once; a denied
            // permission or a failed recorder start sets it back.
            if (isRecording) {
                // 更新UI
                updateRecordButtonUI(false)
                stopRecording()
            } else {
                // 更新UI
                updateRecordButtonUI(true)
                checkPermissionAndStartRecording()
            }
        }

        // 播放录音按钮点击事件
        binding.btnPlay.setOnClickListener {
            playAudio()
        }

        // 初始状态
        binding.btnStartRecordTxt.text = "开始识别"
        // Playback stays disabled until a recording completes, because no audio file exists before
        // then.
        binding.btnPlay.isEnabled = false
    }

    /**
     * 更新录音按钮UI
     */
    private fun updateRecordButtonUI(recording: Boolean) {
        if (recording) {
            binding.btnStartRecord.setBackgroundResource(R.drawable.icon_zantingly)
            binding.btnStartRecordTxt.text = "停止识别"
        } else {
            binding.btnStartRecord.setBackgroundResource(R.drawable.icon_ksluyin)
            binding.btnStartRecordTxt.text = "开始识别"
        }
    }

    /**
     * 清空识别结果和翻译结果
     */
    private fun clearResults() {
        binding.tvRecognitionResult.text = ""
        binding.tvTranslationResult.text = ""
    }

    /**
     * 初始化音频录制管理器
     */
    private fun initAudioRecorder() {
        // The recorder is a shared singleton, so init and the callback are set here in onCreate,
        // before any record tap can reach startRecording.
        audioRecordManager = AudioRecordManager.getInstance()
        audioRecordManager.init(this)

        audioRecordManager.setRecordManagerCallback(object : AudioRecordManager.RecordManagerCallback {
            override fun onRecordingStarted(outputFile: File) {
                // Every callback posts to the main looper, so view and field changes happen on the
                // main thread whichever thread the recorder reports from. The timeout is armed,
                // and its flag reset, here, so the results of the recording are not discarded.
                mainHandler.post {
                    currentAudioFile = outputFile
                    Log.d(TAG, "录音开始，文件路径: ${outputFile.absolutePath}")
                    binding.btnStartRecordTxt.text = "正在识别中..."
                    binding.btnPlay.isEnabled = false
                    clearResults()

                    // 设置超时检测
                    setupRecognitionTimeout()
                }
            }

            // The pending timeout is cancelled before the flag is read, so a recording stopped
            // within the limit goes on to recognition, while one the timeout stopped does not.
            override fun onRecordingCompleted(outputFile: File, durationMs: Long) {
                mainHandler.post {
                    Log.d(TAG, "录音完成，时长: ${durationMs}ms")

                    // 取消超时
                    cancelRecognitionTimeout()

                    // 更新UI
                    updateRecordButtonUI(false)
                    binding.btnStartRecordTxt.text = "识别完成，时长: ${formatDuration(durationMs)}"
                    binding.btnPlay.isEnabled = true

                    // 不管源语言和目标语言是否相同，都进行语音识别（文件此时已写完）
                    if (!isRecognitionTimedOut.get()) {
                        startRealtimeRecognition(outputFile)
                    }
                }
            }

            override fun onRecordingCanceled() {
                mainHandler.post {
                    Log.d(TAG, "录音取消")

                    // 取消超时
                    cancelRecognitionTimeout()

                    // 更新UI
                    updateRecordButtonUI(false)
                    binding.btnStartRecordTxt.text = "识别已取消"
                    binding.btnPlay.isEnabled = false
                }
            }

            override fun onRecordingFailed(errorMessage: String) {
                mainHandler.post {
                    Log.e(TAG, "录音失败: $errorMessage")

                    // 取消超时
                    cancelRecognitionTimeout()

                    // 更新UI
                    updateRecordButtonUI(false)
                    binding.btnStartRecordTxt.text = "识别失败: $errorMessage"
                    binding.btnPlay.isEnabled = false
                    Toast.makeText(this@VoiceRecognitionActivity, "识别失败: $errorMessage", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onRecordingProgress(durationMs: Long, amplitude: Int) {
                // 可以在此更新录音进度
            }
        })
    }

    /**
     * 设置语音识别超时
     */
    private fun setupRecognitionTimeout() {
        // 重置超时状态
        isRecognitionTimedOut.set(false)

        // 创建超时任务
        recognitionTimeoutRunnable = Runnable {
            // Runs on the main looper 60 seconds after recording starts and acts only while a
            // recording is still on. getAndSet marks the timeout and tests it in one step, so a
            // second run would do nothing.
            if (isRecording && !isRecognitionTimedOut.getAndSet(true)) {
                Log.w(TAG, "语音识别超时，强制停止")
                mainHandler.post {
                    Toast.makeText(this@VoiceRecognitionActivity, "识别超时，已停止", Toast.LENGTH_SHORT).show()
                    updateRecordButtonUI(false)
                    // This clears isRecording and stops the recorder and recognizer; the
                    // recorder's completed callback then sees the timed-out flag and skips
                    // recognition.
                    stopRecording()

                    // 检查是否已有识别结果
                    val currentResult = binding.tvRecognitionResult.text.toString()
                    // Only an empty view or the in-progress placeholder is replaced, so text
                    // already recognized stays visible.
                    if (currentResult.isEmpty() || currentResult == "正在识别中...") {
                        binding.tvRecognitionResult.text = "未能识别出语音内容，请重试"
                    }
                }
            }
        }

        // 设置超时任务
        mainHandler.postDelayed(recognitionTimeoutRunnable!!, 60000)  // 60秒超时
    }

    /**
     * 取消语音识别超时
     */
    private fun cancelRecognitionTimeout() {
        // Clearing the field after removal makes a second call a no-op.
        recognitionTimeoutRunnable?.let {
            mainHandler.removeCallbacks(it)
            recognitionTimeoutRunnable = null
        }
    }

    /**
     * 初始化讯飞语音识别器
     */
    private fun initSpeechRecognizer() {
        speechRecognizer.init()
    }

    /**
     * 检查权限并开始录音
     */
    private fun checkPermissionAndStartRecording() {
        // RECORD_AUDIO永远需要权限
        val list = mutableListOf<String>()
        list.add(Manifest.permission.RECORD_AUDIO)
        // WRITE_EXTERNAL_STORAGE is requested unless both the device and the app's target SDK are
        // at TIRAMISU or higher. RECORD_AUDIO and READ_PHONE_STATE are requested in every case.
        list.addAll(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) emptyList<String>() else {
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        })
        list.add(Manifest.permission.READ_PHONE_STATE)
        // startRecording is called only from onGranted, so recording starts only after the helper
        // reports the grant.
        PermissionHelper.with(this)
            .permissions(*list.toTypedArray())
            .setCustomTitle(getString(R.string.permission_record_audio_title))
            .setCustomMessage(getString(R.string.permission_record_audio_message))
            .onGranted {
                startRecording()
            }
            .onDenied {
                //拒绝了权限就将按钮图标变为开始录音，并提示前往设置
                updateRecordButtonUI(false)
                showPermissionDialog()
            }
            .request()

    }

    /**
     * 提示需要录音权限，确认后跳转到权限设置页
     */
    private fun showPermissionDialog(){
        MessageDialog.Builder(this)
            .setTitle(getString(com.almevio.common.R.string.dialog_tips_title))
            .setMessage("需要录音权限才能使用此功能")
            .setCancelable(false)
            .setConfirm(getString(com.almevio.common.R.string.default_confirm))
            .setCancel(getString(com.almevio.common.R.string.default_cancel))
            .setonConfirmListener {
                // Opens the system permission settings for this app, where the user can grant the
                // denied permissions.
                XXPermissions.startPermissionActivity(this)
            }
            .setonCancelListener {

            }
            .show()
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // Set before the recorder starts, so the timeout runnable and stopRecording treat a
        // recording as in progress; it is reset if the start fails.
        isRecording = true
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The .pcm extension matters: playAudio swaps it for .wav when it makes its playable copy
        // next to this file.
        val fileName = "VOICE_$timestamp.pcm"

        if (!audioRecordManager.startRecording(fileName, false)) {
            isRecording = false
            updateRecordButtonUI(false)
            binding.tvRecognitionResult.text = "启动录音失败，请检查麦克风权限"
        }
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        // The guard means repeated stop requests from a tap, the timeout or onPause stop the
        // recorder and recognizer only once per recording.
        if (!isRecording) return

        isRecording = false
        audioRecordManager.stopRecording()

        // 停止讯飞语音识别
        speechRecognizer.stopRecognition()
    }

    /**
     * 开始实时语音识别
     */
    private fun startRealtimeRecognition(audioFile: File) {
        // 更新UI显示
        binding.tvRecognitionResult.text = "正在识别中..."

        // 获取源语言代码
        val sourceLanguageCode = languageCodes[selectedSourceLanguageIndex]

        // 确保音频文件存在
        if (!audioFile.exists()) {
            // A missing file leaves recognition unstarted and replaces the placeholder with a
            // storage error message.
            Log.e(TAG, "音频文件不存在: ${audioFile.absolutePath}")
            mainHandler.post {
                binding.tvRecognitionResult.text = "录音文件创建失败，请检查存储权限"
                updateRecordButtonUI(false)
            }
            return
        }

        // 调用讯飞语音识别器进行实时识别
        speechRecognizer.startRecognition(audioFile, object : XunfeiSpeechRecognizer.SpeechRecognitionCallback {
            // Each result replaces the shown text and starts a new translation; translateText
            // drops a reply once the shown text no longer matches what was sent.
            override fun onResult(result: String) {
                mainHandler.post {
                    // 检查是否已超时
                    if (!isRecognitionTimedOut.get()) {
                        lastRecognitionResult = result
                        binding.tvRecognitionResult.text = result
                        if (result.isNotEmpty()) {
                            // 识别结果不为空时，进行翻译
                            translateText(result)
                        }
                    }
                }
            }

            override fun onError(code: Int, message: String) {
                mainHandler.post {
                    Log.e(TAG, "识别错误: $code, $message")
                    if (!isRecognitionTimedOut.get()) {
                        binding.tvRecognitionResult.text = "识别失败: $message"
                        Toast.makeText(this@VoiceRecognitionActivity, "识别失败: $message", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Playback is re-enabled only when recognition finishes without a timeout.
            override fun onComplete() {
                mainHandler.post {
                    Log.d(TAG, "识别完成")
                    if (!isRecognitionTimedOut.get()) {
                        // 识别完成后启用播放按钮
                        binding.btnPlay.isEnabled = true
                    }
                }
            }
        }, sourceLanguageCode)
    }

    /**
     * 翻译文本
     */
    private fun translateText(text: String) {
        // 显示翻译中
        binding.tvTranslationResult.text = "正在翻译中..."

        // 获取源语言和目标语言代码
        val sourceLanguageCode = languageCodes[selectedSourceLanguageIndex]
        // Both codes are read when the call is made, so a later target change goes through the
        // spinner listener to translate again with the new code.
        val targetLanguageCode = languageCodes[selectedTargetLanguageIndex]

        NiuTranslationHelper.translateWithExactLanguage(text, sourceLanguageCode, targetLanguageCode) { success, result ->
            // A later recognition result may have replaced the text while this one was translated.
            if (binding.tvRecognitionResult.text.toString() == text) {
                // A failed reply, or a successful one with null or empty text, shows the
                // translate_failed string instead.
                binding.tvTranslationResult.text = if (success && !result.isNullOrEmpty()) result else getString(R.string.translate_failed)
            }
        }
    }

    /**
     * 播放录音
     */
    private fun playAudio() {
        // Returns silently when nothing has been recorded yet.
        val audioFile = currentAudioFile ?: return

        try {
            // One player is reused: it is created on first use and reset before every later play,
            // so setDataSource can be called again.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            } else {
                mediaPlayer?.reset()
            }

            // MediaPlayer cannot play raw PCM, so the recording is played as a WAV copy.
            val wavFile = File(audioFile.parentFile, audioFile.nameWithoutExtension + ".wav")
            // A false return from the conversion becomes an IOException, so the catch below
            // reports it like any other playback error.
            if (!audioRecordManager.convertPcmToWav(audioFile.absolutePath, wavFile.absolutePath)) throw java.io.IOException(wavFile.name)
            mediaPlayer?.setDataSource(wavFile.absolutePath)
            mediaPlayer?.prepare()
            mediaPlayer?.setOnCompletionListener {
                // 播放完成的回调
            }
            mediaPlayer?.start()
        } catch (e: Exception) {
            Log.e(TAG, "播放录音失败", e)
            Toast.makeText(this, "播放录音失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 格式化时长为可读字符串
     */
    private fun formatDuration(durationMs: Long): String {
        // Integer division drops the fraction: 59999 ms gives 59 秒, and 125000 ms gives 2 分 5 秒.
        val seconds = durationMs / 1000
        return if (seconds < 60) {
            "$seconds 秒"
        } else {
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            "$minutes 分 $remainingSeconds 秒"
        }
    }

    /**
     * Leaving the screen stops an active recording the same way a tap does; the recorder's
     * completed callback then decides whether recognition starts.
     */
    override fun onPause() {
        super.onPause()
        // 当活动不再可见时，停止录音
        if (isRecording) {
            // 更新UI
            updateRecordButtonUI(false)
            stopRecording()
        }
    }

    /**
     * The timeout is cancelled before the recorder and recognizer are released, so its delayed
     * runnable cannot call into them afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        PermissionHelper.with(this@VoiceRecognitionActivity).onDestroy()
        // 取消超时
        cancelRecognitionTimeout()

        // 释放资源
        audioRecordManager.release()
        speechRecognizer.destroy()
        // The player is released and cleared here because it is kept across plays rather than
        // freed when playback finishes.
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
