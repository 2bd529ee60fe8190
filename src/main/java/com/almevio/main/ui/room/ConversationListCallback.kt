/*
 * Adapts the IM SDK's conversation-list callback to a suspended coroutine and resumes it once with
 * the fetched result.
 */
package com.almevio.main.ui.room

import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

internal class ConversationListCallback(
    private val continuation: CancellableContinuation<V2TIMConversationResult>
) : V2TIMValueCallback<V2TIMConversationResult> {
    override fun onSuccess(result: V2TIMConversationResult) {
        continuation.resume(result, onCancellation = {})
    }

    /**
     * Errors resume with an empty result, so the caller sees a failure the same way as an empty
     * conversation list.
     */
    override fun onError(code: Int, desc: String?) {
        // 出错时返回空结果而不是抛出异常
        continuation.resume(V2TIMConversationResult(), onCancellation = {})
    }
}
