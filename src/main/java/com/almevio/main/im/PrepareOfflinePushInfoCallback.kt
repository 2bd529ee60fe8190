/*
 * Writes a group's display name from a conversation lookup into a mutable holder owned by the
 * caller, for use in offline push info. If the lookup fails, returns an empty or null list, or has
 * a blank show name, the holder keeps its prior value.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.jvm.internal.Ref

private const val TAG = "TencentIMManager11111111111111111111111111111"

/**
 * 准备离线推送信息的回调实现
 */
class PrepareOfflinePushInfoCallback(
    private val groupName: Ref.ObjectRef<String>
) : V2TIMValueCallback<List<V2TIMConversation>> {
    override fun onSuccess(convList: List<V2TIMConversation>?) {
        // Only the first conversation is consulted, and any later entries are ignored.
        if (!convList.isNullOrEmpty() && convList[0] != null) {
            val conversation = convList[0]
            // 从会话中获取群名称
            if (!conversation.showName.isNullOrEmpty()) {
                groupName.element = conversation.showName
                Log.d(TAG, "从会话缓存获取到群名称: ${groupName.element}")
            }
        }
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "获取群会话失败: code=$code, desc=$desc")
    }
}
