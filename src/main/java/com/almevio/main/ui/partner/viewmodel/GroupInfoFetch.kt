/*
 * Asks the IM SDK for one group's profile and, when the first result succeeds, stores it in the
 * view model's groupInfoCache under the requested id. The answer comes back through the callback.
 * Errors reported by the SDK, and exceptions thrown while sending the request, are only logged and
 * leave the cache unchanged.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 群组信息获取回调类
 * 用于异步获取群组信息并缓存到本地
 */
internal class GroupInfoFetch(
    private val groupId: String,
    private val viewModel: ChatViewModel
) {
    
    fun fetch() {
        try {
            V2TIMManager.getGroupManager().getGroupsInfo(
                listOf(groupId),
                object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                    override fun onSuccess(results: List<V2TIMGroupInfoResult>) {
                        // Only the first result is read because exactly one id was requested; a
                        // non-zero resultCode or a null groupInfo skips caching.
                        if (results.isNotEmpty() && results[0].resultCode == 0) {
                            val groupInfo = results[0].groupInfo ?: return
                            // 更新到缓存
                            viewModel.groupInfoCache[groupId] = groupInfo
                            Log.d("ChatViewModel", "群组信息获取成功：${groupInfo.groupName}")
                        }
                    }
                    
                    override fun onError(code: Int, desc: String?) {
                        Log.e("ChatViewModel", "获取群组信息失败: code=$code, desc=$desc")
                    }
                }
            )
        } catch (e: Exception) {
            // Catches exceptions thrown while issuing the request.
            Log.e("ChatViewModel", "获取群组信息异常", e)
        }
    }
}
