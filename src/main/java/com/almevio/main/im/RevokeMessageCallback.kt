/*
 * Bridges a message recall onto a cancellable coroutine. It resumes with true on success and false
 * on failure, so callers never see an exception from the SDK error.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 消息撤回回调实现
 */
class RevokeMessageCallback(
    private val message: V2TIMMessage,
    private val continuation: CancellableContinuation<Boolean>
) : V2TIMCallback {
    override fun onSuccess() {
        Log.d(TAG, "消息撤回成功: ${message.msgID}")
        // The empty onCancellation block means that if the caller was already cancelled, the
        // result is simply dropped.
        continuation.resume(true) { }
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "消息撤回失败: code=$code, desc=$desc")
        continuation.resume(false) { }
    }
}
