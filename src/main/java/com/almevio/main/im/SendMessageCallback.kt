/*
 * Resumes a cancellable send with a SendMessageResult. On success this holds the msgID, code 0 and
 * no description. On failure it holds a null msgID with the SDK's error code and description.
 * Success also posts a room-list refresh after resuming, and progress is only logged.
 */
package com.almevio.main.im

import android.util.Log
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 消息发送回调实现
 */
class SendMessageCallback(
    private val continuation: CancellableContinuation<SendMessageResult>
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onProgress(progress: Int) {
        Log.d(TAG, "发送进度: $progress")
    }
    
    override fun onSuccess(v2TIMMessage: V2TIMMessage) {
        Log.d(TAG, "消息发送成功: ${v2TIMMessage.msgID}")
        // Code 0 stands for success here, matching the shape of the failure result, which carries
        // the SDK's code instead.
        continuation.resume(SendMessageResult(v2TIMMessage.msgID, 0, null)) { }
        
        // 通知房间列表刷新
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "消息发送失败: code=$code, desc=$desc")
        continuation.resume(SendMessageResult(null, code, desc)) { }
    }
}
