/*
 * Listens to the Tencent IM conversation and group events and turns them into LiveData signals for
 * the room list and the chat pages. Conversation events pass through a 150 ms debounce on a
 * main-thread Handler, then post a room-list refresh and a new-message flag. Group events post the
 * refresh at once and may regenerate the group avatar in a coroutine. When the current user is
 * kicked or a group is dismissed, it fetches the group from PartnerRepository and, depending on
 * the reply, posts the group ID to disable input or to report a status change.
 */
package com.almevio.main.ui.room

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.ui.partner.repository.PartnerRepository
import com.almevio.main.utils.GroupAvatarGenerator
import com.almevio.main.widget.LiveDataBus
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 会话列表监听管理器
 * 用于主动监听腾讯云IM的会话变化，确保消息能够实时刷新
 */
object ConversationListManager {
    private const val TAG = "ConversationListManager"
    /**
     * These flags make add and remove idempotent: a repeated add never registers the same listener
     * twice, and a remove only unregisters what was added.
     */
    private var isConversationListenerAdded = false
    private var isGroupListenerAdded = false

    // 防抖动机制 - 延迟批量更新UI
    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending refresh task so a later event can cancel it; it stays null until the first
     * scheduleUpdate call.
     */
    private var updateRunnable: Runnable? = null
    private const val UPDATE_DELAY_MS = 150L // 150ms 内的多次变化只更新一次UI

