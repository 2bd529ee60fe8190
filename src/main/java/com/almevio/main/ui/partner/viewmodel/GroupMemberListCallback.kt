/*
 * Receives the group member list requested for user IDs found in group invite messages. If any
 * returned member is in the requested list, it republishes a copy of the chat's message list; on
 * failure it only logs.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 群邀请消息中的用户昵称批量查询回调
 */
internal class GroupMemberListCallback(
    private val model: ChatViewModel,
    private val list: List<String>
) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {

    override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
        val members = result?.memberInfoList.orEmpty().filter { it.userID in list }
        Log.d("ChatViewModel", "群成员昵称查询成功: ${members.size}/${list.size} 个")
        if (members.isNotEmpty()) {
            model._messages.value = model.messageList.toList()
        }
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("ChatViewModel", "群成员昵称查询失败: $code, $desc")
    }
}
