/*
 * Global IM message listener: every new or revoked message posts to the room-list refresh LiveData
 * so observers reload the list.
 */
package com.almevio.commercechat

import com.almevio.framework.log.LogUtil
import com.almevio.main.im.MessageCallback
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 全局IM消息回调：新消息或撤回时通知刷新房间列表
 */
class SumMessageCallback : MessageCallback {
    override fun onNewMessage(message: V2TIMMessage) {
        LogUtil.d("收到新消息: ${message.msgID}", tag = "SumMessageCallback")
        // postValue can be called from any thread; several quick posts may reach observers as one
        // update.
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
    }

    override fun onMessageRevoked(msgID: String) {
        LogUtil.d("消息被撤回: $msgID", tag = "SumMessageCallback")
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
    }
}
