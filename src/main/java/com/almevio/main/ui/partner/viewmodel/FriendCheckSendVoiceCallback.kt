/*
 * Sends a voice message once the friend-relation check returns, then resumes a waiting coroutine
 * with the send's Boolean outcome. Only a first check result reporting a both-way relation uses
 * sendVoiceMessageDirect with true. An empty result list, any other relation, or an onError
 * callback all use sendVoiceMessageExcludedFromUnreadCount with false. Each path runs its send in
 * viewModelScope and resumes the continuation once, after the send returns.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

class FriendCheckSendVoiceCallback(
    private val targetId: String,
    private val viewModel: ChatViewModel,
    private val message: Message,
    private val filePath: String,
    private val duration: Int,
    private val continuation: CancellableContinuation<Boolean>
) : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {

    override fun onSuccess(checkResults: List<V2TIMFriendCheckResult>) {
        if (checkResults.isNotEmpty()) {
            // Only the first entry is read; any further results in the list are ignored.
            val result = checkResults[0]
            val relationType = result.resultType
            // 结果类型 3 表示双向好友
            val isMutualFriend =
                relationType == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY

            Log.d(
                "ChatViewModel",
                "发送语音消息前检查好友关系: $targetId, resultType: $relationType, isMutualFriend: $isMutualFriend"
            )

            if (isMutualFriend) {
                Log.d("ChatViewModel", "互为好友，正常发送语音消息")
                viewModel.viewModelScope.launch {
                    // The trailing true marks the mutual-friend case; every other path passes
                    // false.
                    val success = viewModel.sendVoiceMessageDirect(message, filePath, duration, targetId, true) // 互为好友
                    continuation.resume(success)
                }
            } else {
                Log.d("ChatViewModel", "不是互为好友，设置语音消息不计入会话未读数")
                viewModel.viewModelScope.launch {
                    val success = viewModel.sendVoiceMessageExcludedFromUnreadCount(message, filePath, duration, targetId, false) // 不计入未读数
                    continuation.resume(success)
                }
            }
        } else {
            // An empty list is treated like a failed check, so the message is sent without
            // counting toward unread.
            Log.d("ChatViewModel", "好友关系检查失败，默认不计入未读数")
            viewModel.viewModelScope.launch {
                val success = viewModel.sendVoiceMessageExcludedFromUnreadCount(message, filePath, duration, targetId, false) // 不计入未读数
                continuation.resume(success)
            }
        }
    }

    /**
     * A failed check still sends the message rather than failing. The continuation receives the
     * send's result, not the error code.
     */
    override fun onError(code: Int, desc: String?) {
        Log.e("ChatViewModel", "好友关系检查失败: code=$code, desc=$desc，默认不计入未读数")
        viewModel.viewModelScope.launch {
            val success = viewModel.sendVoiceMessageExcludedFromUnreadCount(message, filePath, duration, targetId, false) // 不计入未读数
            continuation.resume(success)
        }
    }
}
