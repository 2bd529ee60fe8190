/*
 * A fire-and-forget callback for marking group messages as read. Both outcomes are only logged,
 * and nothing is reported back to the caller.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback

internal class MarkGroupMessageAsReadCallback : V2TIMCallback {
    override fun onSuccess() {
        Log.d("TencentIMManager11111111111111111111111111111", "群聊消息已标记为已读")
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("TencentIMManager11111111111111111111111111111", "群聊消息标记已读失败: $code, $desc")
    }
}
