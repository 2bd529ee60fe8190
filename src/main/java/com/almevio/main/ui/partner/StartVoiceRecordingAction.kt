/*
 * Wraps the activity's startVoiceRecording as a no-argument function value, so it can be passed
 * wherever a callback is expected.
 */
package com.almevio.main.ui.partner

/**
 * 录音权限检查完成后的Action
 * 权限检查通过后调用此Action开始录音
 */
class StartVoiceRecordingAction(
    private val activity: ChatActivity
) : () -> Unit {

    override fun invoke() {
        activity.startVoiceRecording()
    }
}
