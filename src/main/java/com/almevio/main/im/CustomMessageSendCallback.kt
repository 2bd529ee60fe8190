/*
 * Completes a suspended custom-message send. On success it posts the sent message to the main
 * thread for the manager's custom-message handling, resumes the caller with the msgID and then
 * posts a room-list refresh for both group and one-to-one sends. On failure it resumes with null.
 */
package com.almevio.main.im

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 自定义消息发送回调实现
 */
class CustomMessageSendCallback(
    private val continuation: Continuation<String?>,
    private val manager: TencentIMManager,
    private val isGroup: Boolean
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(v2TIMMessage: V2TIMMessage) {
        Log.d(TAG, "自定义消息发送成功: ${v2TIMMessage.msgID}")
        // 切换到主线程处理
        Handler(Looper.getMainLooper()).post {
            // This runs on a later main-loop turn, so the caller may already have resumed with the
            // msgID before this handling has run.
            manager.handleCustomMessage(v2TIMMessage, isGroup)
        }
        // 返回消息ID
        continuation.resume(v2TIMMessage.msgID)
        
        // 通知房间列表刷新
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "自定义消息发送失败: code=$code, desc=$desc")
        // 返回null表示发送失败
        continuation.resume(null)
    }
    
    override fun onProgress(progress: Int) {
    }
}
