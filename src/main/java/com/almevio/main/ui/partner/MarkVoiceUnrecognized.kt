/*
 * Marks voice input as unrecognized: it sets the caller's keep-overlay flag, clears the recognized
 * text and segment tracking, and shows the no-recognition overlay.
 */
package com.almevio.main.ui.partner

import kotlin.jvm.internal.Ref

fun markVoiceUnrecognized(activity: ChatActivity, keepOverlayVisibleForManualHandling: Ref.BooleanRef): Int {
    keepOverlayVisibleForManualHandling.element = true
    activity.recognizedText = ""
    activity.segmentMap.clear()
    activity.lastSegId = -1
    activity.lastCompletedSegId = -1
    activity.showVoiceOverlayStateNoRecognition()
    return android.util.Log.d(activity.TAG, "已标记为未识别,直接显示未识别状态")
}
