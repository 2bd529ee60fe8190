/*
 * Applies a member-status result to the chat screen and decides whether chat input stays enabled.
 * Trial members are blocked once their used count passes the chat limit. Paid members, other
 * statuses and a missing result all keep chatting allowed.
 */
package com.almevio.main.ui.partner

import android.util.Log

import com.almevio.common.model.MemberStatusResponse
import com.almevio.main.manager.ChatLimitManager

internal class CanChatCallback(private val activity: ChatActivity) : (MemberStatusResponse?) -> Unit {
    override fun invoke(response: MemberStatusResponse?) {
        // Every branch runs on the UI thread because it changes the input area or shows a toast.
        activity.runOnUiThread {
            if (response != null) {
                when (response.memberStatus) {
                    0x2 -> {
                        // 体验会员
                        val maxCount = ChatLimitManager.getChatLimit()
                        // The test is strictly greater: with a limit of 5, a count of 5 still
                        // allows chatting and a count of 6 disables it.
                        if (response.extraInt > maxCount) {
                            Log.w(activity.TAG, "体验会员次数已用完: ${response.extraInt} / $maxCount")
                            activity.chatInputEnabled = false
                            activity.disableInputArea()
                            activity.showMemberStatusToast(response)
                        } else {
                            Log.d(activity.TAG, "体验会员，还有剩余次数: ${response.extraInt} / $maxCount")
                            activity.chatInputEnabled = true
                        }
                    }

                    0x1 -> {
                        // 已购买会员
                        Log.d(activity.TAG, "已购买会员")
                        activity.chatInputEnabled = true
                        // A paid member also has the count kept by ChatLimitManager cleared.
                        ChatLimitManager.clearChatCount()
                    }

                    else -> {
                        Log.d(activity.TAG, "体验会员，允许聊天")
                        activity.chatInputEnabled = true
                    }
                }
            } else {
                Log.w(activity.TAG, "增量接口失败，默认允许聊天")
                activity.chatInputEnabled = true
            }
        }
    }
}
