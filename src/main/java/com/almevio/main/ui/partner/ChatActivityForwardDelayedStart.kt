/*
 * Opens a new chat screen for the forward target after a 300 ms delay on the main thread. The
 * receiver ID, group flag, name and avatar go in as intent extras, along with a flag that asks the
 * screen to refresh on start.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 转发消息 - 延迟打开目标聊天页面
 */
internal class ChatActivityForwardDelayedStart(
    private val activity: ChatActivity, private val receiverId: String,
    private val isGroup: Boolean,
    private val contactName: String,
    private val contactAvatar: String
) {

    operator fun invoke(): Boolean {
        // 延迟启动新 Activity
        val handler = Handler(Looper.getMainLooper())
        // Returns postDelayed's result, which is true if the runnable was queued, not that the
        // screen actually opened.
        return handler.postDelayed({
            val intent = Intent(activity, ChatActivity::class.java).apply {
                putExtra("conversation_id", receiverId)
                putExtra("is_group", isGroup)
                putExtra("mz", contactName)
                putExtra("head_img", contactAvatar)
                putExtra("refresh_on_start", true)
            }
            Log.d(
                activity.TAG,
                "启动目标聊天页面: receiverId=$receiverId, isGroup=$isGroup, mz=$contactName, head_img=$contactAvatar"
            )
            activity.startActivity(intent)
        }, 300) // 延迟300ms
    }
}
