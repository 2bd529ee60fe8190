/*
 * Only logs the result of deleting a member-join tips message: debug level on success, error level
 * with the SDK code and description on failure.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 删除群成员加入 GROUP_TIPS 消息的回调
 */
internal class DeleteGroupJoinTipsCallback : V2TIMCallback {
    override fun onSuccess() {
        Log.d(TAG, "成功删除群成员加入 GROUP_TIPS 消息")
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "删除群成员加入 GROUP_TIPS 消息失败: code=$code, desc=$desc")
    }
}
