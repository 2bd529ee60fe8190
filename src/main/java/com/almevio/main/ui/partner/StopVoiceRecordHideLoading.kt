/*
 * Hides the recognition loading animation and clears the waiting flag, doing nothing if no
 * recognition is pending.
 */
package com.almevio.main.ui.partner

import android.util.Log

class StopVoiceRecordHideLoading(private val activity: ChatActivity) {

    operator fun invoke() {
        if (activity.isWaitingForRecognition) {
            activity.hideVoiceLoadingAnimation()
            activity.isWaitingForRecognition = false
            Log.d(activity.TAG, "识别完成,隐藏加载动画")
        }
    }
}
