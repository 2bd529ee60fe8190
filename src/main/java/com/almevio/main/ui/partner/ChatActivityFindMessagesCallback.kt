/*
 * Turns an IM SDK message lookup callback into a suspended coroutine result. It resumes with the
 * first returned message whose ID is in msgIds.
 */
package com.almevio.main.ui.partner

import android.util.Log

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 按消息 ID 查询消息的回调，查询失败时返回 null
 */
class ChatActivityFindMessagesCallback(
    private val continuation: CancellableContinuation<V2TIMMessage?>,
    private val msgIds: List<String>,
    private val activity: ChatActivity
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(messages: List<V2TIMMessage>?) {
        // 查找匹配的消息
        val found = messages?.firstOrNull { it.msgID in msgIds }
        // A null list or no matching ID resumes with null, the same result as an error.
        continuation.resume(found)
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(activity.TAG, "findMessages 查询失败: code=$code, desc=$desc")
        continuation.resume(null)
    }
}
