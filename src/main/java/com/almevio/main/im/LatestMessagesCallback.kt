/*
 * Turns the SDK's latest-messages callback into a single resume of a coroutine continuation and
 * maps both a null result and an error to an empty list.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 获取最新消息的回调
 */
internal class LatestMessagesCallback(private val continuation: CancellableContinuation<List<V2TIMMessage>>) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(messages: List<V2TIMMessage>?) {
        Log.d(TAG, "获取最新消息成功: ${messages?.size ?: 0}条")
        // If the coroutine was already cancelled, the no-op handler lets this value be discarded.
        continuation.resume(messages ?: emptyList(), LatestMessagesSuccessCancelHandler)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "获取最新消息失败: code=$code, desc=$desc")
        // Errors are surfaced only through the log, and the caller just sees no messages.
        continuation.resume(emptyList(), LatestMessagesErrorCancelHandler)
    }
}
