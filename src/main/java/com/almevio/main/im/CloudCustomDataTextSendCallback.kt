/*
 * Turns the result of sending a text message with cloudCustomData into a coroutine result: the
 * msgID on success or null on failure. For group chats, a success also posts a room-list refresh
 * before the waiting caller resumes.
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
 * 专门处理带cloudCustomData的文本消息发送回调
 */
class CloudCustomDataTextSendCallback(
    private val isGroupChat: Boolean,
    private val continuation: Continuation<String?>
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(imMessage: V2TIMMessage?) {
        Log.d(TAG, "带cloudCustomData的文本消息发送成功: msgId=${imMessage?.msgID}")
        
        // 通知相应的列表刷新事件
        if (isGroupChat) {
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }
        
        // msgID is read through a safe call, so a null message also resumes the caller with null,
        // the same value used for failure.
        continuation.resume(imMessage?.msgID)
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "带cloudCustomData的文本消息发送失败: code=$code, desc=$desc")
        continuation.resume(null)
    }
    
    override fun onProgress(progress: Int) {
    }
}
