package com.almevio.main.ui.translate

import android.util.Log
import android.widget.Toast
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.AudioRecorderManager
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.XunfeiWebApiRecognizer
import java.io.File
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.atomic.AtomicBoolean

class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding

    // UI管理状态
    private val translationResults = mutableListOf<TranslationResult>()
    private lateinit var translationAdapter: TranslationAdapter
    /**
     * -1 while no recognition row exists.
     */
    private var currentRecognitionIndex: Int = -1 // 当前正在处理的识别结果索引

    private var audioRecorderManager: AudioRecorderManager?= null
    

    /**
     * Index into languageCodes for the recognition language. The target defaults to the next
     * entry.
     */
    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1

    // 语音识别相关
    private val speechRecognizer = XunfeiWebApiRecognizer.getInstance()

    internal var llmAsrClient: SparkChainLLMAsrClient? = null
    /**
     * Atomic because the flag is written here and read from other threads.
     */
    internal val isWriteAudioData = AtomicBoolean(false)

    // 录音相关
    private var isRealtimeRecognizing = false
    private var isWebSocketConnected = false
    private var isWebSocketConnecting = false
    private var realtimeRecognitionThread: Thread? = null

    // 流式识别相关
    private var recognizedText = "" // 已识别的完整文本
    /**
     * Position in recognizedText up to which text has already been handed out for translation.
     */
    private var lastTranslatedCharIndex = 0 // 上次翻译的字符索引位置

    // 识别结果与翻译状态
    private var lastMeaningfulResult = "" // 保存最后有效识别结果
    private var accumulatedText = "" // 积累的识别文本
    private var lastTranslationText = "" // 上次翻译的文本，避免重复翻译
    internal var pendingTranslationText: String? = null // 等待翻译的文本
    internal val translationLock = Any() // 翻译锁

    /**
     * 停止实时语音识别
     * @param keepConnection 是否保持WebSocket连接（true=只停止录音，false=完全停止）
     */
    private fun stopRealtimeRecognition(keepConnection: Boolean) {
        // The old state is saved before it is cleared, so the success log below only appears if
        // recognition was actually running.
        val wasRecognizing = isRealtimeRecognizing
        isRealtimeRecognizing = false
        
        // 设置停止标志，通知识别线程停止
        if (!keepConnection) {
            // With keepConnection the flag is left unchanged. Only a full stop tells the writer to
            // stop sending audio.
            isWriteAudioData.set(false)
        }
        
        // 中断识别线程
        val threadToInterrupt = realtimeRecognitionThread
        // The field is cleared before the interrupt, so a recognition started right after this
        // call never sees the thread being stopped here. The local copy is still joined below.
        realtimeRecognitionThread = null // 立即清除引用
        threadToInterrupt?.interrupt()

        try {
            try {
                // 先解注册回调，再停止录音
                audioRecorderManager?.unregisterCallBack()
                audioRecorderManager?.stopRecord()
            } catch (e: Exception) {
                // RecorderManager相关异常，可能是已经停止或不可用的情况
                Log.d(getTAG(), "停止audioRecorderManager时出现异常（可能已经停止）: ${e.message}")
            }

            // 关闭SparkChain ASR的WebSocket连接
            if (!keepConnection) {
                // 完全停止，关闭WebSocket连接
                try {
                    llmAsrClient?.stop(false)
                    // The connection flags are cleared only if stop(false) returns normally. If it
                    // throws, they keep their earlier values.
                    isWebSocketConnected = false
                    isWebSocketConnecting = false
                    Log.d(getTAG(), "SparkChain ASR连接已关闭")
                } catch (e: Exception) {
                    // 如果已经停止或未连接，忽略异常
                    Log.d(getTAG(), "停止llmAsrClient时出现异常（可能已经停止）: ${e.message}")
                }
            } else {
                // 只停止录音，保持WebSocket连接
                try {
                    llmAsrClient?.stop(true)
                    Log.d(getTAG(), "保持WebSocket连接，只停止录音")
                } catch (e: Exception) {
                    Log.d(getTAG(), "停止录音时出现异常: ${e.message}")
                }
            }
            
            if (wasRecognizing) {
                Log.d(getTAG(), "SparkChain ASR停止成功（保持连接=${keepConnection}）")
            }
        } catch (e: Exception) {
            Log.e(getTAG(), "停止SparkChain ASR失败", e)
        }

        // 等待识别线程结束（最多等待500ms）
        if (threadToInterrupt != null && threadToInterrupt.isAlive) {
            try {
                // The wait is capped at 500 ms so the caller is never blocked for long. If the
                // thread is still running after that, the method returns anyway and the thread is
                // left to finish by itself.
                threadToInterrupt.join(500)
            } catch (e: InterruptedException) {
                // 等待被中断，恢复中断标志
                Log.d(getTAG(), "等待识别线程结束被中断")
                // Re-sets the interrupt flag that the InterruptedException cleared, so code
                // further up the current thread can still see the interrupt.
                Thread.currentThread().interrupt()
            }
        }


    }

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
            val newResult = TranslationResult(
                originalText = "", // 开始时为空，识别完成后填充
                translatedText = "", // 开始时为空，翻译完成后填充
                isCreating = true, // 标记为创建中
                isUserQuestion = true,
                fromLang = selectedFromLanguageIndex,
                toLang = selectedToLanguageIndex
            )
            translationResults.add(newResult)
            // The index of the row this recognition fills in. -1 means no row is in progress.
            currentRecognitionIndex = translationResults.size - 1

                val position = translationResults.size - 1
                translationAdapter.notifyItemInserted(position)
            binding.recyclerViewResults.scrollToPosition(position)
            updateListVisibility()
        }

        // A false return means recognition never started, and the row added above is removed at
        // the end of this method.
        val started = speechRecognizer.startRecognitionSafely(
            audioFile,
            object : XunfeiWebApiRecognizer.SpeechRecognitionCallback {
                override fun onResult(result: String, isFinal: Boolean) {
                    Log.d(getTAG(), "语音识别结果: $result, 是否最终结果: $isFinal")

                    if (result.isNotEmpty()) {
                        if (!isFinal) {
                            // 实时识别结果：更新显示的识别结果（保持加载状态）
                            if (ismeaningful(result)) {
                                lastMeaningfulResult = result
                                Log.d(getTAG(), "实时更新识别结果: $result")

                                // 更新UI显示识别结果
                                runOnUiThread {
                                    if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                                        val oldResult = translationResults[currentRecognitionIndex]
                                        translationResults[currentRecognitionIndex] = oldResult.copy(
                                            originalText = result,  // 直接显示识别结果，不拼接已翻译的文本
                                            isCreating = true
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
                                                  Log.d(getTAG(), "最终结果是标点($result)，使用之前保存的内容: $lastMeaningfulResult")
                                                  lastMeaningfulResult
                                              }
                                              else ""

                            // 更新最终识别结果并关闭加载状态
                            runOnUiThread {
                                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                                    val currentResult = translationResults[currentRecognitionIndex]
                                    translationResults[currentRecognitionIndex] = currentResult.copy(
                                        originalText = finalResult,  // 直接显示识别结果，不拼接已翻译的文本
                                        isCreating = false
                                    )
                                    translationAdapter.notifyItemChanged(currentRecognitionIndex)
                                }
                            }

                            // 翻译完整句子（传入finalResult确保使用最新的识别结果）
                            if (finalResult.isNotEmpty()) {
                                // The index is read on the callback thread when this call is made,
                                // not inside a UI block.
                                translateText(finalResult, currentRecognitionIndex)
                            } else {
                                runOnUiThread {
                                    if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                                        translationResults.removeAt(currentRecognitionIndex)
                                        translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                                        // The rebind count is taken after the removal. Example:
                                        // removing index 2 from 5 items leaves 4, so positions 2
                                        // and 3 are rebound with their new positions.
                                        translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                                    }
                                    // Resetting to -1 makes the bounds checks in any later
                                    // callback skip, so no other row gets edited or removed.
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
                            // An empty final result ends the round. The timeout is cancelled so it
                            // does not also fire, the row is dropped and the button is re-enabled
                            // for another try.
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

                override fun onError(code: Int, message: String) {
                    Log.e(getTAG(), "语音识别错误: code=$code, message=$message")
                    // 取消识别超时
                    cancelRecognitionTimeout()
                    // 清除保存的结果
                    lastMeaningfulResult = ""
                    
                    runOnUiThread {
                        // 识别失败：立即移除加载项
                        if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                            // On error the placeholder row is removed and the button is restored,
                            // so the user can start again.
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

                override fun onComplete() {
                    Log.d(getTAG(), "语音识别完成")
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
                        // onComplete removes whatever row currentRecognitionIndex still points to
                        // and clears the lock-guarded translation state.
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
        val text = recognizedText
        if (text.isEmpty()) {
            // Empty text means a new round, so the next segment is taken from the start again.
            lastTranslatedCharIndex = 0
            return null
        }
        // If the text is unchanged or shorter than the index, this returns null and keeps the
        // index as it is. Only empty text resets it.
        if (text.length <= lastTranslatedCharIndex) {
            return null
        }
        val segment = text.substring(lastTranslatedCharIndex)
        // The index moves to the end of the text before trimming. A tail that is only whitespace
        // is therefore used up and not offered again. Example: with recognizedText "Hello world"
        // and index 5, the segment is " world", the result is "world" and the index becomes 11.
        lastTranslatedCharIndex = text.length
        val trimmed = segment.trim()
        return if (trimmed.isNotEmpty()) trimmed else null
    }
}
