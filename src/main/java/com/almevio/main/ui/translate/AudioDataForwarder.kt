/*
 * Forwards each recorded audio buffer to the activity's speech recognition client while its write
 * flag is set; volume updates are ignored.
 */
package com.almevio.main.ui.translate

import android.util.Log
import com.almevio.main.utils.AudioRecorderManager

internal class AudioDataForwarder(
    private val activity: VoiceTranslateActivity
) : AudioRecorderManager.AudioDataCallback {

    /**
     * The size argument is not used; the whole data array is sent.
     */
    override fun onAudioData(data: ByteArray, size: Int) {
        if (activity.isWriteAudioData.get()) {
            try {
                if (activity.llmAsrClient != null) {
                    activity.llmAsrClient?.sendAudioData(data)
                }
            } catch (e: Exception) {
                Log.e(activity.TAG, "发送音频数据失败", e)
            }
        }
    }

    override fun onAudioVolume(db: Double, volume: Int) {
        // 音量回调，不处理
    }

}
