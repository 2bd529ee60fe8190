/*
 * Takes a translation for one message and stores it in the ViewModel cache under the normalized
 * target language. It then writes the text into the matching messageList entry and republishes a
 * copy through _messages.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.launch

/**
 * 翻译回调包装类，用于处理翻译结果并更新缓存
 */
class TranslateIfNeededCallback(
    private val message: Message,
    private val viewModel: ChatViewModel,
    private val normalizedTargetLang: String
) : (String?) -> Unit {
    override fun invoke(translatedText: String?) {
        // Null or empty results are dropped: nothing is cached and the message keeps its current
        // translation.
        if (!translatedText.isNullOrEmpty()) {
            if (translatedText != message.content) {
                Log.d("ChatViewModel", "翻译成功: ${message.content} -> $translatedText")
            } else {
                Log.d("ChatViewModel", "翻译结果与原文相同，但仍设置translation: '${message.content}'")
            }
            
            viewModel.saveTranslationToCache(message, normalizedTargetLang, translatedText)
            
            // ✅ LiveData 更新必须在主线程
            viewModel.viewModelScope.launch {
                // The message is matched by id when the coroutine runs, so one removed in the
                // meantime (index -1) is skipped, though the cache write above still stands.
                val index = viewModel.messageList.indexOfFirst { it.id == message.id }
                if (index != -1) {
                    viewModel.messageList[index] =
                        viewModel.messageList[index].copy(translation = translatedText)
                    viewModel._messages.value = viewModel.messageList.toList()
                }
            }
        }
    }
}
