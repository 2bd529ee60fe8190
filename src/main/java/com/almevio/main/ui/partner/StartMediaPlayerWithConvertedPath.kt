/*
 * Plays an audio message by converting it through AudioFormatConverter when needed, and falls back
 * to the system player on the original path if that fails.
 */
package com.almevio.main.ui.partner

import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.AudioFormatConverter

import java.io.File

fun startMediaPlayerWithConvertedPath(activity: ChatActivity, audioPath: String, messageId: String, isReceivedMessage: Boolean, message: Message) {
    try {
        val wavFile = AudioFormatConverter.convertToWav16kIfNeeded(activity, File(audioPath))
        
        // A null, missing or empty result counts as a failed conversion.
        if (wavFile != null && wavFile.exists() && wavFile.length() > 0) {
            android.util.Log.d(activity.TAG, "M4A 转 WAV 成功，使用 WAV 文件播放: ${wavFile.absolutePath}")
            activity.startMediaPlayerWithPath(wavFile.absolutePath, messageId, isReceivedMessage, message)
        } else {
            android.util.Log.e(activity.TAG, "M4A 转 WAV 失败，尝试系统播放器")
            activity.trySystemMediaPlayer(audioPath, messageId)
        }
    } catch (e: Exception) {
        android.util.Log.e(activity.TAG, "M4A 转 WAV 异常: ${e.message}", e)
        activity.trySystemMediaPlayer(audioPath, messageId)
    }
}
