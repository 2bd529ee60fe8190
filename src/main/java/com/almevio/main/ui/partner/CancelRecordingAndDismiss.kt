/*
 * Resets the recording session first, then dismisses the voice dialog, ignoring any exception.
 */
package com.almevio.main.ui.partner

fun cancelRecordingAndDismiss(activity: ChatActivity) {
    activity.resetVoiceRecordingSession()
    try {
        activity.voiceDialog?.dismiss()
        android.util.Log.d(activity.TAG, "取消录音,关闭弹窗")
    } catch (e: Exception) {}
}
