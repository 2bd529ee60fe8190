/*
 * Chained after the partner language lookup, it switches to the main thread and loads the history
 * messages. If the launching intent carries refresh_on_start set to true, it also schedules a
 * refresh of the latest messages for this conversation 500 ms later on the main looper.
 */
package com.almevio.main.ui.partner

import android.util.Log

/**
 * 对方语言设置获取完成后加载历史消息的 Action
 *
 * - 通过 runOnUiThread 调用 loadHistoryMessages
 * - 检查 intent 的 "refresh_on_start" 标记
 * - 如果有该标记，延迟 500ms 后刷新最新消息
 */
class LoadHistoryAfterLoginAction(
    private val activity: ChatActivity
) : () -> Unit {

    override fun invoke() {
        Log.d(activity.TAG, "🔍 loadHistoryMessagesWithAutoLogin: 对方语言设置获取完成")
        Log.d(activity.TAG, "🔍 当前 partnerLanguage = ${activity.mViewModel.partnerLanguage}")
        Log.d(activity.TAG, "🔍 准备调用 loadHistoryMessages()")

        activity.runOnUiThread {
            Log.d(activity.TAG, "🔥 在主线程中调用 loadHistoryMessages()")
            Log.d(activity.TAG, "🔥 再次确认 partnerLanguage = ${activity.mViewModel.partnerLanguage}")
            // Loading here, after the language step has finished, means history is fetched with
            // partnerLanguage already set.
            activity.loadHistoryMessages()

            // 带有 refresh_on_start 标记时，延迟500ms后刷新最新消息
            if (activity.intent.getBooleanExtra("refresh_on_start", false)) {
                Log.d(activity.TAG, "检测到 refresh_on_start 标记，延迟500ms后刷新最新消息")
                // The 500 ms delay is counted from after loadHistoryMessages returns, and
                // conversationId and isGroupChat are read only when the refresh fires.
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    Log.d(activity.TAG, "开始刷新最新消息")
                    activity.mViewModel.refreshMessages(activity.conversationId, activity.isGroupChat)
                }, 500)
            }
        }
    }
}
