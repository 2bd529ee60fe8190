/*
 * Resumes a suspended group text send with the msgID on success or null on failure. On success it
 * first posts a room-list refresh.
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
 * 群聊文本消息发送回调类
 * 处理群聊文本消息发送结果的回调逻辑
 */
class GroupTextSendCallback(
    private val continuation: Continuation<String?>
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(imMessage: V2TIMMessage?) {
        Log.d(TAG, "群聊文本消息发送成功: msgId=${imMessage?.msgID}")
        // LiveData.postValue delivers on the main thread later, and several posts made before
        // delivery collapse into one refresh.
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        continuation.resume(imMessage?.msgID)
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "群聊文本消息发送失败: code=$code, desc=$desc")
        continuation.resume(null)
    }
    
    override fun onProgress(progress: Int) {
    }
}
