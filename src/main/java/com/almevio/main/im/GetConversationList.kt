/*
 * Fetches a single page of conversations from the Tencent IM conversation manager and returns it
 * from a suspend function. SDK errors, a null result and unexpected exceptions all collapse to an
 * empty list. Coroutine cancellation is rethrown so the caller's scope still stops. No further
 * pages are requested, so conversations beyond the first page are not returned.
 */
package com.almevio.main.im

import android.util.Log

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "TencentIMManager11111111111111111111111111111"

suspend fun getConversationList(): List<V2TIMConversation> {
    return try {
        suspendCancellableCoroutine { continuation ->
            V2TIMManager.getConversationManager().getConversationList(
                0L, // nextSeq, 0表示从最新开始
                100, // count, 每次最多100条
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(result: V2TIMConversationResult?) {
                        // A null result, or a result with a null list, becomes an empty list
                        // instead of failing.
                        val conversationList =
                            result?.conversationList ?: emptyList()
                        Log.d(TAG, "获取到 ${conversationList.size} 个会话")
                        continuation.resume(conversationList) { }
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "获取会话列表失败: code=$code, desc=$desc")
                        continuation.resume(emptyList()) { }
                    }
                }
            )
        }
    } catch (e: Exception) {
        // Rethrowing keeps cancellation working. Swallowing it here would turn a cancelled call
        // into a normal empty result.
        if (e is CancellationException) throw e
        Log.e(TAG, "获取会话列表异常: ${e.message}")
        emptyList()
    }
}
