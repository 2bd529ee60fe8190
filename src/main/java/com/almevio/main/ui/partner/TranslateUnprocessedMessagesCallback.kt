/*
 * Applies one result of a batch translation to its message, caches it, and then asks the UI thread
 * to redraw the list.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.main.ui.partner.model.Message

internal class TranslateUnprocessedMessagesCallback(
    private val message: Message,
    private val activity: ChatActivity
) : (Boolean, String?) -> Unit {
    /**
     * The translation is written and cached on whichever thread calls this; only the adapter
     * refresh and its log are posted to the UI thread.
     */
    override fun invoke(success: Boolean, result: String?) {
        if (success && !result.isNullOrEmpty() && result != message.content) {
            message.translation = result
            activity.cacheTranslationAsync(
                message,
                activity.resolveTargetLanguageForMessage(message),
                result
            )
            activity.runOnUiThread {
                activity.adapter.notifyDataSetChanged()
                Log.d(activity.TAG, "智能批量翻译成功: ${message.content} -> $result")
            }
        } else {
            Log.d(activity.TAG, "消息无需翻译或翻译失败: ${message.content}")
        }
    }
}
