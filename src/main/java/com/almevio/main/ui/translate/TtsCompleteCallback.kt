/*
 * When playback completes, switches to the UI thread and stops the play animation on the given
 * button, if any, and also the activity's general one.
 */
package com.almevio.main.ui.translate

import android.util.Log
import android.widget.ImageView

internal class TtsCompleteCallback(
    private val activity: VoiceTranslateActivity,
    private val playButton: ImageView?
) : () -> Unit {
    override fun invoke() {
        Log.d(activity.TAG, "讯飞TTS播放完成")
        activity.runOnUiThread {
            if (playButton != null) {
                activity.stopPlayAnimation(playButton)
            }
            activity.stopPlayAnimation()
        }
    }
}
