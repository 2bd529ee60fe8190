/*
 * Bridges the SDK's delete-conversation callback to a cancellable coroutine. It resumes with true
 * on success and false on any error, so this path never hands the caller an exception.
 */
package com.almevio.main.im

import android.util.Log

import com.tencent.imsdk.v2.V2TIMCallback

import kotlinx.coroutines.CancellableContinuation

private const val TAG = "TencentIMManager11111111111111111111111111111"

class DeleteConversationCallback(
    private val conversationId: String,
    private val continuation: CancellableContinuation<Boolean>
) : V2TIMCallback {
    override fun onSuccess() {
        Log.d(TAG, "删除会话成功: $conversationId")
        // The empty onCancellation lambda means nothing is released if the coroutine was already
        // cancelled.
        continuation.resume(true) { }
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "删除会话失败: code=$code, desc=$desc")
        continuation.resume(false) { }
    }
}
