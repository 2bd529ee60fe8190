/*
 * Completes a history request by reading local messages after a cloud fetch. A successful local
 * read replaces the earlier result, while a local failure falls back to the list supplied at
 * construction.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

class LocalFallbackCallback(
        private val continuation: CancellableContinuation<List<V2TIMMessage>>,
        private val list: List<V2TIMMessage>
) : V2TIMValueCallback<List<V2TIMMessage>> {

        override fun onSuccess(localResult: List<V2TIMMessage>?) {
                // A null local result resumes with an empty list, not with the cloud list.
                val result = localResult ?: emptyList()
                Log.d("TencentIMManager11111111111111111111111111111", "本地兜底获取到 ${result.size} 条历史消息")
                continuation.resume(result, LocalFallbackSuccessCancelHandler)
        }

        override fun onError(localCode: Int, localDesc: String?) {
                Log.e("TencentIMManager11111111111111111111111111111", "本地兜底失败: code=$localCode, desc=$localDesc，返回云端结果")
                continuation.resume(list, LocalFallbackErrorCancelHandler)
        }
}
