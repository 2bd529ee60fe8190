/*
 * Singleton front end to the Tencent IM SDK; the rest of the app calls it instead of V2TIMManager.
 * Both login overloads run ensureInit first, and login state pairs a local flag with the SDK's own
 * status. Callback-based SDK calls become suspend functions: each suspends and hands its
 * continuation to a small callback object that resumes it. Incoming messages flow from
 * advancedMsgListener to the registered MessageCallbacks, then _messageEventLiveData, then
 * GroupEventBus's room-list refresh. The nickname and group-name caches are shared maps that
 * forceLogoutAndReset clears.
 */
package com.almevio.main.im

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * 腾讯IM管理器：SDK初始化、登录登出、消息收发、会话与昵称缓存
 */
class TencentIMManager private constructor() {

    companion object {
        private const val TAG = "TencentIMManager11111111111111111111111111111"

        @Volatile
        private var instance: TencentIMManager? = null

        @JvmStatic
        fun getInstance(): TencentIMManager {
            // Double-checked locking: the volatile, unlocked read is the fast path, and the second
            // check inside the lock stops two threads that both saw null from building two
            // managers.
            return instance ?: synchronized(this) {
                instance ?: TencentIMManager().also { instance = it }
            }
        }
    }

    /**
     * Only init writes this; when initSDK returns false it stays false, so a later init or
     * ensureInit call tries again.
     */
    var isInitialized = false
        private set
    /**
     * Local half of the login check: kick-offline, sig expiry and logout set it false, and
     * isLoggedIn also requires the SDK to report logged in.
     */
    var loginStatus = false
    /**
     * login() skips the SDK call only when this equals the uid being logged in and isLoggedIn
     * holds; logout clears it along with the sig.
     */
    var currentUserId: String? = null
    var currentUserSig: String? = null
    var appContext: Context? = null

    /**
     * Written with postValue, so observers receive events on the main thread; several quick posts
     * may reach observers as only the latest one.
     */
    val _messageEventLiveData = MutableLiveData<MessageEvent>()
    private val kickOfflineLiveData = MutableLiveData<Boolean>()
    private val userSigExpiredLiveData = MutableLiveData<Boolean>()
    private val messageCallbacks = CopyOnWriteArrayList<MessageCallback>()
    private val nicknameCache = ConcurrentHashMap<String, String>()
    private val groupNameCache = ConcurrentHashMap<String, String>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val sdkListener = object : V2TIMSDKListener() {
        override fun onKickedOffline() {
            Log.e(TAG, "被踢下线")
            // Clearing the flag makes isLoggedIn false at once, so checkConnectionAndReconnect
            // will log in again; the true posted below goes back to false only in
            // forceLogoutAndReset.
            loginStatus = false
            kickOfflineLiveData.postValue(true)
        }

        override fun onUserSigExpired() {
            Log.e(TAG, "UserSig 过期")
            loginStatus = false
            userSigExpiredLiveData.postValue(true)
        }
    }

