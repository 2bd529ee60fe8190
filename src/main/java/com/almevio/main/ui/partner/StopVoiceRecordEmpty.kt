/*
 * Handles an empty recognition result: flags the overlay to stay open, wipes recognized text and
 * segment tracking, then shows the no-recognition state.
 */
package com.almevio.main.ui.partner

import android.util.Log
import kotlin.jvm.internal.Ref

class StopVoiceRecordEmpty(
    private val keepOverlayVisibleForManualHandling: Ref.BooleanRef,
    private val activity: ChatActivity
) {

    /**
     * Returns the value Log.d gives back.
     */
    operator fun invoke(): Int {
        // 识别为空：保持弹窗显示，显示"未识别到语音"状态
        keepOverlayVisibleForManualHandling.element = true
        activity.recognizedText = ""
        activity.segmentMap.clear()
        activity.lastSegId = -1
        activity.lastCompletedSegId = -1
        activity.showVoiceOverlayStateNoRecognition()
        return Log.d(activity.TAG, "识别为空，显示未识别状态")
    }

}
