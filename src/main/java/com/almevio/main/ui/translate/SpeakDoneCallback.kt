/*
 * Runs when speech playback finishes; it logs and stops the activity's play animation.
 */
package com.almevio.main.ui.translate

import android.util.Log

class SpeakDoneCallback(
    private val activity: TextTranslateActivity
) : () -> Unit {
    override fun invoke() {
        Log.d("TranslateActivity", "TTS播放完成")
        activity.stopPlayAnimation()
    }
}
