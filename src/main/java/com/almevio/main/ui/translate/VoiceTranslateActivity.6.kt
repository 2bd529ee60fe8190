package com.almevio.main.ui.translate

import android.Manifest
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.AudioRecorderManager
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.XunfeiOnlineTTS
import com.almevio.main.utils.audio.AudioRecordManager

class VoiceTranslateActivity: BaseActivity() {
    
    companion object

    private lateinit var binding: ActivityVoiceTranslateBinding
    
    private var isRecording = false
    private var textToSpeech: TextToSpeech? = null

    // 用于跟踪录音状态
    private var isRecordingFrom = false
    private var isRecordingTo = false
    private var selectedFromLanguageIndex = 0
    /**
     * The default pair is language 0 as source and language 1 as target.
     */
    private var selectedToLanguageIndex = 1
    private val handler = Handler(Looper.getMainLooper())
    private val translationResults = mutableListOf<TranslationResult>()

    // 音频录制相关
    private lateinit var audioRecordManager: AudioRecordManager
    // 流式语音识别相关
    private var audioRecorderManager: AudioRecorderManager? = null
    private var llmAsrClient: SparkChainLLMAsrClient? = null

    /**
     * A value of -1 means no entry is being recognized. Callers check >= 0 before indexing
     * translationResults.
     */
    private var currentRecognitionIndex = -1 // 当前正在识别的条目索引

    private var recognizedText = ""
   private var isAutoPlayEnabled = false // 自动播放开关
    
    // WebSocket连接状态跟踪
    private var isWebSocketConnected = false
    
    private var hasFinalizedCurrentSession = false
    
    // 当前录音是否来自from侧
    private var currentRecordingIsFromSide = false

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
        
        // The index is copied before this call because the next recording session resets
        // currentRecognitionIndex to -1. The delayed checks below therefore keep pointing at this
        // session's entry.
        stopRecordingForTranslation(keepConnection = true) // 保持连接
        
