/*
 * Resumes a cancellable coroutine with the one conversation from an SDK list result that matches a
 * user or group ID. It resumes with null when there is no match, when the list is null, or when
 * the SDK reports an error.
 */
package com.almevio.main.im

import android.util.Log

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlinx.coroutines.CancellableContinuation

private const val TAG = "TencentIMManager11111111111111111111111111111"

class GetConversationCallback(
    private val isGroup: Boolean,
    private val conversationId: String,
    private val continuation: CancellableContinuation<V2TIMConversation?>
) : V2TIMValueCallback<List<V2TIMConversation>> {
    override fun onSuccess(result: List<V2TIMConversation>?) {
        // Builds the prefixed ID that the list entries are compared against: ID "42" becomes
        // "group_42" when isGroup is true, and "c2c_42" otherwise.
        val conversationID = if (isGroup) "group_$conversationId" else "c2c_$conversationId"
        val conversation = result?.firstOrNull { it.conversationID == conversationID }
        Log.d(TAG, "获取会话信息成功: ${conversation?.conversationID}")
        // A null here means no entry matched, which only the log line tells apart from the error
        // case.
        continuation.resume(conversation) { }
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "获取会话信息失败: code=$code, desc=$desc")
        continuation.resume(null) { }
    }
}
