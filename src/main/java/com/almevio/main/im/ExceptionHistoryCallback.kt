/*
 * Bridges a local history fetch into a suspended coroutine, resuming the continuation normally
 * with a list in both callbacks.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 异常兜底时从本地获取历史消息的回调
 */
internal class ExceptionHistoryCallback(private val continuation: CancellableContinuation<List<V2TIMMessage>>) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(result: List<V2TIMMessage>?) {
        Log.d(TAG, "异常fallback：获取到本地 ${result?.size ?: 0} 条历史消息")
        // A null result becomes an empty list, and the no-op handler drops a value that arrives
        // after cancellation.
        continuation.resume(result ?: emptyList(), ExceptionHistorySuccessCancelHandler)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "异常fallback：获取本地历史消息失败: code=$code, desc=$desc")
        // Failure is reported as an empty list, so the caller cannot tell an error from an empty
        // history.
        continuation.resume(emptyList(), ExceptionHistoryErrorCancelHandler)
    }
}
