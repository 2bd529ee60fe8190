/*
 * Finishes a voice recording once recognition has final text, on one of two paths chosen by
 * shouldSendImmediately. In send mode it sends the recorded file with its duration and text,
 * closes the dialog and resets the recording session. Otherwise it keeps the overlay open and
 * moves it into edit mode, pausing recording and changing which overlay views are visible.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.main.R

class StopVoiceRecordFinish(
    private val shouldSendImmediately: Boolean,
    private val activity: ChatActivity,
    private val finalRecognizedText: String,
    private val durationMillis: Long
) {

    operator fun invoke() {
        if (shouldSendImmediately) {
            Log.d(activity.TAG, "识别成功且在发送模式，直接发送: $finalRecognizedText")
            val file = activity.voiceRecordingFile
            // If the file is null or missing, nothing is sent, but the dialog is still dismissed
            // and the session reset.
            if (file != null && file.exists()) {
                // Integer division truncates, so 2999 ms gives 2 seconds.
                val duration = (durationMillis / 1000).toInt()
                activity.sendVoiceMessageWithText(
                    file.absolutePath,
                    duration,
                    finalRecognizedText
                )
                Log.d(activity.TAG, "发送语音消息: 时长=${duration}秒, 文本=${finalRecognizedText}")
            }
            // 发送后关闭弹窗
            try {
                activity.voiceDialog?.dismiss()
                Log.d(activity.TAG, "发送完成，关闭弹窗")
            } catch (e: Exception) {
            }
            activity.resetVoiceRecordingSession()
        } else {
            // 识别成功且完成，但不在发送区域：保持弹窗显示，并自动进入编辑模式
            Log.d(activity.TAG, "识别成功，自动进入编辑模式: $finalRecognizedText")
            val root = activity.currentVoiceOverlayRoot
            // Skipped when there is no overlay root or edit mode is already on, so the edit setup
            // runs only once.
            if (root != null && !activity.isInEditZone) {
                // 自动进入编辑模式
                activity.isInEditZone = true
                activity.isVoiceCanceled = false
                activity.pauseRecordingForEdit()
                activity.setVoiceOverlayEditMode(true, root)

                // 隐藏遮罩和按钮（显示输入状态）
                root.findViewById<android.view.View>(R.id.caly)?.visibility =
                    android.view.View.INVISIBLE
                root.findViewById<android.view.View>(R.id.voice_overlay_action)?.visibility =
                    android.view.View.INVISIBLE
                root.findViewById<android.view.View>(R.id.llQxbj)?.visibility =
                    android.view.View.INVISIBLE

                // 显示状态：输入框背景
                root.findViewById<android.view.View>(R.id.bottom_ll)?.visibility =
                    android.view.View.VISIBLE
                root.findViewById<android.view.View>(R.id.lyView)
                    ?.setBackgroundResource(R.drawable.shape_5179_12)
                root.findViewById<android.view.View>(R.id.lyProgress)?.visibility =
                    android.view.View.GONE

                Log.d(activity.TAG, "已自动进入编辑模式，等待键盘显示")
            }
        }
    }

}
