/*
 * Clears recognized text and segment tracking, flags the overlay to stay open and shows the
 * no-recognition state: the same steps as StopVoiceRecordEmpty, without logging.
 */
package com.almevio.main.ui.partner

import kotlin.jvm.internal.Ref

class StopVoiceRecordResetState(
    private val keepOverlayVisibleForManualHandling: Ref.BooleanRef,
    private val activity: ChatActivity
) {

    operator fun invoke() {
        keepOverlayVisibleForManualHandling.element = true
        activity.recognizedText = ""
        activity.segmentMap.clear()
        activity.lastSegId = -1
        activity.lastCompletedSegId = -1
        activity.showVoiceOverlayStateNoRecognition()
    }
}
