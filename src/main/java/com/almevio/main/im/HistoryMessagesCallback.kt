/*
 * Resolves a coroutine waiting for one page of history and falls back to the local cache when the
 * cloud request fails or returns nothing. The constructor's option supplies count and lastMsg, so
 * a local retry asks for the same page. isGroup decides whether conversationId is set as the group
 * ID or the user ID. Every branch resumes the continuation with a list rather than an exception.
 * The success path returns early after starting the local request so that the continuation is
 * resumed only once.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 获取历史消息的回调
 */
internal class HistoryMessagesCallback(
    private val option: V2TIMMessageListGetOption,
    private val isGroup: Boolean,
    private val conversationId: String,
    private val continuation: CancellableContinuation<List<V2TIMMessage>>,
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(result: List<V2TIMMessage>?) {
        // A null from the SDK counts as an empty cloud page, which triggers the local fallback
        // below.
        val cloudList = result ?: emptyList()
        Log.d(TAG, "获取到 ${cloudList.size} 条历史消息")
        // 兜底策略：如果云端返回为空，尝试直接拉取本地缓存
        if (cloudList.isEmpty()) {
            Log.w(TAG, "云端返回空列表，尝试直接拉取本地缓存消息兜底")
            try {
                // Copies the caller's page size and anchor so the local page matches the request,
                // for example count 20 with the same lastMsg.
                val localOption = V2TIMMessageListGetOption().apply {
                    getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
                    count = option.count
                    lastMsg = option.lastMsg
                    if (isGroup) {
                        groupID = conversationId
                    } else {
                        userID = conversationId
                    }
                    // A failure to set the type filter is only logged, and the local request is
                    // still sent.
                    try {
                        setMessageTypeList(
                            listOf(
                                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT,
                                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE,
                                V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO,
                                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND,
                                V2TIMMessage.V2TIM_ELEM_TYPE_FILE,
                                V2TIMMessage.V2TIM_ELEM_TYPE_FACE,
                                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM,
                                V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION,
                                V2TIMMessage.V2TIM_ELEM_TYPE_MERGER
                            )
                        )
                    } catch (e: Exception) {
                        Log.w(TAG, "设置本地兜底消息类型失败: ${e.message}")
                    }
                }
                V2TIMManager.getMessageManager().getHistoryMessageList(
                    localOption,
                    object : V2TIMValueCallback<List<V2TIMMessage>> {
                        override fun onSuccess(localList: List<V2TIMMessage>?) {
                            // Local messages win when there are any. For example, 5 local messages
                            // are returned, while 0 local messages give back the empty cloud list.
                            val finalList = (localList?.takeIf { it.isNotEmpty() } ?: cloudList)
                            // The empty lambda is the onCancellation handler, so a result that
                            // arrives after cancellation is simply dropped.
                            continuation.resume(finalList) { }
                        }

                        override fun onError(code: Int, desc: String?) {
                            // 本地兜底也失败，仍旧返回原始云端数据
                            Log.w(TAG, "本地兜底失败(code=$code, desc=$desc)，返回云端空列表")
                            continuation.resume(cloudList) { }
                        }
                    }
                )
                // The local callback now owns the resume. Falling through would resume the
                // continuation a second time, which throws.
                return
            } catch (e: Exception) {
                // If building or sending the local request throws, control falls through and the
                // empty cloud list is returned below.
                Log.e(TAG, "本地兜底异常: ${e.message}，返回云端结果")
            }
        }
        // 额外解析日志：逐条打印 elemType/customData/signaling 数据
        try {
            // This loop only logs and never changes cloudList. Per-message errors are caught, so
            // one bad message does not stop the loop.
            cloudList.forEach { msg ->
                try {
                    // Custom payload bytes are decoded as UTF-8, and a message without a custom
                    // element logs an empty string.
                    val customStr = msg.customElem?.data?.let { String(it) } ?: ""
                    val t = msg.elemType
                    Log.d(TAG, "history msg seq=${msg.seq} ts=${msg.timestamp} elems=$t custom=$customStr")
                    try {
                        // 某些信令类消息存在于 signalingInfo 中
                        val sig = V2TIMManager.getSignalingManager().getSignalingInfo(msg)
                        if (sig != null) {
                            Log.d(TAG, "history signaling data=${sig.data}")
                        }
                    } catch (_: Exception) { }
                } catch (e: Exception) {
                    Log.w(TAG, "解析历史消息项异常: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "遍历历史消息异常: ${e.message}")
        }
        // Reached for non-empty pages and when the local fallback could not be started.
        continuation.resume(cloudList) { }
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "云端获取历史消息失败: code=$code, desc=$desc，尝试本地拉取")
        // 错误兜底：直接从本地缓存拉取历史消息
        try {
            val localOption = V2TIMMessageListGetOption().apply {
                getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
                count = option.count
                lastMsg = option.lastMsg
                if (isGroup) {
                    groupID = conversationId
                } else {
                    userID = conversationId
                }
                try {
                    setMessageTypeList(
                        listOf(
                            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT,
                            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE,
                            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO,
                            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND,
                            V2TIMMessage.V2TIM_ELEM_TYPE_FILE,
                            V2TIMMessage.V2TIM_ELEM_TYPE_FACE,
                            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM,
                            V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION,
                            V2TIMMessage.V2TIM_ELEM_TYPE_MERGER
                        )
                    )
                } catch (e: Exception) {
                    Log.w(TAG, "设置本地fallback消息类型失败: ${e.message}")
                }
            }
            val localCallback = object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(localList: List<V2TIMMessage>?) {
                    // Local results are returned as they are, even when empty.
                    continuation.resume(localList ?: emptyList()) { }
                }

                override fun onError(localCode: Int, localDesc: String?) {
                    Log.w(TAG, "本地获取历史消息也失败: code=$localCode, desc=$localDesc")
                    continuation.resume(emptyList()) { }
                }

            }

            V2TIMManager.getMessageManager().getHistoryMessageList(localOption, localCallback)
        } catch (e: Exception) {
            Log.e(TAG, "fallback异常: ${e.message}")
            // Covers exceptions while building or starting the local request, so the waiting
            // coroutine is still resumed.
            continuation.resume(emptyList()) { }
        }
    }
}
