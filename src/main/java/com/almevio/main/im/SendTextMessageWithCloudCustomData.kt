/*
 * Sends a plain text message, optionally tagged with cloudCustomData, to either a user or a group,
 * and suspends until the send callback reports back. The result is the msgID on success. A send
 * error, or any exception thrown while creating or starting the send, yields null instead.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import kotlin.coroutines.suspendCoroutine

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 专门处理带cloudCustomData的文本消息发送
 * 
 * @param targetId 目标用户或群组ID
 * @param isGroupChat 是否为群聊
 * @param text 消息文本内容
 * @param cloudCustomData 自定义数据
 * @param offlinePushInfo 离线推送信息，可为null
 * @return 消息发送结果，成功返回msgID，失败返回null
 */
internal suspend fun sendTextMessageWithCloudCustomData(
    targetId: String?,
    isGroupChat: Boolean,
    text: String?,
    cloudCustomData: String?,
    offlinePushInfo: V2TIMOfflinePushInfo?
): String? {
    Log.d(TAG, "发送带cloudCustomData的文本消息: targetId=$targetId, isGroupChat=$isGroupChat, text=$text, cloudCustomData=$cloudCustomData")
    
    // The target goes into exactly one of the receiver and groupID slots. For example, with
    // isGroupChat true and targetId g1, the call gets receiver null and groupID g1; with
    // isGroupChat false it gets receiver g1 and groupID null.
    try {
        // 创建文本消息
        val textMessage = V2TIMManager.getMessageManager().createTextMessage(text)
        
        // 设置cloudCustomData字段
        if (!cloudCustomData.isNullOrEmpty()) {
            // Null or empty data is skipped, so the field is not assigned at all.
            textMessage.cloudCustomData = cloudCustomData
            Log.d(TAG, "已设置cloudCustomData: $cloudCustomData")
        }
        
        // 挂起直到发送回调返回结果
        return suspendCoroutine<String?> { continuation ->
            // 发送消息
            V2TIMManager.getMessageManager().sendMessage(
                textMessage,
                // receiver参数 - 单聊时使用
                if (isGroupChat) null else targetId,
                // groupID参数 - 群聊时使用
                if (isGroupChat) targetId else null,
                2, // 消息优先级
                false, // isOnlineUserOnly 是否只在线用户接收
                offlinePushInfo,
                // 发送结果回调
                CloudCustomDataTextSendCallback(isGroupChat, continuation)
            )
        }
    } catch (e: Exception) {
        Log.e(TAG, "发送带cloudCustomData文本消息异常", e)
        // The exception is logged and swallowed, so callers see the same null as a reported send
        // failure.
        return null
    }
}
