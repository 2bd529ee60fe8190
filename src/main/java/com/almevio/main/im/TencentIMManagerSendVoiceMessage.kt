/*
 * Sends a local voice file as an IM message from a suspend function by turning the SDK's
 * callback-style send into a single coroutine result. It first checks that the file exists and,
 * for one-to-one chats only, resolves friend status. Inside suspendCoroutine it builds the sound
 * message, optionally stores recognized text on it, routes it to a user or a group, and attaches
 * offline push info built from the current user's profile. Failures caught here return or resume
 * with MessageSendingResult.error instead of throwing.
 */
package com.almevio.main.im

import android.util.Log
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.tencent.imsdk.v2.V2TIMManager
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 发送语音消息
 * @param conversationId 会话ID
 * @param isGroupChat 是否为群聊
 * @param filePath 语音文件本地路径
 * @param duration 语音时长
 * @param recognizedText 语音识别文字（可选）
 * @return 发送结果
 */
internal suspend fun TencentIMManager.sendVoiceMessageSuspend(
    conversationId: String,
    isGroupChat: Boolean,
    filePath: String,
    duration: Int,
    recognizedText: String?
): MessageSendingResult {
    Log.d(TAG, "开始发送语音消息: conversationId=$conversationId, isGroupChat=$isGroupChat, filePath=$filePath, duration=$duration, recognizedText=$recognizedText")

    // 检查文件是否存在
    val file = File(filePath)
    if (!file.exists()) {
        Log.e(TAG, "语音文件不存在: $filePath")
        return MessageSendingResult.error("语音文件不存在")
    }
    Log.d(TAG, "语音文件存在: $filePath, 大小: ${file.length()} 字节")

    // 单聊时检查是否为好友关系，群聊不检查
    val isMutualFriend = if (!isGroupChat) checkMutualFriend(conversationId) else null

    // The continuation is resumed right here on an early failure; otherwise it is handed to
    // SendVoiceMessageCallback along with the SDK's send.
    return suspendCoroutine { continuation ->
        try {
            val message = V2TIMManager.getMessageManager().createSoundMessage(filePath, duration)
            if (message == null) {
                Log.e(TAG, "创建语音消息失败")
                // If appContext is null, the error text falls back to an empty string.
                continuation.resume(MessageSendingResult.error(appContext?.getString(R.string.create_voice_message_failed) ?: ""))
                // Leaves the block after resuming, so sendMessage is never reached with a null
                // message.
                return@suspendCoroutine
            }

            // 如果提供了语音识别文字，保存到消息的cloudCustomData字段
            if (!recognizedText.isNullOrEmpty()) {
                // This is set only for non-empty text, so a null or "" transcript leaves
                // cloudCustomData untouched.
                message.cloudCustomData = recognizedText
                Log.d(TAG, "设置语音识别文字到cloudCustomData: $recognizedText")
            }

            // Exactly one of receiver and groupID is non-null: with isGroupChat true and
            // conversationId "g1", receiver is null and groupID is "g1".
            val receiver = if (isGroupChat) null else conversationId
            val groupID = if (isGroupChat) conversationId else null

            // 记录SoundElement信息
            val soundElem = message.soundElem
            if (soundElem != null) {
                Log.d(TAG, "创建的语音消息详情:")
                Log.d(TAG, "- path: ${soundElem.path}")
                Log.d(TAG, "- uuid: ${soundElem.uuid}")
                Log.d(TAG, "- dataSize: ${soundElem.dataSize}")
                Log.d(TAG, "- duration: ${soundElem.duration}")
            }

            // 准备离线推送信息
            val userInfo = UserServiceProvider.getUserInfo()
            val nickname = userInfo?.nickname ?: ""
            val msgContent = appContext?.getString(R.string.message_type_voice) ?: ""
            val faceUrl = userInfo?.uid?.toString() ?: ""
            val offlinePushInfo = prepareOfflinePushInfo(conversationId, nickname, msgContent, isGroupChat, faceUrl, isMutualFriend)

            V2TIMManager.getMessageManager().sendMessage(message, receiver, groupID,
            2, false, offlinePushInfo, SendVoiceMessageCallback(continuation))
        } catch (e: Exception) {
            Log.e(TAG, "发送语音消息异常", e)
            continuation.resume(MessageSendingResult.error("发送异常: ${e.message}"))
        }
    }
}
