/*
 * Bridges the IM SDK's conversation-list callback to a suspended coroutine, resuming it with the
 * fetched conversations or with an empty list on error, so the caller never sees an exception.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

class ConversationListCallback(
    private val continuation: CancellableContinuation<List<V2TIMConversation>>
) : V2TIMValueCallback<List<V2TIMConversation>> {

    override fun onSuccess(result: List<V2TIMConversation>?) {
        // A null success result counts as zero conversations.
        val list = result ?: emptyList()
        Log.d("TencentIMManager11111111111111111111111111111", "获取到 ${list.size} 个会话")
        continuation.resume(list, ConversationListSuccessCancelHandler)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("TencentIMManager11111111111111111111111111111", "获取会话列表失败: code=$code, desc=$desc")
        // The error is only logged, so callers cannot tell it apart from an empty list.
        continuation.resume(emptyList(), ConversationListErrorCancelHandler)
    }
}
