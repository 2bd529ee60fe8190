/*
 * Keeps one shared MessageManager for the process, created on first request, that pages through IM
 * history for a conversation. fetchHistoryMessages adapts the SDK callbacks to two Kotlin lambdas.
 * When the caller does not flag a group, it first asks the group manager about the id: a result
 * code of 0 selects group history, and any other result or error selects one-to-one history. Both
 * routes deliver through the same callback.
 */
package com.almevio.main.ai.message.factory

import android.app.Application
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 聊天消息管理器：按会话拉取 IM 历史消息（群会话走群历史，其余走单聊历史）。
 */
object MessageManagerFactory {

    private var manager: MessageManager? = null

    /**
     * The first call's Application is kept, and the argument on later calls is ignored.
     */
    fun getManager(application: Application): MessageManager =
        manager ?: MessageManager(application).also { manager = it }

    class MessageManager(private val application: Application) {

        /**
         * onSuccess 的第二个参数表示是否可能还有更早的消息（本次取满 count 条）。
         */
        fun fetchHistoryMessages(
            conversationId: String,
            count: Int,
            lastMsg: V2TIMMessage?,
            onSuccess: (List<V2TIMMessage>, Boolean) -> Unit,
            onFailure: (String) -> Unit,
            isGroup: Boolean = false
        ) {
            val callback = object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(messages: List<V2TIMMessage>?) {
                    // A null result is treated as an empty page.
                    val list = messages ?: emptyList()
                    // For example, a count of 20 with 20 messages returned reports true, and 7
                    // messages reports false. A final page of exactly 20 still reports true, and
                    // the next fetch returns empty with false.
                    onSuccess(list, list.size >= count)
                }

                override fun onError(code: Int, desc: String?) {
                    // Without a description, the message is "error " followed by the numeric code.
                    onFailure(desc ?: "error $code")
                }
            }
            // A caller-flagged group skips the group lookup.
            if (isGroup) {
                V2TIMManager.getMessageManager().getGroupHistoryMessageList(conversationId, count, lastMsg, callback)
                return
            }
            V2TIMManager.getGroupManager().getGroupsInfo(listOf(conversationId), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                override fun onSuccess(results: List<V2TIMGroupInfoResult>?) {
                    // Only the first result is checked. A null or empty list falls through to
                    // one-to-one history.
                    if (results?.firstOrNull()?.resultCode == 0) {
                        V2TIMManager.getMessageManager().getGroupHistoryMessageList(conversationId, count, lastMsg, callback)
                    } else {
                        V2TIMManager.getMessageManager().getC2CHistoryMessageList(conversationId, count, lastMsg, callback)
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    // A failed lookup is treated as a non-group conversation instead of reporting
                    // an error.
                    V2TIMManager.getMessageManager().getC2CHistoryMessageList(conversationId, count, lastMsg, callback)
                }
            })
        }
    }
}
