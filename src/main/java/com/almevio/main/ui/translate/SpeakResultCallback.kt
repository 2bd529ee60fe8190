/*
 * Handles the outcome of a speech request for text. Success is only logged. Failure stops the play
 * animation and, when the error mentions an unsupported language, falls back to the platform
 * TextToSpeech.
 */
package com.almevio.main.ui.translate

import android.speech.tts.TextToSpeech
import android.util.Log

// TTS回调函数实现
class SpeakResultCallback(
    private val activity: TextTranslateActivity,
    private val text: String
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        if (success) {
            Log.d("TranslateActivity", "讯飞TTS播报成功")
        } else {
            Log.e("TranslateActivity", "讯飞TTS播报失败: $error")
            activity.stopPlayAnimation()
            
            // 检查是否是语言不支持的错误
            if (error?.contains("不支持的语言", ignoreCase = true) == true) {
                Log.d("TranslateActivity", "讯飞TTS不支持该语言，尝试使用系统TTS")
                // 初始化系统TTS
                if (activity.textToSpeech == null) {
                    activity.initTTS()
                }
                // 系统TTS已就绪时才播报
                if (activity.isTtsReady && activity.textToSpeech != null) {
                    activity.updateTTSLanguage()
                    // 停止之前的播放
                    activity.textToSpeech?.stop()
                    // 使用系统TTS播报
                    val ttsResult: Int? = activity.textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
                    if (ttsResult == TextToSpeech.ERROR) {
                        Log.e("TranslateActivity", "系统TTS也失败，无法播报")
                    } else {
                        Log.d("TranslateActivity", "使用系统TTS播报文本: $text")
                    }
                } else {
                    Log.e("TranslateActivity", "系统TTS不可用，无法播报")
                }
            }
        }
    }
}
