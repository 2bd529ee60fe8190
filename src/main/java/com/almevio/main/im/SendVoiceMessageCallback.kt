/*
 * Resumes a coroutine that is waiting on a voice-message send. On success it resumes with the SDK
 * message id and asks the room list to refresh. On failure it resumes with an error string built
 * from the SDK code and description.
 */
package com.almevio.main.im

import android.util.Log
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 语音消息发送回调
 */
class SendVoiceMessageCallback(
    private val continuation: Continuation<MessageSendingResult>
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        Log.d(TAG, "语音消息发送成功: msgId=${message?.msgID}")
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        // A null message id becomes an empty string, so the send is still reported as a success.
        continuation.resume(MessageSendingResult.success(message?.msgID ?: ""))
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "语音消息发送失败: code=$code, desc=$desc")
        continuation.resume(MessageSendingResult.error("code=$code, desc=$desc"))
    }

    /**
     * Upload progress is ignored, so the waiting coroutine hears only the final outcome.
     */
    override fun onProgress(progress: Int) {
    }
}
