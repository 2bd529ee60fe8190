/*
 * When synthesis finishes, replaces the button's loading animation with a play animation on the UI
 * thread; without a button nothing changes.
 */
package com.almevio.main.ui.translate

import android.util.Log
import android.widget.ImageView
import com.almevio.main.R

internal class TtsSynthesisDoneCallback(
    private val activity: VoiceTranslateActivity,
    private val playButton: ImageView?,
    private val isFromSide: Boolean
) : () -> Unit {
    override fun invoke() {
        Log.d(activity.TAG, "讯飞TTS合成完成，切换为播放动画")
        activity.runOnUiThread {
            if (playButton != null) {
                activity.stopLoadingAnimation(playButton)
                // The from side uses the left play drawable, and the other side uses the right
                // one.
                val playDrawable = if (isFromSide) R.drawable.anim_play_left else R.drawable.anim_play_right
                activity.startPlayAnimation(playButton, playDrawable)
            }
        }
    }
}
