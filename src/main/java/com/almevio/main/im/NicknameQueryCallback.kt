/*
 * Turns a group-invite message into a tip shown in the chat once the invitees' profiles have been
 * looked up. On success, each returned profile's display name is cached on the manager, and the
 * invitee IDs are then mapped through that cache to build the tip text. On error, the raw IDs are
 * used instead. Both paths wrap the text in a tips-type Message that reuses the invite's ID, group
 * and timestamp. They post it as a NEW_MESSAGE event together with the original SDK message, then
 * signal the room list to refresh.
 */
package com.almevio.main.im

import android.util.Log
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

// 群邀请昵称查询回调
internal class NicknameQueryCallback(
    private var nicknameList: List<String>,
    private val invitedUserIds: List<String>,
    private val manager: TencentIMManager,
    private val msg: V2TIMMessage
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    
    override fun onSuccess(infoList: List<V2TIMUserFullInfo>?) {
        infoList?.forEach { info ->
            val nickName = if (info.nickName.isNullOrEmpty()) {
                // A null or empty nickname falls back to the user ID.
                info.userID
            } else {
                // 昵称为字符串 "null" 时改用 userID
                if (info.nickName.equals("null", ignoreCase = true)) info.userID else info.nickName
            }
            
            // 缓存昵称
            manager.cacheNickname(info.userID, nickName)
            
            Log.d(
                "TencentIMManager11111111111111111111111111111",
                "缓存用户信息: userID=${info.userID}, rawNickName='${info.nickName}', 使用昵称='$nickName'"
            )
        }
        
        // 重新映射昵称列表（此时缓存已更新），无缓存时使用 userID
        nicknameList = invitedUserIds.map { manager.getCachedNickname(it) ?: it }

        // 生成系统提示文本
        val content = if (nicknameList.size == 1) {
            // Exactly one invitee uses the single-person form. Any other count, including zero,
            // uses the multiple form with names joined by "、". For example, a cache holding
            // {a→Alice} with IDs [a, b] gives "Alice、b". Without an app context the text is empty.
            manager.appContext?.getString(R.string.group_member_invited_single, nicknameList[0]) ?: ""
        } else {
            manager.appContext?.getString(
                R.string.group_member_invited_multiple,
                nicknameList.joinToString("、")
            ) ?: ""
        }
        
        // The tip takes the invite message's ID, group and timestamp, and is marked as sent.
        val systemMessage = Message(
            msg.msgID,
            Message.TYPE_TIPS,
            content,
            "",
            "",
            msg.groupID,
            msg.timestamp,
            Message.STATUS_SENT
        )
        
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "✅ 发送系统提示消息(invite-查询成功): msgID=${msg.msgID}, content='${systemMessage.content}'"
        )
        
        // The event carries both the raw SDK message and the built tip, so listeners can use
        // either.
        manager._messageEventLiveData.postValue(
            MessageEvent(
                type = MessageEventType.NEW_MESSAGE,
                message = msg,
                businessMessage = systemMessage
            )
        )
        
        // This is posted after the message event and tells room-list observers to reload.
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e(
            "TencentIMManager11111111111111111111111111111",
            "查询用户信息失败: code=$code, desc=$desc"
        )
        
        // 查询失败，直接使用用户ID
        val content = if (invitedUserIds.size == 1) {
            // This follows the same single-or-multiple rule as the success path, but with raw user
            // IDs, since no profiles were fetched.
            manager.appContext?.getString(R.string.group_member_invited_single, invitedUserIds[0]) ?: ""
        } else {
            manager.appContext?.getString(
                R.string.group_member_invited_multiple,
                invitedUserIds.joinToString("、")
            ) ?: ""
        }
        
        val systemMessage = Message(
            msg.msgID,
            Message.TYPE_TIPS,
            content,
            "",
            "",
            msg.groupID,
            msg.timestamp,
            Message.STATUS_SENT
        )
        
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "✅ 发送系统提示消息(invite-查询失败): msgID=${msg.msgID}, content='${systemMessage.content}'"
        )
        
        manager._messageEventLiveData.postValue(
            MessageEvent(
                type = MessageEventType.NEW_MESSAGE,
                message = msg,
                businessMessage = systemMessage
            )
        )
        
        // The room list refreshes even when the lookup fails.
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
    }
}
