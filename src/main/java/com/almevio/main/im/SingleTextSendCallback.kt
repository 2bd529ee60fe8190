/*
 * Resumes a suspended one-to-one text send with the msgID on success or null on failure. Unlike
 * the group variant, it posts no room-list refresh.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 单聊文本消息发送回调类
 * 处理单聊文本消息发送结果的回调逻辑
 */
class SingleTextSendCallback(
    private val continuation: Continuation<String?>
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(imMessage: V2TIMMessage?) {
        Log.d(TAG, "单聊文本消息发送成功: msgId=${imMessage?.msgID}")
        // A null message also resumes with null, so callers cannot tell it apart from a failed
        // send.
        continuation.resume(imMessage?.msgID)
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "单聊文本消息发送失败: code=$code, desc=$desc")
        continuation.resume(null)
    }
    
    override fun onProgress(progress: Int) {
    }
}