    /**
     * Debounce: each call cancels the pending runnable and posts a new one, so only the last call
     * in a burst fires. For example, events at 0, 100 and 200 ms give one refresh at 350 ms.
     */
    private fun scheduleUpdate() {
        updateRunnable?.let { updateHandler.removeCallbacks(it) }
        updateRunnable = Runnable {
            Log.e(TAG, "延迟后执行UI更新")
            // postValue is used, so observers receive the value on the main thread; repeated posts
            // before delivery collapse into one.
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)

            // 同时通知新消息到达
            LiveDataBus.with("new_message_received").postValue(true)
        }
        // updateRunnable was assigned just above, so the non-null assertion holds here.
        updateHandler.postDelayed(updateRunnable!!, UPDATE_DELAY_MS)
    }

    //---------------会话相关Listener
    /**
     * 腾讯会话监听器
     */
    private val conversationListener = object : V2TIMConversationListener() {
        // Only this callback and onConversationChanged schedule a refresh; the conversation-group
        // callbacks below only log.
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            // 有新会话产生
            Log.e(TAG, "有新会话产生，数量: ${conversationList?.size}")
            scheduleUpdate()
        }

        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            // 会话信息更新
            Log.e(TAG, "会话信息更新，数量: ${conversationList?.size}")
            scheduleUpdate()
        }

        override fun onConversationGroupCreated(groupName: String?, conversationList: MutableList<V2TIMConversation>?) {
            Log.e(TAG, "会话分组创建: $groupName")
        }

        override fun onConversationGroupDeleted(groupName: String?) {
            Log.e(TAG, "会话分组删除: $groupName")
        }

        override fun onConversationGroupNameChanged(oldName: String?, newName: String?) {
            Log.e(TAG, "会话分组名称变更: $oldName -> $newName")
        }

        override fun onConversationsAddedToGroup(groupName: String?, conversationList: MutableList<V2TIMConversation>?) {
            Log.e(TAG, "会话添加到分组: $groupName")
        }

        override fun onConversationsDeletedFromGroup(groupName: String?, conversationList: MutableList<V2TIMConversation>?) {
            Log.e(TAG, "会话从分组中删除: $groupName")
        }
    }

    /**
     * 添加会话监听
     */
    fun addConversationListener() {
        // Each listener is checked on its own, so one can be registered even when the other
        // already is.
        if (!isConversationListenerAdded) {
            V2TIMManager.getConversationManager().addConversationListener(conversationListener)
            isConversationListenerAdded = true
            Log.e(TAG, "会话监听器已添加")
        }
        if (!isGroupListenerAdded) {
            V2TIMManager.getInstance().addGroupListener(groupListener)
            isGroupListenerAdded = true
            Log.e(TAG, "群组监听器已添加")
        }
    }

    /**
     * 移除会话监听
     */
    fun removeConversationListener() {
        // Removal is skipped for a listener whose flag is false, and the flag is cleared so a
        // later add registers it again.
        if (isConversationListenerAdded) {
            V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
            isConversationListenerAdded = false
            Log.e(TAG, "会话监听器已移除")
        }
        if (isGroupListenerAdded) {
            V2TIMManager.getInstance().removeGroupListener(groupListener)
            isGroupListenerAdded = false
            Log.e(TAG, "群组监听器已移除")
        }
    }

    //-----------------------------------------

    /**
     * 腾讯群组监听器
     */
    private val groupListener = object : V2TIMGroupListener() {

        // The list refresh is posted right away, without the debounce; refreshGroupAvatar may post
        // a second refresh later once a new avatar exists.
        override fun onMemberEnter(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
            Log.e(TAG, "群成员加入: groupID=$groupID, 人数=${memberList?.size ?: 0}")
            refreshGroupAvatar(groupID)
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }

        override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
            Log.e(TAG, "群成员离开: groupID=$groupID, member=${member?.userID}")
            refreshGroupAvatar(groupID)
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }

        override fun onMemberKicked(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
            Log.e(TAG, "群成员被踢出: groupID=$groupID, 人数=${memberList?.size ?: 0}")
            // 检查当前用户是否在被踢出的列表中
            val currentUserId = UserServiceProvider.getUserInfo()?.uid
            // A null memberList counts as not kicked. If no user info is available, currentUserId
            // is null and matches only members whose userID is null.
            val isCurrentUserKicked = memberList?.any { it.userID == currentUserId } ?: false

            // A kick with an empty groupID takes the else branch, where refreshGroupAvatar returns
            // early and only the list refresh is posted.
            if (isCurrentUserKicked && !groupID.isNullOrEmpty()) {
                Log.e(TAG, "当前用户被踢出群聊: groupID=$groupID")
                // 检查群成员状态
                checkGroupMembershipAndHandleKick(groupID)
                // 发送LiveData通知刷新会话列表
                GroupEventBus.roomListRefreshLiveData.postValue(Unit)
            } else {
                // 刷新群头像
                refreshGroupAvatar(groupID)
                // 发送LiveData通知刷新会话列表
                GroupEventBus.roomListRefreshLiveData.postValue(Unit)
            }
        }

        override fun onGroupDismissed(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
            Log.e(TAG, "群被解散: groupID=$groupID")
            // The avatar cache is cleared with the ID exactly as received, before the emptiness
            // check below.
            GroupAvatarGenerator.clearCache(groupID)
            // 群被解散，检查群状态并通知相关页面
            if (!groupID.isNullOrEmpty()) {
                // The status lookup runs only for a non-empty ID; the list refresh below is posted
                // in every case.
                checkGroupStatusAfterDismiss(groupID)
            }
            // 发送LiveData通知刷新会话列表
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }

        // Creation only refreshes the list; no avatar is generated here.
        override fun onGroupCreated(groupID: String?) {
            Log.e(TAG, "群被创建: groupID=$groupID")
            // 发送LiveData通知刷新会话列表
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }

        override fun onMemberInfoChanged(groupID: String?, memberList: MutableList<V2TIMGroupMemberChangeInfo>?) {
            Log.e(TAG, "群成员信息变更: groupID=$groupID, 人数=${memberList?.size ?: 0}")
            // Any member-info change regenerates the avatar, whichever fields changed.
            refreshGroupAvatar(groupID)
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }
    }

    /**
     * 刷新群组头像
     * @param groupID 群组ID
     */
    private fun refreshGroupAvatar(groupID: String?) {
        // Nothing is done for a null or empty ID, or when no Application instance is available.
        if (groupID.isNullOrEmpty()) return
        
        val context = SumAppHelper.getApplication() ?: return
        // Each call starts an independent coroutine on a fresh main scope, and nothing here keeps
        // or cancels it.
        MainScope().launch {
            try {
                Log.e(TAG, "开始刷新群头像: $groupID")
                // 重新生成新的群头像
                val newAvatarUrl = GroupAvatarGenerator.generateGroupAvatar(context, groupID, true)
                
                // A null result posts no extra refresh; any exception is only logged and never
                // reaches the caller.
                if (newAvatarUrl != null) {
                    Log.e(TAG, "成功生成新的群头像: $newAvatarUrl")
                    // 发送LiveData通知会话列表刷新，以显示新的头像URL
                    GroupEventBus.roomListRefreshLiveData.postValue(Unit)
                }
            } catch (e: Exception) {
                Log.e(TAG, "刷新群头像异常: ${e.message}")
            }
        }
    }

    /**
     * 检查群成员状态，当收到当前用户被踢出事件时调用
     * 通过调用群信息接口，根据返回的code判断当前用户是否还在群里
     * @param groupID 群组ID
     */
    private fun checkGroupMembershipAndHandleKick(groupID: String) {
        MainScope().launch {
            try {
                Log.d(TAG, "检查群成员状态: groupID=$groupID")

                // A new repository is created for each check, so no state is kept between calls.
                val repository = PartnerRepository()
                // Three outcomes: the special code disables input and refreshes the avatar;
                // present data means the user is still a member, so only the avatar is refreshed;
                // a null response or null data disables input.
                val response = repository.getGroup(groupID)

                // 根据返回的 code 判断
                if (response?.code == 10108) {
                    // code = 10108 表示不是该群组成员，当前用户已被踢出
                    Log.e(TAG, "用户不是该群组成员(code=10108)，禁用输入控件: groupID=$groupID")
                    // 禁用相关页面的输入控件
                    GroupEventBus.groupInputDisabledLiveData.postValue(groupID)
                    // 刷新群头像
                    refreshGroupAvatar(groupID)
                } else {
                    val groupInfo = response?.data
                    if (groupInfo != null) {
                        // 仍在群里，说明只是其他人被踢出
                        Log.d(TAG, "当前用户仍在群里，可能是其他成员被踢出")
                        // 刷新群头像
                        refreshGroupAvatar(groupID)
                    } else {
                        Log.e(TAG, "获取群组信息失败，response 异常")
                        GroupEventBus.groupInputDisabledLiveData.postValue(groupID)
                    }
                }
            } catch (e: Exception) {
                // Any thrown error also disables input, so failure leans toward blocking input in
                // that group.
                Log.e(TAG, "检查群成员状态异常: ${e.message}", e)
                // 异常情况下也禁用控件，确保安全
                GroupEventBus.groupInputDisabledLiveData.postValue(groupID)
            }
        }
    }

    /**
     * 检查群聊解散状态
     * 当收到群被解散事件时调用
     * 通过调用群信息接口检查群聊状态，并根据 status 字段判断：
     * - status = 0（正常）：不做处理
     * - status = 1（删除）：禁用相关页面的功能
     * - status = 2（封禁）：禁用相关页面的功能
     */
    private fun checkGroupStatusAfterDismiss(groupID: String) {
        MainScope().launch {
            try {
                Log.d(TAG, "检查群聊解散状态: groupID=$groupID")

                val repository = PartnerRepository()
                // The same getGroup call is used as for kicks, but here only the status field
                // decides the outcome.
                val response = repository.getGroup(groupID)

                val groupInfo = response?.data
                if (groupInfo != null) {
                    // A missing status is treated as 0, which means no action; for example, status
                    // 2 posts both the input-disable and the status-changed events.
                    val status = groupInfo.status ?: 0
                    Log.d(TAG, "群聊状态: status=$status (0-正常 1-删除 2-封禁)")

                    if (status != 0) {
                        // status != 0 表示群聊已被解散、删除或封禁
                        Log.e(TAG, "群聊已解散(status=$status)，通知相关页面禁用功能")
                        // 禁用相关页面的功能
                        GroupEventBus.groupInputDisabledLiveData.postValue(groupID)
                        // Both events carry the same group ID, so pages can match it against the
                        // group they are showing.
                        GroupEventBus.groupStatusChangedLiveData.postValue(groupID)
                    }
                } else {
                    // Unlike the kick check, a null response or null data here only logs and
                    // disables nothing.
                    Log.e(TAG, "获取群组信息失败，response.data 为空")
                }
            } catch (e: Exception) {
                Log.e(TAG, "检查群聊解散状态异常: ${e.message}", e)
            }
        }
    }

    /**
     * 删除本地IM会话
     * @param groupID 群组ID
     */
    private fun deleteIMConversation(groupID: String) {
        try {
            // The conversation ID is the group ID with a "group_" prefix.
            val conversationId = "group_$groupID"
            Log.d(TAG, "开始删除IM会话: $conversationId")

            V2TIMManager.getConversationManager().deleteConversation(
                conversationId,
                object : V2TIMCallback {
                    override fun onSuccess() {
                        Log.d(TAG, "删除群聊会话成功: $conversationId")
                    }

                    // The result is only logged in both callbacks and is not passed on; the catch
                    // below covers only exceptions thrown synchronously by the call itself.
                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "删除群聊会话失败: code=$code, desc=$desc")
                    }
                }
            )
        } catch (e: Exception) {
            Log.e(TAG, "删除群聊会话异常: ${e.message}", e)
        }
    }
}
