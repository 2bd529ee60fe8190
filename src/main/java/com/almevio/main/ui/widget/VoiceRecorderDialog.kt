/*
 * Shows a bottom-anchored dialog that starts recording a voice clip as soon as it is created, can
 * optionally transcribe the clip, and hands the file back through OnVoiceRecordListener. onCreate
 * binds the views, registers a callback on the shared AudioRecordManager, then checks for the
 * microphone permission (and, below API 33, the storage permission) before it starts. The
 * manager's callbacks drive the state: progress updates the wave view and the duration, completion
 * stores the file path and may start recognition, and cancel or failure clears the path and closes
 * the dialog. The send button has two roles: it first stops the recording, and once a path exists
 * it delivers it. A main-thread handler refreshes the elapsed-time label every 100 ms.
 */
package com.almevio.main.ui.widget

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.XunfeiSpeechRecognizer
import com.almevio.main.utils.audio.AudioRecordManager
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * activity is used only to run the permission request; without it, a missing permission disables
 * send and shows a toast instead.
 */
class VoiceRecorderDialog(context: Context, private val activity: Activity? = null) : Dialog(context) {

    // UI组件
    private lateinit var tvTitle: TextView
    private lateinit var tvTips: TextView  
    private lateinit var tvTime: TextView
    private lateinit var tvTranscriptionResult: TextView
    private lateinit var voiceWaveView: LineWaveVoiceView
    private lateinit var btnCancel: Button
    private lateinit var btnSend: Button

    // 音频录制管理器
    private val audioRecordManager = AudioRecordManager.getInstance()
    
    // 录音文件和状态
    private var recordFilePath: String? = null
    /**
     * Set by the manager's progress and completion callbacks, so the duration reported on send is
     * the manager's figure; the time label uses its own wall-clock start instead.
     */
    private var recordDuration: Long = 0 // 毫秒
    private var isTranscriptionEnabled: Boolean = false
    /**
     * Filled asynchronously by recognition results, each replacing the last; send passes it only
     * when transcription is enabled and the text is non-empty, otherwise null.
     */
    private var transcriptionText: String = ""
    
    // 录音控制
    private var recordStartTime = 0L
    /**
     * True only between a successful startRecording and a stop, cancel or failure; both buttons
     * and the time label branch on it.
     */
    private var isRecording = false

    private var recordListener: OnVoiceRecordListener? = null