    private val advancedMsgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // 群系统提示(elemType=9)不展示，直接删除
            if (msg.elemType == 9) {
                // The message is deleted and the method returns before any callback, LiveData post
                // or room-list refresh, so observers never learn of it.
                V2TIMManager.getMessageManager().deleteMessages(listOf(msg), DeleteSystemMessageCallback())
                return
            }
            // Callbacks see every message that was not deleted, before any LiveData event; custom
            // messages are then left to handleCustomMessage, which posts NEW_MESSAGE itself except
            // for a parsed group invite.
            messageCallbacks.forEach { it.onNewMessage(msg) }
            if (msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                handleCustomMessage(msg, !msg.groupID.isNullOrEmpty())
            } else {
                _messageEventLiveData.postValue(MessageEvent(MessageEventType.NEW_MESSAGE, message = msg))
            }
            // Posted for every message that was not deleted, including invites still waiting on
            // their nickname query.
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }

        override fun onRecvMessageRevoked(msgID: String) {
            messageCallbacks.forEach { it.onMessageRevoked(msgID) }
            _messageEventLiveData.postValue(MessageEvent(MessageEventType.MESSAGE_REVOKED, msgID = msgID))
            GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        }

        // Edits reach only the LiveData, not the MessageCallbacks, and they do not refresh the
        // room list.
        override fun onRecvMessageModified(msg: V2TIMMessage) {
            _messageEventLiveData.postValue(MessageEvent(MessageEventType.MESSAGE_MODIFIED, message = msg, msgID = msg.msgID))
        }
    }

    /**
     * 初始化IM SDK并注册SDK、消息、好友监听
     */
    fun init(context: Context): Boolean {
        // After a successful init, repeat calls return at once, so the listeners below are
        // registered only once.
        if (isInitialized) return true
        appContext = context.applicationContext
        isInitialized = V2TIMManager.getInstance().initSDK(appContext, V2TIMSDKConfig())
        if (isInitialized) {
            V2TIMManager.getInstance().addIMSDKListener(sdkListener)
            V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
            V2TIMManager.getFriendshipManager().addFriendListener(FriendshipListener())
        }
        Log.d(TAG, "IM SDK 初始化: $isInitialized")
        return isInitialized
    }

    private fun ensureInit() {
        // Prefers the context kept by an earlier init and falls back to the app's Application; if
        // both are null, init is not attempted.
        if (!isInitialized) (appContext ?: SumAppHelper.getApplication())?.let { init(it) }
    }

    /**
     * Example: after onKickedOffline, loginStatus is false, so this returns false even while the
     * SDK still reports V2TIM_STATUS_LOGINED.
     */
    fun isLoggedIn(): Boolean =
        loginStatus && V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED

    /**
     * 用当前登录用户的 uid 和后台下发的 userSig 登录IM
     */
    suspend fun login(): Boolean {
        // The uid and userSig come from the app's user service; if either is null or empty, the
        // SDK is never called and the result is false.
        val user = UserServiceProvider.getUserInfo()
        val userId = user?.uid
        val userSig = user?.userSig
        if (userId.isNullOrEmpty() || userSig.isNullOrEmpty()) {
            Log.e(TAG, "login: 用户信息缺少 uid 或 userSig")
            return false
        }
        ensureInit()
        // Avoids a second SDK login for the same user; a different uid falls through and logs in
        // again.
        if (isLoggedIn() && currentUserId == userId) return true
        return suspendCancellableCoroutine { continuation ->
            V2TIMManager.getInstance().login(userId, userSig, LoginCallback(this, userId, userSig, continuation))
        }
    }

    /**
     * Unlike login(), this always calls the SDK, even when the same user is already logged in.
     */
    suspend fun login(userId: String, userSig: String): Boolean {
        ensureInit()
        return suspendCancellableCoroutine { continuation ->
            V2TIMManager.getInstance().login(userId, userSig, LoginWithSigCallback(this, userId, userSig, continuation))
        }
    }

    fun checkConnectionAndReconnect() {
        if (isLoggedIn()) return
        // Runs on the main-thread scope without waiting; the Boolean from login() is dropped.
        scope.launch { login() }
    }

    fun logout() {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                Log.d(TAG, "IM 退出登录成功")
            }

            override fun onError(code: Int, desc: String?) {
                Log.e(TAG, "IM 退出登录失败: code=$code, desc=$desc")
            }
        })
        // Local state is cleared right away, before the SDK reports back, so isLoggedIn is false
        // even if the logout later fails.
        loginStatus = false
        currentUserId = null
        currentUserSig = null
    }

    /**
     * 强制登出并清空登录状态与缓存（会话过期、被踢下线时反射调用）
     */
    fun forceLogoutAndReset() {
        logout()
        clearNicknameCache()
        groupNameCache.clear()
        // Resetting both signals to false keeps LiveData from replaying the last true to observers
        // that subscribe afterwards.
        kickOfflineLiveData.postValue(false)
        userSigExpiredLiveData.postValue(false)
    }

    fun registerMessageCallback(callback: MessageCallback) {
        if (!messageCallbacks.contains(callback)) messageCallbacks.add(callback)
    }

    fun getKickOfflineLiveData(): LiveData<Boolean> = kickOfflineLiveData

    fun getUserSigExpiredLiveData(): LiveData<Boolean> = userSigExpiredLiveData

    fun cacheNickname(userId: String, nickname: String) {
        nicknameCache[userId] = nickname
    }

    fun getCachedNickname(userId: String): String? = nicknameCache[userId]

    fun clearNicknameCache() = nicknameCache.clear()

    fun getGroupNameFromCache(groupId: String): String? = groupNameCache[groupId]

    /**
     * 自定义消息：群邀请(group_invite)查询被邀请人昵称后生成系统提示，其他直接通知
     */
    fun handleCustomMessage(message: V2TIMMessage, isGroup: Boolean) {
        // Parses the custom payload as UTF-8 JSON, treating null data as {}. Only a group message
        // whose customizeType is group_invite yields a list; anything else, or a parse error,
        // yields null.
        val invited = try {
            val json = JSONObject(message.customElem?.data?.let { String(it, Charsets.UTF_8) } ?: "{}")
            if (isGroup && json.optString("customizeType") == "group_invite") {
                // A missing operatedUids gives an empty range and so an empty list; for example,
                // ["a","","b"] becomes ["a","b"].
                val array = json.optJSONArray("operatedUids")
                (0 until (array?.length() ?: 0)).map { array!!.optString(it) }.filter { it.isNotEmpty() }
            } else null
        } catch (e: Exception) {
            Log.e(TAG, "解析自定义消息失败: ${e.message}")
            null
        }
        // Null means an ordinary custom message, which is posted at once; an empty invite list
        // still goes on to the user-info query.
        if (invited == null) {
            _messageEventLiveData.postValue(MessageEvent(MessageEventType.NEW_MESSAGE, message = message))
            return
        }
        // Uses a cached nickname where present and the raw uid otherwise, so the list lines up
        // index by index with invited.
        val nicknames = invited.map { getCachedNickname(it) ?: it }
        V2TIMManager.getInstance().getUsersInfo(invited, NicknameQueryCallback(nicknames, invited, this, message))
    }

    /**
     * 离线推送信息：标题为发送者（群聊为群名），ext 供通知点击打开会话
     */
    fun prepareOfflinePushInfo(
        targetId: String,
        senderName: String,
        messageType: String,
        isGroup: Boolean,
        userUid: String,
        isMutualFriend: Boolean?
    ): V2TIMOfflinePushInfo {
        // A mutable holder so PrepareOfflinePushInfoCallback can write the group name; it starts
        // as the cached name, or empty.
        val groupName = Ref.ObjectRef<String>().apply { element = groupNameCache[targetId] ?: "" }
        if (isGroup) {
            V2TIMManager.getConversationManager().getConversationList(
                listOf("group_$targetId"), PrepareOfflinePushInfoCallback(groupName)
            )
        }
        // The ext JSON and the title read the holder right after the conversation request is
        // issued, so they use whatever it holds at that moment.
        val ext = JSONObject().apply {
            if (isGroup) {
                put("groupID", targetId)
                put("nickName", groupName.element)
            } else {
                put("userID", userUid)
                put("nickName", senderName)
            }
            put("senderName", senderName)
            if (isMutualFriend != null) put("isMutualFriend", isMutualFriend)
        }
        return V2TIMOfflinePushInfo().apply {
            // Example: a group message from sender S of type image gets the known group name as
            // title (or S if none is known) and desc "S: image"; a one-to-one message gets title S
            // and desc "image".
            title = if (isGroup && groupName.element.isNotEmpty()) groupName.element else senderName
            desc = if (isGroup) "$senderName: $messageType" else messageType
            setExt(ext.toString().toByteArray())
        }
    }

    /**
     * Exactly one of the receiver and group ids is non-null, which is how the SDK's sendMessage
     * tells one-to-one sends from group sends.
     */
    private fun receiverOf(id: String, isGroup: Boolean) = if (isGroup) null else id
    private fun groupOf(id: String, isGroup: Boolean) = if (isGroup) id else null

    /**
     * Any exception from creating, sending or resuming is logged and returned as null.
     */
    private suspend fun sendText(
        id: String, text: String, isGroup: Boolean, excluded: Boolean, offlinePushInfo: V2TIMOfflinePushInfo?
    ): String? = try {
        val message = V2TIMManager.getMessageManager().createTextMessage(text)
        message.isExcludedFromUnreadCount = excluded
        // Uses suspendCoroutine, not the cancellable form, so cancelling the caller does not end
        // this wait; only the text send callback resumes it.
        suspendCoroutine { continuation ->
            V2TIMManager.getMessageManager().sendMessage(
                message, receiverOf(id, isGroup), groupOf(id, isGroup), 2, false, offlinePushInfo,
                if (isGroup) GroupTextSendCallback(continuation) else SingleTextSendCallback(continuation)
            )
        }
    } catch (e: Exception) {
        Log.e(TAG, "发送文本消息异常: ${e.message}")
        null
    }

    suspend fun sendTextMessage(id: String, text: String, isGroup: Boolean, excludedFromUnreadCount: Boolean = false): String? =
        sendText(id, text, isGroup, excludedFromUnreadCount, null)

    suspend fun sendTextMessageWithOfflinePush(id: String, text: String, isGroup: Boolean, offlinePushInfo: V2TIMOfflinePushInfo): String? =
        sendText(id, text, isGroup, false, offlinePushInfo)

    suspend fun sendTextMessageWithOfflinePushExcludedFromUnreadCount(
        id: String, text: String, isGroup: Boolean, offlinePushInfo: V2TIMOfflinePushInfo
    ): String? = sendText(id, text, isGroup, true, offlinePushInfo)

    /**
     * Reorders the arguments for the variant that takes isGroup second; positional callers must
     * not mix up the two orders.
     */
    suspend fun sendTextMessageWithCloudCustomData(
        receiverId: String, content: String, cloudCustomData: String?, isGroup: Boolean, offlinePushInfo: V2TIMOfflinePushInfo?
    ): String? = sendTextMessageWithCloudCustomData(receiverId, isGroup, content, cloudCustomData, offlinePushInfo)

    suspend fun sendCustomMessage(id: String, data: String, isGroup: Boolean): String? {
        // The payload is encoded as UTF-8 bytes; unlike sendText, no offline push info is attached
        // and exceptions are not caught here.
        val message = V2TIMManager.getMessageManager().createCustomMessage(data.toByteArray())
        return suspendCoroutine { continuation ->
            V2TIMManager.getMessageManager().sendMessage(
                message, receiverOf(id, isGroup), groupOf(id, isGroup), 2, false, null,
                CustomMessageSendCallback(continuation, this, isGroup)
            )
        }
    }

    suspend fun sendImageMessage(id: String, path: String, isGroup: Boolean): String? =
        sendMessage(V2TIMManager.getMessageManager().createImageMessage(path), id, isGroup).msgId

    suspend fun sendFileMessage(id: String, path: String, description: String, isGroup: Boolean): String? =
        createFileMessage(path, description)?.let { sendMessage(it, id, isGroup).msgId }

    /**
     * A failed video creation returns a SendMessageResult with no id, code -1 and a fixed
     * description, without calling the SDK send.
     */
    suspend fun sendVideoMessage(
        id: String, path: String, type: String, durationSec: Int, snapshotPath: String, isGroup: Boolean
    ): SendMessageResult = createVideoMessage(path, type, durationSec, snapshotPath)
        ?.let { sendMessage(it, id, isGroup) } ?: SendMessageResult(null, -1, "create video message failed")

    suspend fun sendVoiceMessage(
        receiver: String, isGroup: Boolean, filePath: String, duration: Int, cloudCustomData: String?
    ): MessageSendingResult = sendVoiceMessageSuspend(receiver, isGroup, filePath, duration, cloudCustomData)

    suspend fun sendLocationMessage(
        receiver: String, isGroup: Boolean, latitude: Double, longitude: Double, description: String
    ): Result<String> {
        // createLocationMessage takes longitude before latitude, the reverse of this method's
        // parameter order.
        val message = createLocationMessage(description, longitude, latitude)
            ?: return Result.failure("create location message failed")
        val result = sendMessage(message, receiver, isGroup)
        // An id means success; otherwise the failure text is the SDK description or, when that is
        // null, the code, for example "code -1".
        return result.msgId?.let { Result.success(it) } ?: Result.failure(result.errorDesc ?: "code ${result.errorCode}")
    }

    suspend fun sendMessage(
        message: V2TIMMessage,
        receiver: String,
        isGroup: Boolean = false,
        offlinePushInfo: V2TIMOfflinePushInfo? = null,
        onlineUserOnly: Boolean = false,
        onProgress: ((Int) -> Unit)? = null
    ): SendMessageResult = suspendCancellableCoroutine { continuation ->
        val callback = SendMessageCallback(continuation)
        // The SDK gets a delegating wrapper: onSuccess and onError go straight to
        // SendMessageCallback, while onProgress runs that callback's handler first and then the
        // caller's optional lambda.
        V2TIMManager.getMessageManager().sendMessage(
            message, receiverOf(receiver, isGroup), groupOf(receiver, isGroup), 2, onlineUserOnly, offlinePushInfo,
            object : V2TIMSendCallback<V2TIMMessage> by callback {
                override fun onProgress(progress: Int) {
                    callback.onProgress(progress)
                    onProgress?.invoke(progress)
                }
            }
        )
    }

    fun createLocationMessage(desc: String, longitude: Double, latitude: Double): V2TIMMessage? =
        V2TIMManager.getMessageManager().createLocationMessage(desc, longitude, latitude)

    fun createVideoMessage(path: String, format: String, duration: Int, thumbPath: String): V2TIMMessage? =
        V2TIMManager.getMessageManager().createVideoMessage(path, format, duration, thumbPath)

    fun createFileMessage(path: String, desc: String): V2TIMMessage? =
        V2TIMManager.getMessageManager().createFileMessage(path, desc)

    private fun historyOption(id: String, isGroup: Boolean, count: Int, lastMessage: V2TIMMessage?, type: Int) =
        V2TIMMessageListGetOption().apply {
            getType = type
            this.count = count
            lastMsg = lastMessage
            // Sets exactly one of groupID and userID, so one option object never targets both
            // kinds of conversation.
            if (isGroup) groupID = id else userID = id
        }

    suspend fun getLatestMessages(id: String, isGroup: Boolean, count: Int): List<V2TIMMessage> =
        suspendCancellableCoroutine { continuation ->
            V2TIMManager.getMessageManager().getHistoryMessageList(
                historyOption(id, isGroup, count, null, V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG),
                LatestMessagesCallback(continuation)
            )
        }

    /**
     * 未登录时只读本地；云端失败或为空时由回调回落到本地
     */
    suspend fun getHistoryMessages(id: String, isGroup: Boolean, count: Int, lastMessage: V2TIMMessage?): List<V2TIMMessage> =
        suspendCancellableCoroutine { continuation ->
            try {
                // Without a login, cloud history is not requested and only the local store is
                // read.
                if (!isLoggedIn()) {
                    V2TIMManager.getMessageManager().getHistoryMessageList(
                        historyOption(id, isGroup, count, lastMessage, V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG),
                        HistoryLocalCallback(continuation)
                    )
                } else {
                    val option = historyOption(id, isGroup, count, lastMessage, V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG)
                    V2TIMManager.getMessageManager().getHistoryMessageList(
                        option, HistoryMessagesCallback(option, isGroup, id, continuation)
                    )
                }
            } catch (e: Exception) {
                // Any exception while building or issuing the request falls back to a local read
                // with a separate callback.
                Log.e(TAG, "获取历史消息异常: ${e.message}")
                V2TIMManager.getMessageManager().getHistoryMessageList(
                    historyOption(id, isGroup, count, lastMessage, V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG),
                    ExceptionHistoryCallback(continuation)
                )
            }
        }

    /**
     * 按会话ID取会话，并缓存群名
     */
    suspend fun getConversations(conversationIds: List<String>): List<V2TIMConversation> =
        suspendCancellableCoroutine<List<V2TIMConversation>> { continuation ->
            V2TIMManager.getConversationManager().getConversationList(conversationIds, ConversationListCallback(continuation))
        }.onEach { if (!it.groupID.isNullOrEmpty() && !it.showName.isNullOrEmpty()) groupNameCache[it.groupID] = it.showName }

    suspend fun getConversation(id: String, isGroup: Boolean): V2TIMConversation? =
        suspendCancellableCoroutine { continuation ->
            val conversationId = if (isGroup) "group_$id" else "c2c_$id"
            V2TIMManager.getConversationManager().getConversationList(
                listOf(conversationId), GetConversationCallback(isGroup, id, continuation)
            )
        }

    /**
     * Clears the unread mark (enableMark false) on one conversation; it does not mark individual
     * messages read, which markMessageAsRead does.
     */
    suspend fun markConversationRead(conversationId: String): Boolean = suspendCancellableCoroutine { continuation ->
        V2TIMManager.getConversationManager().markConversation(
            listOf(conversationId), V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_UNREAD, false,
            ConversationReadCallback(conversationId, continuation)
        )
    }

    fun markMessageAsRead(id: String, isGroup: Boolean) {
        if (isGroup) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(id, MarkGroupMessageAsReadCallback())
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(id, MarkC2CMessageAsReadCallback())
        }
    }

    suspend fun deleteConversation(id: String, isGroup: Boolean): Boolean = suspendCancellableCoroutine { continuation ->
        val conversationId = if (isGroup) "group_$id" else "c2c_$id"
        // Uses the same group_/c2c_ prefix rule as getConversation, so a wrong isGroup targets a
        // different conversation.
        V2TIMManager.getConversationManager().deleteConversation(conversationId, DeleteConversationCallback(conversationId, continuation))
    }

    suspend fun revokeMessage(message: V2TIMMessage): Boolean = suspendCancellableCoroutine { continuation ->
        V2TIMManager.getMessageManager().revokeMessage(message, RevokeMessageCallback(message, continuation))
    }
}
