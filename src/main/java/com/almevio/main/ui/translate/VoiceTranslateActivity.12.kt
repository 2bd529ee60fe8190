package com.almevio.main.ui.translate

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.animation.Animation
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.XunfeiOnlineTTS
import com.almevio.main.utils.XunfeiWebApiRecognizer
import com.almevio.main.utils.audio.AudioRecordManager
import kotlinx.coroutines.launch

class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding
    private val speechRecognizer = XunfeiWebApiRecognizer.getInstance()
    private var textToSpeech: TextToSpeech? = null

    private lateinit var audioRecordManager: AudioRecordManager

    private var llmAsrClient: SparkChainLLMAsrClient? = null

    // WebSocket连接状态
    private var isWebSocketConnected = false
    private var isWebSocketConnecting = false

    /**
     * autoPlayWithAnimation treats an index in this list as the adapter position of the same row.
     */
    private val translationResults = mutableListOf<TranslationResult>()

    // 按住说话相关变量
    private var longPressCheckRunnable: Runnable? = null

    private var buttonRecoveryRunnable: Runnable? = null

    // TTS相关状态
    private var isTtsReady = false

    /**
     * Indices into languageCodes; the defaults 0 and 1 select two different languages.
     */
    private var selectedFromLanguageIndex = 0  // 选择的源语言索引
    private var selectedToLanguageIndex = 1    // 选择的目标语言索引
    
    // 存储正在播放的动画和Runnable，用于停止时清除
    private val playingAnimations = mutableMapOf<ImageView, AnimationDrawable>()
    private val animationLoopRunnables = mutableMapOf<ImageView, Runnable>()
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 正在显示的加载动画
    private val loadingAnimations = mutableMapOf<ImageView, Animation>()
    private var currentLoadingImageView: ImageView? = null
    
    // 停止所有动画和Runnable
    private fun stopAllAnimations() {
        // handler.removeCallbacksAndMessages(null) below drops every pending runnable on this
        // handler, including the long-press check and button recovery runnables, not only the
        // animation loops.
        try {
            // 停止所有加载动画
            loadingAnimations.forEach { (imageView, _) ->
                imageView.clearAnimation()
                // The idle icon is picked by view id; any view other than iv_left_play gets the
                // right-side icon.
                imageView.setImageResource(
                    if (imageView.id == R.id.iv_left_play) {
                        R.drawable.icon_bf_left2
                    } else {
                        R.drawable.icon_bofang_fy2
                    }
                )
            }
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
            
            // 移除handler中所有待执行的Runnable和消息
            handler.removeCallbacksAndMessages(null)
            
            Log.d(TAG, "停止所有动画")
        } catch (e: Exception) {
            Log.e(TAG, "停止所有动画失败: ${e.message}")
        }
    }
    
    // 播放AnimationDrawable动画
    private fun startPlayAnimation(imageView: ImageView, animationResId: Int) {
        try {
            // Any earlier animation or loop on this view is cleared before the drawable is
            // replaced.
            stopPlayAnimation(imageView)
            stopLoadingAnimation(imageView)
            
            imageView.setImageResource(animationResId)
            
            // The drawable is read in a posted block, so it runs on a later main-thread pass; a
            // resource that is not an AnimationDrawable leaves the static image and schedules no
            // loop.
            imageView.post {
                val animationDrawable = imageView.drawable as? AnimationDrawable
                if (animationDrawable != null) {
                    playingAnimations[imageView] = animationDrawable
                    // Set to repeat on its own; the loop runnable also restarts it once per full
                    // cycle.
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
        // The loop period is the sum of all frame durations; for example, three frames of 200 ms
        // give 600 ms.
        for (i in 0 until animationDrawable.numberOfFrames) {
            totalDuration += animationDrawable.getDuration(i)
        }
        
        val loopRunnable = object : Runnable {
            override fun run() {
                // The loop keeps itself alive only while the view is still a key in
                // playingAnimations, so removing the entry ends it at the next tick even if the
                // callback was not cancelled.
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
        
        // Stored per view so stopPlayAnimation can cancel this exact runnable; startPlayAnimation
        // clears any earlier entry for the view first.
        animationLoopRunnables[imageView] = loopRunnable
        handler.postDelayed(loopRunnable, totalDuration.toLong())
    }
    
    // 停止播放动画
    private fun stopPlayAnimation(imageView: ImageView? = null) {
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
        Log.d(TAG, "autoPlayWithAnimation: position=$position, isFromSide=$isFromSide")
        // Out-of-range positions are logged and nothing is played.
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
            
            // Posted so the RecyclerView has laid out the new row.
            // findViewHolderForAdapterPosition returns null for rows not laid out, and then the
            // text is still spoken, only without animation.
            binding.recyclerViewResults.post {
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
        
        // 确定目标语言
        val targetLanguageIndex = if (isFromSide) {
            // 目标语言在左侧
            selectedToLanguageIndex
        } else {
            // 目标语言在右侧
            selectedFromLanguageIndex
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

        // Inside the launch block `this` is the coroutine scope, so the activity is captured here
        // for synthesizeAndPlay.
        val activity = this
        
        // Tied to lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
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
                {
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
                {
                    Log.d(TAG, "讯飞TTS播放完成, isFromSide=$isFromSide")
                    // 播放完成后恢复播放按钮
                    playButton?.let {
                        // On completion the frame animation and its loop runnable are removed, and
                        // the idle icon is restored.
                        stopPlayAnimation(it)
                    }
                }
            )
        }
    }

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
        // Each runnable is removed from the handler and the reference cleared so none fires after
        // destruction.
        longPressCheckRunnable?.let { handler.removeCallbacks(it) }
        longPressCheckRunnable = null
        buttonRecoveryRunnable?.let { handler.removeCallbacks(it) }
        buttonRecoveryRunnable = null

        // 停止更新录音时长
        stopDurationUpdate()

        // 释放音频录制资源
        try {
            // audioRecordManager is lateinit; if it was never assigned, this access throws and the
            // catch below logs it, so the remaining cleanup still runs.
            if (audioRecordManager.isRecording) {
                Log.d(TAG, "onDestroy: 录音正在进行，先停止录音")
                audioRecordManager.stopRecording()
                // This blocks the main thread for 150 ms so recording can stop before release.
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
        // shutdown follows stop, and the reference is nulled so later calls through ?. do nothing.
        textToSpeech?.shutdown()
        textToSpeech = null
        isTtsReady = false
        
        // 停止讯飞在线TTS播放
        XunfeiOnlineTTS.stopPlaying()
    }

}
