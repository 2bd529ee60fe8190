package com.almevio.main.ui.translate

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import com.almevio.framework.base.BaseActivity
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.AudioRecorderManager
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.audio.AudioRecordManager
import java.util.concurrent.atomic.AtomicBoolean

class VoiceTranslateActivity : BaseActivity() {
    
    private lateinit var binding: ActivityVoiceTranslateBinding
    private lateinit var audioRecordManager: AudioRecordManager
    private lateinit var translationAdapter: TranslationAdapter
    private val translationResults: MutableList<TranslationResult> = ArrayList()
    
    // 按钮恢复机制
    private var buttonRecoveryRunnable: Runnable? = null
    
    // 录音状态管理
    private var isRecording = false
    private var isRecordingFrom = false
    private var isRecordingTo = false
    private val handler = Handler(Looper.getMainLooper())
    
    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1
    
    // SparkChain ASR 相关变量
    private var llmAsrClient: SparkChainLLMAsrClient? = null
    private var isWebSocketConnected = false
    private var audioRecorderManager: AudioRecorderManager? = null
    private val isWriteAudioData = AtomicBoolean(false)
    
    // 实时识别状态（初始值在构造时赋予）
    private var isRealtimeRecognizing = false
    private var realtimeRecognitionThread: Thread? = null
    private var hasFinalizedCurrentSession = false
    private var lastMeaningfulResult: String
    private var currentRecognitionIndex: Int
    private var accumulatedText: String
    private var currentSegmentText: String
    private var lastTranslationText: String
    private var pendingTranslationText: String? = null
    private val translationLock: Any
    
    /**
     * 重置录音状态
     */
    private fun resetRecordingState() {
        // Pending recovery callbacks are cancelled so they cannot fire after this reset. The
        // manager is then released and initialised again. A failure is only logged.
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
        buttonRecoveryRunnable = null
        
        // Calling this again when the button is already enabled changes nothing except the log
        // line.
        if (!binding.btnVoiceInput.isEnabled) {
            Log.d(TAG, "启用按钮: 之前状态=禁用")
            binding.btnVoiceInput.isEnabled = true
        } else {
            Log.d(TAG, "启用按钮: 之前状态=已启用")
        }
    }
    
    // 添加防抖机制
    private var lastRecognitionStartTime = 0L
    private val MIN_RECOGNITION_INTERVAL: Long
    
    /**
     * 启动实时语音识别
     */
    private fun startRealtimeSpeechRecognition() {
        // 防抖机制：检查是否过于频繁
        val currentTime = System.currentTimeMillis()
        // Requests arriving within MIN_RECOGNITION_INTERVAL of the last accepted start are
        // dropped. The timestamp only moves when a request is accepted, so repeated taps cannot
        // keep pushing the window forward.
        if (currentTime - lastRecognitionStartTime < MIN_RECOGNITION_INTERVAL) {
            Log.w(TAG, "识别请求过于频繁，忽略本次请求")
            return
        }
        lastRecognitionStartTime = currentTime
        
        // 强制清理之前的状态，确保重新识别时状态干净
        if (isRealtimeRecognizing) {
            Log.w(TAG, "检测到正在进行的实时识别，先停止")
            // A running session is stopped first, and the restart is posted 300 ms later on the
            // main looper. The delayed start skips both the debounce check and this running check.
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
        if (currentTime - lastRecognitionStartTime < MIN_RECOGNITION_INTERVAL) {
            Log.w(TAG, "识别请求过于频繁，忽略本次请求")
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
                // The existing connection is reused only when both the local flag and the client
                // report it as connected. Otherwise nothing is reset here.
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
            // These fields are cleared together under translationLock, so code that holds the same
            // lock never sees a half-reset session.
            lastMeaningfulResult = ""
            accumulatedText = ""
            currentSegmentText = ""
            lastTranslationText = ""
            pendingTranslationText = null
            resetRecognitionBuffer()
        }
        
        // 重置会话结束标志
        hasFinalizedCurrentSession = false
        
        // 不要重新初始化 llmAsrClient，保持连接状态
        
        // 在主线程中获取语言选择
        val selectedFromLanguage = if (isFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
        val languageCode = languageCodes[selectedFromLanguage]
        
        // This is set before the thread starts so the thread's checks pass. If it becomes false at
        // any of those checks, the thread exits before recording.
        isRealtimeRecognizing = true
        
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
                    // The old callback is detached before recording stops. A null manager makes
                    // this block a no-op.
                    audioRecorderManager?.unregisterCallBack()
                    audioRecorderManager?.stopRecord()
                    Log.d(TAG, "清理之前的 audioRecorderManager 状态")
                    
                    // 等待清理完成
                    Thread.sleep(50)
                } catch (e: Exception) {
                    Log.d(TAG, "清理 audioRecorderManager 时出现异常（可能已经停止）: ${e.message}")
                }
                
                // 注册音频数据回调，将录音数据传递给 SparkChain
                audioRecorderManager?.registerCallBack(RealtimeAudioDataCallback(this))
                
                // 再次检查识别状态
                if (!isRealtimeRecognizing) {
                    // If stopping happened after the callback was registered, the callback is
                    // detached again so nothing is left attached.
                    Log.d(TAG, "识别已停止，取消启动audioRecorderManager")
                    audioRecorderManager?.unregisterCallBack()
                    return@Thread
                }
                
                // 启动音频录音到 SparkChain
                try {
                    // Passing null means only the byte callback receives audio.
                    audioRecorderManager?.startRecord(null) // 只传递音频字节数据
                    Log.d(TAG, "音频数据回调配置成功，流式录音启动成功")
                } catch (e: Exception) {
                    Log.e(TAG, "启动audioRecorderManager失败", e)
                    // 清理回调，避免状态不一致
                    audioRecorderManager?.unregisterCallBack()
                }
            } catch (e: InterruptedException) {
                // This is reached when the 50 ms sleep is interrupted during a stop.
                Log.d(TAG, "识别线程被中断，正常退出")
                
                // 恢复中断标志
                Thread.currentThread().interrupt()
                
                // 清理占位项（如果还在）- 统一使用currentRecognitionIndex
                runOnUiThread {
                    // The index may be -1 or past the end if the list changed. Only a placeholder
                    // that is still recognizing and has empty text is removed.
                    if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                        val lastResult = translationResults[currentRecognitionIndex]
                        if (lastResult.isRecognizing && lastResult.originalText.isEmpty()) {
                            // 移除空的占位项
                            translationResults.removeAt(currentRecognitionIndex)
                            translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                            // Later rows shift up by one. For example, with 5 items, removing
                            // index 2 leaves 4 items, so rows 2..3 are re-bound.
                            translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                        }
                    }
                    // -1 marks that no row is the current recognition placeholder.
                    currentRecognitionIndex = -1
                    updateListVisibility()
                }
            } catch (e: Exception) {
                Log.e(TAG, "SparkChain ASR线程异常", e)
                
                // 检查是否是正常停止导致的异常
                if (e is InterruptedException || e.cause is InterruptedException || 
                    Thread.currentThread().isInterrupted || !isRealtimeRecognizing) {
                    // Exceptions raised while stopping or after an interrupt are treated as a
                    // normal exit, not an error.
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
                            // On a genuine error, the row at the index is removed whatever its
                            // text, unlike the stop path.
                            translationResults.removeAt(currentRecognitionIndex)
                            translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                            translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                        }
                        currentRecognitionIndex = -1
                        
                        updateListVisibility()
                        // The button is restored and the toast shown only while one side is
                        // recording.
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
    
}
