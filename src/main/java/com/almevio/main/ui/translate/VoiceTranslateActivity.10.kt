package com.almevio.main.ui.translate

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.TranslationConfig
import com.almevio.main.widget.LiveDataBus
import java.util.ArrayDeque
import kotlinx.coroutines.launch

class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding
    
    // 当前是否为副屏
    private var isSecondScreen = false
    // 最近一次收到的双屏事件时间戳（用于过滤重复事件）
    private var lastReceivedEventTimestamp = 0L
    
    private var selectedFromLanguageIndex = 0 // 本端语言
    private var selectedToLanguageIndex = 1 // 对端语言
    
    private lateinit var translationAdapter: TranslationAdapter
    
    // 结果列表：更新时整体替换 data class 元素，便于 notifyItemChanged
    private val translationResults = mutableListOf<TranslationResult>()
    
    // 跟踪当前待翻译的文本（用于识别过期的异步回调）
    private var pendingTranslationText: String? = null
    // 翻译锁：保护 pendingTranslationText 的并发访问
    private val translationLock = Any()
    
    /**
     * 翻译片段队列：保证分片翻译结果按顺序显示
     */
    private val translationSegmentQueue = ArrayDeque<PendingSegment>()
    private var isSegmentTranslating = false // 当前是否正在翻译片段
    private var currentRecordingIsFromSide = false // 当前录音是否为对端语言
    
    /**
     * 从最新识别文本中提取片段并加入翻译队列
     * @param resultIndex 目标结果卡片索引
     * @param force 是否强制整句提交（停顿/松手）
     */
    private fun tryTranslateLatestSentence(resultIndex: Int, force: Boolean) {
        if (resultIndex < 0 || resultIndex >= translationResults.size) return
        // Returns early when no segment is ready to send yet.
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
        // Only one segment translation is in flight at a time. The flag is set under the same lock
        // as the add, so a segment enqueued while another is translating just waits in the queue.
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
            startSegmentTranslation(next)
        }
    }
    
    /**
     * 处理队列中的下一个片段
     */
    private fun scheduleNextSegment() {
        // The `return` inside `synchronized` leaves the whole method. It clears the flag under the
        // lock so that a later enqueue starts translating again instead of queuing forever.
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
            selectedToLanguageIndex
        } else {
            selectedFromLanguageIndex
        }
        // Both language indices must be valid positions in `languageCodes`.
        val targetLang = languageCodes[targetLanguageIndex]
        
        NiuTranslationHelper.translateWithExactLanguage(task.text, "auto", targetLang) { success, result ->
            if (success && !result.isNullOrEmpty()) {
                runOnUiThread {
                    // The list may have changed between enqueue and callback, so the index is
                    // checked again on the UI thread.
                    if (task.resultIndex < 0 || task.resultIndex >= translationResults.size) return@runOnUiThread
                    val current = translationResults[task.resultIndex]
                    // Segments are joined with a space. For example, "Hello" then "world" becomes
                    // "Hello world".
                    val merged = if (current.translatedText.isNotBlank()) {
                        "${current.translatedText} $result"
                    } else {
                        result
                    }
                    translationResults[task.resultIndex] = current.copy(translatedText = merged)
                    translationAdapter.notifyItemChanged(task.resultIndex)
                }
            }
            // Runs after failures too, so one failed segment never stalls the queue. It runs on
            // the callback's thread, not inside `runOnUiThread`.
            scheduleNextSegment()
        }
    }
    
    /**
     * 实时翻译(用于录音过程中的实时更新)
     */
    private fun translateTextRealtime(text: String, resultIndex: Int) {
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
                // A stale result is only logged here. What decides the UI update is the
                // `originalText` check on the UI thread.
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
                        // Accepts the result when the card's text equals or contains the
                        // translated text. For example, original "how are you" passes for text
                        // "how are".
                        if (currentResult.originalText != text && !currentResult.originalText.contains(text)) {
                            android.util.Log.d(TAG, "翻译结果文本不匹配，跳过更新: 当前=${currentResult.originalText}, 翻译=$text")
                            return@runOnUiThread
                        }
                        
                        // The realtime path marks the card done. Final results set `isDone` to
                        // false.
                        translationResults[resultIndex] = currentResult.copy(translatedText = result, isDone = true)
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
            pendingTranslationText = text
        }
        
        // 判断目标语言是否使用有道翻译
        if (TranslationConfig.shouldUseYoudaoTranslation(targetLang)) {
            android.util.Log.d(TAG, "使用有道翻译（目标语言：$targetLang）")
            // Tied to the activity lifecycle, so the coroutine is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch {
                translateTextWithYoudao(text, "auto", targetLang, this@VoiceTranslateActivity, resultIndex, isFromSide)
            }
        } else {
            // 使用讯飞翻译
            android.util.Log.d(TAG, "使用讯飞翻译")
            NiuTranslationHelper.translateWithExactLanguage(text, "auto", targetLang) { success, result ->
                // 清除待翻译标记
                synchronized(translationLock) {
                    if (pendingTranslationText != text) {
                        // 文本已变化，说明这是旧的翻译结果，直接丢弃
                        android.util.Log.d(TAG, "翻译结果已过期，跳过更新: 待翻译=$pendingTranslationText, 结果=$text")
                        // Drops the result outright when a newer call has replaced
                        // `pendingTranslationText`. The realtime path writes the same field, so a
                        // realtime call also makes an older final result stale.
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
    private fun handleTranslationResult(success: Boolean, result: String?, text: String, resultIndex: Int, isFromSide: Boolean) {
        if (success && !result.isNullOrEmpty()) {
            if (resultIndex >= 0 && resultIndex < translationResults.size) {
                // 更新现有结果
                val existingResult = translationResults[resultIndex]
                // 双重检查：确保原文本匹配
                if (existingResult.originalText != text && !existingResult.originalText.contains(text)) {
                    android.util.Log.d(TAG, "翻译结果文本不匹配，跳过更新: 当前=${existingResult.originalText}, 翻译=$text")
                    return
                }
                
                // 用新的翻译结果替换原译文
                translationResults[resultIndex] = existingResult.copy(
                    translatedText = result!!,
                    isDone = false
                )
                translationAdapter.notifyItemChanged(resultIndex)
            } else {
                // 添加新结果（首次翻译）
                val newResult = TranslationResult(text, result!!, false, isFromSide, selectedFromLanguageIndex, selectedToLanguageIndex)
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
                    translatedText = getString(R.string.person_verify_fail),
                    isDone = false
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
        // `isFromMainScreen` marks the sender's role, so the receiver can ignore its own echo.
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
        val eventBus = LiveDataBus.with("dual_screen_translation_update")
        // `postValue` delivers on the main thread. Several posts made before that dispatch may
        // collapse into the last one.
        eventBus.postValue(event)
        
        android.util.Log.d(TAG, "🔥 LiveDataBus.postValue 已调用")
    }
    
    /**
     * 设置双屏通信监听器
     */
    private fun setupDualScreenListener() {
        android.util.Log.d(TAG, "🔥 setupDualScreenListener: 开始注册监听, isSecondScreen=$isSecondScreen")
        
        // 注册监听 LiveDataBus
        val eventBus = LiveDataBus.with("dual_screen_translation_update")
        // A lifecycle-bound observer, so events arrive only while this activity is active.
        eventBus.observe(this, Observer<DualScreenTranslationEvent> { event ->
            android.util.Log.d(TAG, "🔥 收到LiveDataBus事件: isSecondScreen=$isSecondScreen, event.isFromMainScreen=${event.isFromMainScreen}, timestamp=${event.timestamp}")
            
            // 检查是否是新事件（避免重复处理）
            if (event.timestamp <= lastReceivedEventTimestamp) {
                android.util.Log.d(TAG, "收到重复事件，跳过: timestamp=${event.timestamp}")
                return@Observer
            }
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
            runOnUiThread {
                // 添加翻译结果
                addReceivedTranslation(event, currentIsSecondScreen)
            }
        })
        
        android.util.Log.d(TAG, "🔥 setupDualScreenListener: 监听注册完成")
    }
    
}
