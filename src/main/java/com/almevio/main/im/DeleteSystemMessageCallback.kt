/*
 * Only logs whether deleting a system message succeeded, at debug level, or failed, at error level
 * with the SDK code and description.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 删除系统消息的回调
 */
internal class DeleteSystemMessageCallback : V2TIMCallback {
    override fun onSuccess() {
        Log.d(TAG, "成功删除系统消息(elemType=9)")
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "删除系统消息失败: code=$code, desc=$desc")
    }
}
