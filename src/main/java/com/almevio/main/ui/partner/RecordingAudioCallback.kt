/*
 * Forwards recorded audio chunks to the activity's ASR client, but only when ASR was started at
 * construction and the shared write flag is set; volume updates are ignored.
 */
package com.almevio.main.ui.partner

import com.almevio.main.utils.AudioRecorderManager

class RecordingAudioCallback(
    private val asrStarted: Boolean,
    private val activity: ChatActivity
) : AudioRecorderManager.AudioDataCallback {
    override fun onAudioData(data: ByteArray, size: Int) {
        if (asrStarted && activity.isWriteAudioData.get() && activity.llmAsrClient != null) {
            val success = activity.llmAsrClient?.sendAudioData(data) ?: false
            if (!success) {
                android.util.Log.e(activity.TAG, "SparkChain大模型版ASR写入音频数据失败")
                // Clearing the shared flag after one failed write makes this callback drop every
                // later chunk.
                activity.isWriteAudioData.set(false)
            }
        }
    }
    override fun onAudioVolume(db: Double, volume: Int) {}
}
