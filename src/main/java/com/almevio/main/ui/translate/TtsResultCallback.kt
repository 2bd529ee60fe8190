/*
 * Reports a TTS start result: success is only logged, while failure stops the loading and play
 * animations on the UI thread.
 */
package com.almevio.main.ui.translate

import android.util.Log
import android.widget.ImageView

internal class TtsResultCallback(
    private val activity: VoiceTranslateActivity,
    private val playButton: ImageView?
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        if (!success) {
            Log.e(activity.TAG, "讯飞TTS播报失败: $error")
            activity.runOnUiThread {
                // With no button, only the activity-wide play animation is stopped.
                if (playButton != null) {
                    activity.stopLoadingAnimation(playButton)
                    activity.stopPlayAnimation(playButton)
                }
                activity.stopPlayAnimation()
            }
        } else {
            Log.d(activity.TAG, "讯飞TTS播报开始")
        }
    }
}
