package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.manager.ActivityManager
import com.almevio.main.R
import com.almevio.main.im.MessageSendingResult
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    private val _messages = MutableLiveData<List<Message>>(emptyList())
    private val _hasMoreMessages = MutableLiveData<Boolean>()

    // 当前聊天会话中的所有消息
    private val messageList = mutableListOf<Message>()

    private var lastMessage: V2TIMMessage? = null

    companion object {
        private const val TAG = "ChatViewModel"
    }

    /**
     * 检查好友关系并发送语音消息的挂起函数
     */
    private suspend fun checkFriendRelationAndSendVoiceMessage(
        message: Message,
        filePath: String,
        duration: Int,
        targetId: String
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            V2TIMManager.getFriendshipManager().checkFriend(
                listOf(targetId),
                2,
                object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                    override fun onSuccess(checkResultList: List<V2TIMFriendCheckResult>?) {
                        // Only a two-way relation counts as a friend. A null or empty result list,
                        // or any one-way relation, gives false.
                        val isFriend = checkResultList?.firstOrNull()?.let {
                            it.resultType == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY
                        } ?: false
                        
                        // 异步发送消息
                        viewModelScope.launch {
                            // The caller stays suspended until this launched send finishes, and it
                            // resumes with the send result rather than the friendship check
                            // result.
                            val result = sendVoiceMessageDirect(message, filePath, duration, targetId, isFriend)
                            continuation.resume(result)
                        }
                    }
                    
                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "检查好友关系失败: $desc")
                        // 即使检查失败，也尝试发送消息（作为降级方案）
                        viewModelScope.launch {
                            // If the check fails, the send still goes ahead and the target is
                            // treated as a mutual friend for the offline push info.
                            val result = sendVoiceMessageDirect(message, filePath, duration, targetId, true)
                            continuation.resume(result)
                        }
                    }
                }
            )
        }
    }

    /**
     * 直接发送语音消息（跳过好友关系检查）
     */
    suspend fun sendVoiceMessageDirect(
        message: Message,
        filePath: String,
        duration: Int,
        targetId: String,
        isMutualFriend: Boolean = true
    ): Boolean {
        try {
            val isGroup = message.groupId != null
            
            // 准备离线推送信息
            val currentUserInfo = UserServiceProvider.getUserInfo()
            val currentUserName = currentUserInfo?.nickname ?: ""
            val messageType = getApplication<Application>().getString(R.string.message_type_voice)
            // With no user info, the nickname falls back to an empty string and the uid to "0".
            val currentUserUid = currentUserInfo?.uid?.toString() ?: "0"
            
            // Group sends always pass true here, so isMutualFriend only affects one-to-one
            // messages.
            TencentIMManager.getInstance().prepareOfflinePushInfo(
                targetId = targetId,
                senderName = currentUserName,
                messageType = messageType,
                isGroup = isGroup,
                userUid = currentUserUid,
                isMutualFriend = if (isGroup) true else isMutualFriend
            )
            
            // 发送语音消息
            val result = TencentIMManager.getInstance().sendVoiceMessage(
                receiver = targetId,
                isGroup = isGroup,
                filePath = filePath,
                duration = duration,
                cloudCustomData = message.cloudCustomData
            )

            return if (result.isSuccess) {
                Log.d(TAG, "语音消息发送成功")
                // 存储imMsgId到消息对象中
                val imMsgId = (result as? MessageSendingResult.Success)?.messageId
                // imMsgId is only written when the result is a Success with a non-null messageId.
                // Any other success leaves the existing value.
                if (imMsgId != null) {
                    message.imMsgId = imMsgId
                    Log.d(TAG, "已更新语音消息imMsgId: localId=${message.id}, imMsgId=$imMsgId")
                }
                
                // 消息发送成功
                addNewMessage(message)
                // Status 1 is written only on success. Every failure path, including exceptions,
                // writes 2.
                updateMessageStatus(message.id, 1)
                
                // 延迟发送成功信号
                Handler(Looper.getMainLooper()).postDelayed({
                    GroupEventBus.removeSuccessLiveData.postValue(true)
                }, 400)
                
                // 如果是群消息，发送房间列表更新事件
                if (isGroup) {
                    GroupEventBus.roomListRefreshLiveData.postValue(Unit)
                }
                
                true
            } else {
                Log.e(TAG, "语音消息发送失败: ${(result as? MessageSendingResult.Error)?.errorMessage ?: ""}")
                updateMessageStatus(message.id, 2)
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送语音消息异常", e)
            updateMessageStatus(message.id, 2)
            return false
        }
    }

    /**
     * 发送语音消息，不计入未读数
     * 通过messageManager.createSoundMessage创建消息，再经TencentIMManager.sendMessage发送
     * @param message 本地消息对象
     * @param filePath 语音文件路径
     * @param duration 语音时长
     * @param targetId 接收方ID
     * @param isMutualFriend 是否为好友关系
     * @return 是否发送成功
     */
    suspend fun sendVoiceMessageExcludedFromUnreadCount(
        message: Message,
        filePath: String,
        duration: Int,
        targetId: String,
        isMutualFriend: Boolean
    ): Boolean {
        return try {
            val isGroup = message.groupId != null
            
            // 创建语音消息
            val v2Message = V2TIMManager.getMessageManager()
                .createSoundMessage(filePath, duration)
            
            // 核心操作：设置消息不计入未读数
            v2Message?.isExcludedFromUnreadCount = true
            // cloudCustomData is copied only when non-empty, so an empty value leaves the SDK
            // message's own default.
            if (!TextUtils.isEmpty(message.cloudCustomData)) {
                v2Message?.cloudCustomData = message.cloudCustomData
                Log.d(TAG, "设置语音识别文字到cloudCustomData: ${message.cloudCustomData}")
            }
            
            // 准备离线推送
            val currentUserInfo = UserServiceProvider.getUserInfo()
            val currentUserName = currentUserInfo?.nickname ?: ""
            val messageType = getApplication<Application>().getString(R.string.message_type_voice)
            val currentUserUid = currentUserInfo?.uid?.toString() ?: "0"
            
            // Unlike sendVoiceMessageDirect, the given isMutualFriend is passed through unchanged,
            // even for group messages.
            TencentIMManager.getInstance().prepareOfflinePushInfo(
                targetId = targetId,
                senderName = currentUserName,
                messageType = messageType,
                isGroup = isGroup,
                userUid = currentUserUid,
                isMutualFriend = isMutualFriend
            )
            
            // If createSoundMessage returned null, the !! throws. The catch below then marks the
            // message with status 2 and returns false.
            val result = TencentIMManager.getInstance().sendMessage(
                message = v2Message!!,
                receiver = targetId,
                isGroup = isGroup
            )
            
            // Success here is judged only by a non-null msgId.
            return if (result.msgId != null) {
                Log.d(TAG, "语音消息发送成功（不计入未读数）")
                // 存储imMsgId到消息对象中
                message.imMsgId = result.msgId
                Log.d(TAG, "已更新语音消息imMsgId: localId=${message.id}, imMsgId=${result.msgId}")
                
                // 消息发送成功
                addNewMessage(message)
                updateMessageStatus(message.id, 1)
                
                // 延迟发送成功信号
                Handler(Looper.getMainLooper()).postDelayed({
                    GroupEventBus.removeSuccessLiveData.postValue(true)
                }, 400)
                
                // 如果是群消息，发送房间列表更新事件
                if (isGroup) {
                    GroupEventBus.roomListRefreshLiveData.postValue(Unit)
                }
                
                true
            } else {
                Log.e(TAG, "语音消息发送失败")
                updateMessageStatus(message.id, 2)
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送语音消息异常", e)
            updateMessageStatus(message.id, 2)
            return false
        }
    }

    /**
     * 添加消息（用于UI显示）
     */
    fun addMessage(message: Message) {
        messageList.add(message)
        // A copy is published so observers never share the mutable list. LiveData.setValue must
        // run on the main thread.
        _messages.value = messageList.toList()
    }

    /**
     * 更新消息状态
     */
    fun updateMessageStatus(messageId: String, status: Int) {
        // Only the first message with this id is updated. An unknown id changes nothing and sends
        // no adapter notification.
        val index = messageList.indexOfFirst { it.id == messageId }
        if (index != -1) {
            messageList[index].status = status
            _messages.value = messageList.toList()
            
            // 通知ChatAdapter更新消息状态
            Handler(Looper.getMainLooper()).post {
                try {
                    val currentActivity: Activity? = ActivityManager.top()
                    if (currentActivity is ChatActivity) {
                        currentActivity.getAdapter().updateMessageStatus(messageId, status)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "更新ChatAdapter消息状态失败", e)
                }
            }
        }
    }

    /**
     * 清空所有消息
     */
    fun clearMessages() {
        messageList.clear()
        // lastMessage is dropped together with the list, so nothing from the old conversation is
        // kept.
        lastMessage = null
        _messages.value = emptyList()
        _hasMoreMessages.value = true
    }
    
    /**
     * 获取当前消息列表
     */
    fun getCurrentMessages(): List<Message> {
        return messageList.toList()
    }

    /**
     * 从 V2TIMMessage 中提取图片消息的原图URL
     */
    private fun getImageUrlFromV2TIMMessage(v2TIMMessage: V2TIMMessage): String? {
        // Only the original URL is returned, so the thumbnail result is discarded.
        return getImageUrlsFromV2TIMMessage(v2TIMMessage).originalUrl
    }

    /**
     * 从 V2TIMMessage 中提取图片消息的原图URL和缩略图URL
     */
    private fun getImageUrlsFromV2TIMMessage(v2TIMMessage: V2TIMMessage): ImageUrls {
        var originalUrl: String? = null
        var thumbUrl: String? = null
        var otherUrl: String? = null
        
        v2TIMMessage.imageElem?.let { imageElem ->
            // 添加调试日志
            Log.d(TAG, "图片消息详情: msgId=${v2TIMMessage.msgID}, path=${imageElem.path}, imageList.size=${imageElem.imageList.size}")
            
            // If several images share a type, the last one wins.
            imageElem.imageList.forEach { image ->
                Log.d(TAG, "图片类型: url=${image.url}, type=${image.type}, size=${image.size}")
                when (image.type) {
                    0 -> {
                        otherUrl = image.url
                    }
                    1 -> {
                        originalUrl = image.url
                    }
                    2 -> {
                        thumbUrl = image.url
                    }
                }
            }
            
            // 原图URL为空时使用本地路径
            if (originalUrl.isNullOrEmpty() && !imageElem.path.isNullOrEmpty()) {
                originalUrl = imageElem.path
                Log.d(TAG, "使用path作为原图URL: $originalUrl")
            }
            
            // 仍为空时依次使用缩略图URL和类型0的URL
            if (originalUrl.isNullOrEmpty()) {
                originalUrl = thumbUrl ?: otherUrl
            }
            
            // 类型0的URL存在时作为缩略图
            if (!otherUrl.isNullOrEmpty()) {
                // Whenever a type 0 URL exists, it replaces the type 2 URL as the thumbnail.
                thumbUrl = otherUrl
            }
            
            if (originalUrl.isNullOrEmpty() && thumbUrl.isNullOrEmpty()) {
                // 使用备用测试图片URL
                originalUrl = "https://picsum.photos/300/200?random=${v2TIMMessage.msgID.hashCode()}"
                thumbUrl = "https://picsum.photos/150/100?random=${v2TIMMessage.msgID.hashCode()}"
                Log.d(TAG, "使用备用测试图片URL - 原图: $originalUrl, 缩略图: $thumbUrl")
            }
            Log.d(TAG, "最终图片URL - 原图: $originalUrl, 缩略图: $thumbUrl")
        }
        // If there is no imageElem, both URLs are null.
        return ImageUrls(originalUrl, thumbUrl)
    }
}
