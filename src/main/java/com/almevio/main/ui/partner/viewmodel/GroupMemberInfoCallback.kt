/*
 * Handles a group member list lookup. Each returned member whose userID is in uncachedUserIds gets
 * a display name, which is the nickname, else the group name card, else the userID, and that name
 * is cached in TencentIMManager. If at least one name was cached, tip messages in
 * viewModel.messageList whose content contains one of those ids are rebuilt from their SDK
 * message, and a copy of the list is posted to _messages. Lookup errors are only logged.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 群成员信息查询回调类
 */
internal class GroupMemberInfoCallback(
    private val viewModel: ChatViewModel,
    private val uncachedUserIds: List<String>
) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
    override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
        Log.d("ChatViewModel", "📥 群成员列表查询成功, 成员数: ${result?.memberInfoList?.size}")
        
        // 直接缓存群成员的昵称
        var cachedCount = 0
        // A null result or member list caches nothing, so cachedCount stays 0 and no refresh is
        // posted.
        result?.memberInfoList?.forEach { memberInfo ->
            // 只缓存未缓存的用户
            if (uncachedUserIds.contains(memberInfo.userID)) {
                // 优先使用用户昵称，其次使用群名片，最后使用userID
                val nickname = memberInfo.nickName.takeIf { !it.isNullOrEmpty() }
                    ?: memberInfo.nameCard.takeIf { !it.isNullOrEmpty() }
                    ?: memberInfo.userID
                
                // 缓存到TencentIMManager
                TencentIMManager.getInstance().cacheNickname(memberInfo.userID, nickname)
                cachedCount++
                Log.d("ChatViewModel", "✅ 从群成员缓存昵称: userId=${memberInfo.userID}, nickname=$nickname")
            }
        }
        
        // Refresh work runs only when this response supplied at least one new name.
        if (cachedCount > 0) {
            Log.d("ChatViewModel", "✅ 缓存了 $cachedCount 个昵称，触发UI刷新")
            
            // 使用已缓存的昵称重建消息列表并触发 UI 刷新
            try {
                // 从回调中获取已查询到的目标群成员 userID
                val memberNicknames = result?.memberInfoList
                    ?.mapNotNull { it.userID }
                    ?.filter { uncachedUserIds.contains(it) } ?: emptyList()
                
                // memberNicknames holds matched userIDs, not names. It comes from the same filter
                // that raised cachedCount above 0, so it is normally non-empty here; the else
                // branch only reposts the current value.
                if (memberNicknames.isNotEmpty()) {
                    // 只重建内容包含目标 userID 的系统消息
                    val rebuilt = viewModel.messageList.map { oldMsg ->
                        try {
                            // Only TYPE_TIPS messages are checked, by searching their content text
                            // for any matched userID.
                            if (oldMsg.type == Message.TYPE_TIPS) {
                                // 检查是否包含任何一个被查询到昵称的目标 userID
                                val containsTargetUser = memberNicknames.any { userId ->
                                    userId.isNotEmpty() && oldMsg.content.contains(userId)
                                }
                                
                                if (containsTargetUser) {
                                    // 重建此项
                                    val v2 = (viewModel.messageIdToV2TIMMessage[oldMsg.id] ?: oldMsg.v2TIMMessage)
                                    // Only custom-element messages that are not locally revoked go
                                    // back through convertV2TIMMessageToMessage with true;
                                    // anything else keeps its old entry.
                                    if (v2 != null && v2.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && v2.status != V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                                        viewModel.convertV2TIMMessageToMessage(v2, true)
                                    } else {
                                        oldMsg
                                    }
                                } else {
                                    oldMsg
                                }
                            } else {
                                oldMsg
                            }
                        } catch (e: Exception) {
                            // A failure on one message keeps that message unchanged instead of
                            // aborting the whole rebuild.
                            oldMsg
                        }
                    }.toMutableList()
                    
                    // messageList is refilled in place only after the whole rebuild has finished,
                    // and observers receive a separate copy of the list.
                    viewModel.messageList.clear()
                    viewModel.messageList.addAll(rebuilt)
                    // 触发 LiveData 更新
                    viewModel._messages.postValue(viewModel.messageList.toList())
                    Log.d("ChatViewModel", "✅ 使用已缓存昵称重建并刷新 UI (只更新受影响项)")
                } else {
                    // 直接触发更新
                    viewModel._messages.postValue(viewModel._messages.value)
                }
            } catch (e: Exception) {
                // On any failure the current LiveData value is reposted so observers are still
                // notified.
                Log.e("ChatViewModel", "重建消息并刷新 UI 时出错: ${e.message}")
                // 出错时也触发更新以确保 UI 状态同步
                viewModel._messages.postValue(viewModel._messages.value)
            }
        }
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("ChatViewModel", "❌ 群成员列表查询失败: code=$code, desc=$desc")
    }
}
