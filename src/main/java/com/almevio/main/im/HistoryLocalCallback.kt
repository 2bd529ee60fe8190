/*
 * Delivers locally stored message history to a suspended coroutine in offline mode. A null result
 * becomes an empty list.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

class HistoryLocalCallback(
        private val continuation: CancellableContinuation<List<V2TIMMessage>>
) : V2TIMValueCallback<List<V2TIMMessage>> {

        override fun onSuccess(result: List<V2TIMMessage>?) {
                val list = result ?: emptyList()
                Log.d("TencentIMManager11111111111111111111111111111", "离线模式：获取到本地 ${list.size} 条历史消息")
                continuation.resume(list, HistoryLocalSuccessCancelHandler)
        }

        override fun onError(code: Int, desc: String?) {
                Log.e("TencentIMManager11111111111111111111111111111", "离线模式：获取本地历史消息失败: code=$code, desc=$desc")
                // Local read errors resume with an empty list instead of throwing, so an empty
                // history may also mean failure.
                continuation.resume(emptyList(), HistoryLocalErrorCancelHandler)
        }
}