        // 录音结束后立即播放本次翻译结果
        if (isAutoPlayEnabled) {
            // 确保是当前正在识别的条目
            if (currentIndex >= 0 && currentIndex < translationResults.size) {
                val result = translationResults[currentIndex]
                if (result.translatedText.isNotEmpty() && !result.isRecognizing) {
                    Log.d(getTAG(), "停止toLwg录音，自动播放: ${result.translatedText}")
                    sendTranslationToOtherScreen(result.originalText, result.translatedText, false)
                    // 使用带动画的播放
                    autoPlayWithAnimation(currentIndex, result.translatedText, false)
                } else {
                    Log.d(getTAG(), "停止toLwg录音，翻译还在进行中或结果为空，延迟检查...")
                    // 延迟检查，翻译结果可能还在处理中
                    handler.postDelayed({
                        // Only the upper bound is rechecked, since the outer check already
                        // required currentIndex >= 0. The list may have changed size during the
                        // 1.5 s wait.
                        if (currentIndex < translationResults.size) {
                            val delayedResult = translationResults[currentIndex]
                            if (delayedResult.translatedText.isNotEmpty() && !delayedResult.isRecognizing) {
                                Log.d(getTAG(), "延迟播放toLwg翻译结果: ${delayedResult.translatedText}")
                                sendTranslationToOtherScreen(delayedResult.originalText, delayedResult.translatedText, false)
                                autoPlayWithAnimation(currentIndex, delayedResult.translatedText, false)
                            } else {
                                Log.d(getTAG(), "延迟检查后仍无有效翻译结果，再次延迟检查...")
                                // 再次延迟检查，给翻译更多时间
                                handler.postDelayed({
                                    if (currentIndex < translationResults.size) {
                                        val finalResult = translationResults[currentIndex]
                                        if (finalResult.translatedText.isNotEmpty() && !finalResult.isRecognizing) {
                                            Log.d(getTAG(), "第二次延迟播放toLwg翻译结果: ${finalResult.translatedText}")
                                            sendTranslationToOtherScreen(finalResult.originalText, finalResult.translatedText, false)
                                            autoPlayWithAnimation(currentIndex, finalResult.translatedText, false)
                                        } else {
                                            Log.d(getTAG(), "第二次延迟检查后仍无有效翻译结果，放弃播放")
                                        }
                                    }
                                }, 1500) // 第二次延迟1.5秒
                            }
                        }
                    }, 1500) // 首次延迟1.5秒
                }
            } else {
                Log.d(getTAG(), "停止toLwg录音，没有当前识别结果")
            }
        }
    }

    private fun startRecordingForTranslation(isFromSide: Boolean) {
        // 如果正在录音，先停止录音
        if (isRecording) {
            Log.w(getTAG(), "检测到正在录音，先停止之前的录音")
            try {
                audioRecordManager.stopRecording()
                audioRecorderManager?.unregisterCallBack()
                audioRecorderManager?.stopRecord()
            } catch (e: Exception) {
                Log.w(getTAG(), "停止之前的录音失败: ${e.message}")
            }
            isRecording = false
        }

        startRecordingForTranslationInternal(isFromSide)
    }

    private fun startRecordingForTranslationInternal(isFromSide: Boolean) {
        Log.d(getTAG(), "开始录音用于翻译，isFromSide=$isFromSide")
        
        // 重置流式识别缓冲区
        resetRecognitionBuffer()

        // 重置翻译相关变量
        currentRecognitionIndex = -1
        // This is cleared so the stop-time fallback of the new session can finalize its own entry.
        hasFinalizedCurrentSession = false

        // This records which side the session belongs to. For the to side, the source and target
        // languages are swapped below.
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
        XunfeiOnlineTTS.stopPlaying()
        stopAllAnimations()
        
        // 隐藏提示，显示波形动画
        binding.tips.visibility = View.GONE
        binding.voicePro.visibility = View.VISIBLE
        startWaveAnimation()
        
        
        // 获取语言代码
        val fromLangIndex = if (isFromSide) selectedFromLanguageIndex else selectedToLanguageIndex
        // Both indices must be valid positions in languageCodes, otherwise the lookup below
        // throws.
        val toLangIndex = if (isFromSide) selectedToLanguageIndex else selectedFromLanguageIndex
        val fromLangCode = languageCodes[fromLangIndex]
        val toLangCode = languageCodes[toLangIndex]
        
        Log.d(getTAG(), "开始流式识别，不创建文件")

        // 启动流式语音识别
        startRealtimeSpeechRecognitionForTranslation(isFromSide)
    }
    
    
    private fun stopRecordingForTranslation(keepConnection: Boolean = false) {
        Log.d(getTAG(), "停止录音用于翻译，keepConnection=$keepConnection")
        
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
            Log.w(getTAG(), "停止audioRecorderManager失败（可能已经停止）: ${e.message}")
        }
        // 停止进度显示
        stopDurationUpdate()
        
        // 发送结束信号到WebSocket服务器
        try {
            llmAsrClient?.sendEndSignal()
            Log.d(getTAG(), "已发送结束信号到WebSocket服务器")
            
            // The connection is marked closed right after the end signal, without waiting for the
            // server to close it. If sendEndSignal throws, the flag keeps its previous value.
            isWebSocketConnected = false
            Log.d(getTAG(), "已标记 WebSocket 连接为关闭状态（等待服务器关闭）")
        } catch (e: Exception) {
            Log.w(getTAG(), "发送结束信号失败: ${e.message}")
        }

        // 延迟更新UI，等待WebSocket处理完成（并加超时兜底）
        handler.postDelayed({
            // This is a 3 s fallback that finalizes only when no final result arrived and an entry
            // exists. It passes whether any text was recognized, so an empty session can be
            // finalized differently.
            if (!hasFinalizedCurrentSession && currentRecognitionIndex >= 0) {
                Log.d(getTAG(), "超时未收到最终结果，强制finalize")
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
        try {
            // 设置背景为动画drawable
            binding.voicePro.setBackgroundResource(R.drawable.audio_wave_animation)
            
            // 获取动画drawable并启动动画
            val animationDrawable = binding.voicePro.background as? android.graphics.drawable.AnimationDrawable
            if (animationDrawable != null) {
                animationDrawable.start()
                Log.d(getTAG(), "波形动画启动成功")
            } else {
                Log.w(getTAG(), "波形动画drawable不是AnimationDrawable类型")
            }
        } catch (e: Exception) {
            Log.e(getTAG(), "启动波形动画失败: ${e.message}", e)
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
        try {
            // 停止动画
            val animationDrawable = binding.voicePro.background as? android.graphics.drawable.AnimationDrawable
            if (animationDrawable != null) {
                animationDrawable.stop()
                Log.d(getTAG(), "波形动画停止成功")
            }
            
            // 恢复原始背景
            binding.voicePro.setBackgroundResource(R.drawable.icon_pro)
        } catch (e: Exception) {
            Log.e(getTAG(), "停止波形动画失败: ${e.message}")
        }
    }

    /**
     * 更新录音时的按钮状态
     * @param isRecording 是否正在录音
     */
    private fun updateButtonStateForRecording(isRecording: Boolean) {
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
        // This only requests RECORD_AUDIO. Neither outcome starts recording, and denial is just
        // logged.
        PermissionHelper.with(this)
            .permissions(Manifest.permission.RECORD_AUDIO)
            .setCustomTitle(getString(R.string.permission_record_audio_title))
            .setCustomMessage(getString(R.string.permission_record_audio_message))
            .onGranted {
                Log.d(getTAG(), "录音权限已授予，等待用户点击录音按钮")
            }
            .onDenied { deniedPermissions ->
                Log.d(getTAG(), "录音权限被拒绝: $deniedPermissions")
            }
            .request()
    }
}
