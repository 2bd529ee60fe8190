/*
 * Marks recognition as pending and shows the loading animation; invoke returns the value from
 * Log.d.
 */
package com.almevio.main.ui.partner

import android.util.Log

class StopVoiceRecordShowLoading(private val activity: ChatActivity) {

    operator fun invoke(): Int {
        activity.isWaitingForRecognition = true
        activity.showVoiceLoadingAnimation()
        return Log.d(activity.TAG, "识别未完成,显示加载动画并等待")
    }

}
