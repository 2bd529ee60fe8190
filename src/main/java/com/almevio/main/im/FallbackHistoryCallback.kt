/*
 * Resumes a suspended coroutine with message history from the IM SDK, turning a null result or an
 * error into an empty list. The no-op cancel handlers mean a result that arrives after
 * cancellation is dropped.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

class FallbackHistoryCallback(
        private val continuation:
                CancellableContinuation<List<V2TIMMessage>>
) : V2TIMValueCallback<List<V2TIMMessage>> {

        override fun onSuccess(result: List<V2TIMMessage>?) {
                val list = result ?: emptyList()
                Log.d("TencentIMManager11111111111111111111111111111", "本地fallback获取到 ${list.size} 条历史消息")
                continuation.resume(list, FallbackHistorySuccessCancelHandler)
        }

        override fun onError(localCode: Int, localDesc: String?) {
                Log.e("TencentIMManager11111111111111111111111111111", "本地fallback也失败: code=$localCode, desc=$localDesc")
                // A failure still resumes normally, so the awaiting coroutine never throws.
                continuation.resume(emptyList(), FallbackHistoryErrorCancelHandler)
        }
}
