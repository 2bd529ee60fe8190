/*
 * Logs whether marking a one-to-one conversation as read succeeded or failed. It returns nothing
 * to the caller and does not retry.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 单聊消息标记已读回调实现
 */
class MarkC2CMessageAsReadCallback : V2TIMCallback {
    override fun onSuccess() {
        Log.d(TAG, "单聊消息已标记为已读")
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "单聊消息标记已读失败: $code, $desc")
    }
}
