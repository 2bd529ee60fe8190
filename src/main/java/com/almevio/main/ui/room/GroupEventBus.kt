package com.almevio.main.ui.room

import androidx.lifecycle.MutableLiveData

/**
 * Global event bus for group events.
 *
 * 群组事件总线。
 */
object GroupEventBus {

    /** 通知刷新房间列表 / Room list refresh */
    val roomListRefreshLiveData = MutableLiveData<Unit>()

    /** 邀请成功 / Invite succeeded */
    val inviteSuccessLiveData = MutableLiveData<Boolean>()

    /** 移除成功 / Remove succeeded */
    val removeSuccessLiveData = MutableLiveData<Boolean>()

    /** 刷新聊天界面 / Chat refresh */
    val chatRefreshLiveData = MutableLiveData<String>()

    /** 群关闭 / Group closed */
    val groupCloseLiveData = MutableLiveData<String>()

    /** 限制发言设置变更 / Group input disabled changed */
    val groupInputDisabledLiveData = MutableLiveData<String>()

    /** 群状态变更 / Group status changed */
    val groupStatusChangedLiveData = MutableLiveData<String>()
}