    // 定时更新录音时间
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 100 ms on the main looper until removeCallbacks is called; once
     * isRecording is false it keeps running but draws nothing, until updateUIForRecordingStopped
     * or onDetachedFromWindow removes it.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            updateRecordTimeUI()
            handler.postDelayed(this, 100)
        }
    }

    interface OnVoiceRecordListener {
        /**
         * 语音录制成功
         * @param file 录音文件
         * @param duration 录音时长(毫秒)
         * @param transcription 转录文本（如果启用了转录功能且转录成功）
         */
        fun onVoiceRecordSuccess(file: File, duration: Long, transcription: String?)

        /**
         * 语音录制取消
         */
        fun onVoiceRecordCancel()
        
        /**
         * 语音录制失败
         */
        fun onVoiceRecordError(error: String)
    }

    fun setOnVoiceRecordListener(listener: OnVoiceRecordListener) {
        this.recordListener = listener
    }

    companion object {
        const val REQUEST_RECORD_AUDIO_PERMISSION = 200
    }

    /**
     * 设置是否启用转录功能
     * @param enable 是否启用
     * @param rtAsrApiKey 实时ASR服务的API密钥
     */
    fun enableTranscription(enable: Boolean, rtAsrApiKey: String? = null) {
        // Both conditions must hold, so enable=true with a null or empty key leaves transcription
        // off. The visibility changes here only once the views exist; before onCreate, initViews
        // hides the result view anyway.
        this.isTranscriptionEnabled = enable && !rtAsrApiKey.isNullOrEmpty()
        if (::tvTranscriptionResult.isInitialized) {
            tvTranscriptionResult.visibility = if (isTranscriptionEnabled) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.widget_voice_recorder)
        
        // 设置对话框窗口属性
        window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        
        // Views must be bound before the listeners and the manager callback touch them, and the
        // callback is registered before recording can start, so onRecordingStarted can update the
        // UI.
        initViews()
        initListeners()
        setupAudioRecordManager()
        checkPermissionAndRecord() // 初始化后检查权限并开始录制
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tv_title)
        tvTips = findViewById(R.id.tv_tips)
        tvTime = findViewById(R.id.tv_time)
        tvTranscriptionResult = findViewById(R.id.tv_transcription_result)
        voiceWaveView = findViewById(R.id.voice_wave_view)
        btnCancel = findViewById(R.id.btn_cancel)
        btnSend = findViewById(R.id.btn_send)
        
        // 初始状态下转录结果不可见
        tvTranscriptionResult.visibility = View.GONE
    }

    private fun initListeners() {
        btnCancel.setOnClickListener {
            // Cancelling the manager here can also trigger onRecordingCanceled, which dismisses
            // the dialog as well.
            if (isRecording) {
                audioRecordManager.cancelRecording()
                isRecording = false
            }
            recordListener?.onVoiceRecordCancel()
            dismiss()
        }

        btnSend.setOnClickListener {
            // The first tap while recording only requests a stop; a later tap sends, after
            // onRecordingCompleted has set recordFilePath. A tap with neither a recording nor a
            // path does nothing.
            if (isRecording) {
                // 如果正在录音，点击发送按钮会停止录音
                stopRecording()
            } else if (recordFilePath != null) {
                // 如果已经有录音文件，发送录音
                val file = File(recordFilePath!!)
                // A missing file still closes the dialog, but reports no success.
                if (file.exists()) {
                    recordListener?.onVoiceRecordSuccess(
                        file, 
                        recordDuration, 
                        if (isTranscriptionEnabled && transcriptionText.isNotEmpty()) transcriptionText else null
                    )
                }
                dismiss()
            }
        }
        
        // 设置取消监听
        setCanceledOnTouchOutside(false) // 不允许点击外部空白处取消
        // A back press only cancels the manager; it does not call onVoiceRecordCancel directly.
        setOnCancelListener {
            if (isRecording) {
                audioRecordManager.cancelRecording()
            }
        }
    }
    
    private fun setupAudioRecordManager() {
        // The recorder starts only once it holds the app context; this dialog may be its first user.
        audioRecordManager.init(context)
        // 设置录音管理器回调
        audioRecordManager.setRecordManagerCallback(object : AudioRecordManager.RecordManagerCallback {
            override fun onRecordingStarted(outputFile: File) {
                // 开始录音，更新UI
                updateUIForRecordingStarted()
            }
            
            // The amplitude drives the wave view; the duration is kept so that send reports the
            // latest manager value.
            override fun onRecordingProgress(durationMs: Long, amplitude: Int) {
                // 更新录音时长和波形显示
                voiceWaveView.setVolume(amplitude)
                recordDuration = durationMs
            }
            
            override fun onRecordingCompleted(outputFile: File, durationMs: Long) {
                // 录音完成，保存文件路径和时长
                recordFilePath = outputFile.absolutePath
                // The completion duration overrides the last progress value.
                recordDuration = durationMs
                updateUIForRecordingStopped()
                // With transcription on, the recording is recognized now; the latest result shown
                // is what send passes on.
                if (isTranscriptionEnabled) {
                    XunfeiSpeechRecognizer.getInstance().startRecognition(outputFile, object : XunfeiSpeechRecognizer.SpeechRecognitionCallback {
                        override fun onResult(result: String) {
                            transcriptionText = result
                            tvTranscriptionResult.text = result
                        }
                        override fun onError(code: Int, message: String) {}
                        override fun onComplete() {}
                    })
                }
            }
            
            override fun onRecordingCanceled() {
                // 录音被取消
                isRecording = false
                // Clearing the path keeps send from delivering a discarded file.
                recordFilePath = null
                tvTips.text = "录音已取消"
                dismiss()
            }
            
            override fun onRecordingFailed(errorMessage: String) {
                // 录音失败
                isRecording = false
                // The error goes to the tips label, a toast and the listener before the dialog
                // closes.
                recordFilePath = null
                tvTips.text = "录音失败: $errorMessage"
                Toast.makeText(context, "录音失败: $errorMessage", Toast.LENGTH_SHORT).show()
                recordListener?.onVoiceRecordError(errorMessage)
                dismiss()
            }
        })
    }
    
    private fun checkPermissionAndRecord() {
        // The recording goes to the app's own storage. A phone on API 33 or later never grants
        // storage writes, so there only the microphone is asked for.
        val needsStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        // Example: on API 30 both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE must be granted and both
        // are requested; on API 33 needsStorage is false, so the check passes on the microphone
        // alone and the spread list is empty, leaving a single permission in the request.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) 
            == PackageManager.PERMISSION_GRANTED &&
            (!needsStorage || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
            == PackageManager.PERMISSION_GRANTED)
        ) {
            // 有权限，立即开始录制
            startRecording()
        } else {
            // 需要权限
            if (activity != null) {
                // 使用PermissionHelper请求权限
                PermissionHelper.with(activity)
                    .permissions(
                        Manifest.permission.RECORD_AUDIO,
                        *listOfNotNull(Manifest.permission.WRITE_EXTERNAL_STORAGE.takeIf { needsStorage }).toTypedArray()
                    )
                    .setCustomTitle(context.getString(R.string.permission_microphone_storage_combined_title))
                    .setCustomMessage(context.getString(R.string.permission_record_audio_message))
                    .onGranted { startRecording() }
                    .onDenied { tvTips.text = "无法获取录音权限" 
                        // When permission is denied, send is disabled, so the dialog can only be
                        // cancelled.
                        btnSend.isEnabled = false
                        TipsToast.showTips("需要录音和存储权限才能录制语音")
                    }
                    .request()
            } else {
                // 如果没有提供Activity，只能提示用户权限不足
                tvTips.text = "无法获取录音权限"
                btnSend.isEnabled = false
                Toast.makeText(context, "无法获取录音权限", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    private fun startRecording() {
        // 创建临时目录
        val tempDir = context.getExternalFilesDir("audio") ?: File(context.filesDir, "audio")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        
        // 生成文件名
        val filename = "voice_${System.currentTimeMillis()}.pcm"
        
        // 开始录音
        if (audioRecordManager.startRecording(filename, isTranscriptionEnabled)) {
            // The timer, start time and wave animation start only when the manager reports that
            // recording started; on failure send is disabled instead.
            isRecording = true
            recordStartTime = System.currentTimeMillis()
            handler.post(timerRunnable)
            voiceWaveView.startRecord()
        } else {
            tvTips.text = "开始录音失败"
            btnSend.isEnabled = false
            Toast.makeText(context, "开始录音失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only asks the manager to stop. The path, final duration and stopped UI arrive later through
     * onRecordingCompleted, so send has nothing to deliver until then.
     */
    private fun stopRecording() {
        if (isRecording) {
            // 停止录音管理器
            audioRecordManager.stopRecording()
            isRecording = false
        }
    }

    private fun updateRecordTimeUI() {
        if (!isRecording) return
        
        val currentTime = System.currentTimeMillis()
        // Wall-clock time since recordStartTime, independent of the manager's durationMs.
        val duration = currentTime - recordStartTime
        
        // Example: a duration of 125400 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as
        // "02:05"; minutes are not wrapped, so 61 minutes shows as "61:00".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60
        
        val formattedTime = String.format("%02d:%02d", minutes, seconds)
        tvTime.text = formattedTime
    }
    
    private fun updateUIForRecordingStarted() {
        tvTips.text = "录音中，请说话..."
        btnSend.text = "完成"
    }
    
    private fun updateUIForRecordingStopped() {
        // Stops the 100 ms refresh, leaving the label at its last value, and switches the wave
        // view from recording to playback mode.
        handler.removeCallbacks(timerRunnable)
        tvTips.text = "录音已完成，点击发送"
        btnSend.text = "发送"
        voiceWaveView.stopRecord()
        voiceWaveView.startPlay()
    }

    /**
     * Stops the timer, the manager and the wave playback whichever way the dialog closed, since
     * the send, cancel, failure and back paths all end here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(timerRunnable)
        audioRecordManager.release()
        voiceWaveView.stopPlay()
    }
}
