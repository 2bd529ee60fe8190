/*
 * Handles the result of the chat-times report made when the chat screen closes. Only nullness
 * decides the outcome, and the response's fields are never read.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.common.model.MemberStatusResponse
import com.almevio.main.manager.ChatLimitManager

// 页面关闭时上报聊天次数的回调。成功后清空 reportCount，失败时保留。
internal class ReportChatTimesOnCloseCallback(private val chatActivity: ChatActivity) : (MemberStatusResponse?) -> Unit {
    override fun invoke(response: MemberStatusResponse?) {
        // A non-null response is the only case that clears ChatLimitManager's count. A null
        // response leaves the count unchanged.
        if (response != null) {
            Log.d(chatActivity.TAG, "ChatActivity关闭时上报聊天次数成功，清空 reportCount")
            ChatLimitManager.clearReportCount()
        } else {
            Log.e(chatActivity.TAG, "ChatActivity关闭时上报聊天次数失败")
        }
    }
}
