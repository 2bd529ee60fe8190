/*
 * Bridges the IM SDK's set-conversation-read callback to a suspended coroutine. Success resumes it
 * with true and any error resumes it with false, so the caller gets a Boolean instead of an
 * exception.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

// 设置会话已读回调
internal class ConversationReadCallback(
    private val conversationId: String,
    private val continuation: CancellableContinuation<Boolean>
) : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {

    override fun onSuccess(data: List<V2TIMConversationOperationResult>?) {
        Log.d("TencentIMManager11111111111111111111111111111", "设置会话已读成功: $conversationId")
        // The per-conversation result list is not inspected, so any SDK success counts as true.
        continuation.resume(true, ConversationReadSuccessCancelHandler)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("TencentIMManager11111111111111111111111111111", "设置会话已读失败: code=$code, desc=$desc")
        // The error code and description are only logged.
        continuation.resume(false, ConversationReadErrorCancelHandler)
    }
}
