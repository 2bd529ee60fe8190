/*
 * Holds the message list for one chat screen and drives loading, sending, translating and status
 * updates for it. The mutable messageList is the working copy, and _messages publishes a snapshot
 * of it after each change. Older history flows from the message manager through
 * processHistoryMessages, convertV2TIMMessageToMessage and processAndAddMessages, which converts
 * it, inserts time separators and puts it ahead of what is already shown. Translation compares
 * language codes mapped by mapLanguageCodeForXunfei or detectLanguage, checks
 * TranslationCacheManager, and only then calls NiuTranslationHelper. Call setConversationId and
 * setPartnerLanguage early, and call preloadGroupMembersLanguage before getGroupMainLanguage or
 * getSenderLanguage, because those only read caches that earlier calls fill.
 */
package com.almevio.main.ui.partner.viewmodel

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.manager.ActivityManager
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.R
import com.almevio.main.im.MessageSendingResult
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus
import com.almevio.main.ui.room.repository.RoomRepository
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.TranslationCacheManager
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * Extends AndroidViewModel so getApplication() can supply the context for string resources, the
 * selected app language, file directories and the translation cache. Coroutines started with
 * viewModelScope.launch use the main dispatcher unless another one is named, and they are
 * cancelled when the ViewModel is cleared.
 */
class ChatViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts as an empty list. Most writers publish messageList.toList(), but
     * updateMessageInternal, updateMessageFileUrl, updateMessageTranslation and the agent-pay and
     * admin-renew updaters build their next list from this LiveData's current value instead.
     */
    internal val _messages = MutableLiveData<List<Message>>(emptyList())

    val messages: LiveData<List<Message>> = _messages
    
    /**
     * Has no initial value, so observers see null until the first load. loadHistoryMessages sets
     * it to true, and processHistoryMessages or the catch blocks set it back to false.
     */
    internal val _isLoading = MutableLiveData<Boolean>()

    val isLoading: LiveData<Boolean> = _isLoading
    
    /**
     * Starts as true. processHistoryMessages sets it to whether the last fetch returned any
     * messages, and clearMessages and resetMessageLoadState set it back to true.
     */
    internal val _hasMoreMessages = MutableLiveData<Boolean>().apply { value = true }

    val hasMoreMessages: LiveData<Boolean> = _hasMoreMessages
    
    /**
     * An empty string means no error. clearErrorMessage restores "" after the UI has shown a
     * failure.
     */
    internal val _errorMessage = MutableLiveData<String>("")

    val errorMessage: LiveData<String> = _errorMessage
    
    /**
     * Rows in display order, oldest first, with TYPE_TIME separator rows mixed in. It is internal,
     * so code elsewhere in the module can change it directly and must publish to _messages on its
     * own.
     */
    internal val messageList = mutableListOf<Message>()

    /**
     * processHistoryMessages sets it to the last element of each fetched batch, and it is passed
     * to fetchHistoryMessages as lastMsg on the next call. clearMessages and resetMessageLoadState
     * set it to null.
     */
    internal var lastMessage: V2TIMMessage? = null  // 记录最后一条已加载的消息，用作拉取消息的锚点

    /**
     * Set to true before the fetch coroutine starts. It is cleared at the end of
     * processHistoryMessages, in each catch block of loadHistoryMessages, and by
     * resetMessageLoadState.
     */
    internal var isLoadingMore: Boolean = false     // 记录是否正在加载更多，避免重复加载

    /**
     * Milliseconds from System.currentTimeMillis(). It is written only when a call to
     * loadHistoryMessages gets past both guards.
     */
    private var lastLoadTime: Long = 0            // 上次加载时间，用于节流控制

    /**
     * resolveConversationIdForCache uses it as the second choice for a cache key.
     * convertV2TIMMessageToMessage passes it to both text extractors for cache lookups.
     */
    private var currentConversationId: String? = null  // 记录当前会话ID，用于存储草稿

    /**
     * Holds the raw code as set. Every comparison maps it first, through mapLanguageCodeForXunfei
     * or normalizeLanguageCode. The private setter means only setPartnerLanguage writes it.
     */
    var partnerLanguage: String? = null  // 对方的语种代码，供粘贴判断使用

        private set
    
    // 存储TIM消息对象的映射，用于消息ID查找
    internal val messageIdToV2TIMMessage = mutableMapOf<String, V2TIMMessage>()

    // 群组信息缓存
    internal val groupInfoCache = mutableMapOf<String, V2TIMGroupInfo>()

    private val roomRepository = RoomRepository()

    // 群成员语种缓存
    private val groupMembersLanguageCache = mutableMapOf<String, String>()
    
    // 统一标识定义
    companion object {
        // A public constant with the value 101. Inside this class, rows are tagged with
        // Message.TYPE_TIPS instead.
        const val TYPE_TIPS = 101
        private const val TAG = "ChatViewModel"
        // 100 * 1024 * 1024L is 104,857,600 bytes. The L suffix makes the product a Long.
        private const val MAX_FILE_SIZE = 100 * 1024 * 1024L // 100MB
    }

    // 设置当前会话ID
    fun setConversationId(conversationId: String) {
        // Call this before loading or converting messages. Translation cache keys and history
        // extraction read this value.
        this.currentConversationId = conversationId
    }
    
    // 设置对方语种（从 Activity 异步获取后调用）
    // 添加回调参数，用于通知设置完成
    fun setPartnerLanguage(language: String?, onComplete: (() -> Unit)? = null) {
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 setPartnerLanguage被调用: language=$language")
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 调用栈: ${Thread.currentThread().stackTrace.take(10).joinToString("\n")}")
        // The old value is kept so a change can be detected. Setting the same value again, or
        // setting null, does not trigger reprocessing.
        val oldLanguage = partnerLanguage
        partnerLanguage = language
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 partnerLanguage已设置为: $partnerLanguage")
        
        // 🔥 如果partnerLanguage发生变化，且已有消息，需要重新评估是否需要翻译（例如在清除翻译后切换语种）
        if (oldLanguage != language && language != null && messageList.isNotEmpty()) {
            android.util.Log.d("ChatViewModel", "🔥 partnerLanguage变化 ($oldLanguage -> $language)，重新处理已加载消息的翻译")
            // Reprocessing is launched in a coroutine and returns at once. onComplete below
            // therefore runs before any translation has finished.
            reprocessMessagesTranslation()
        }
        
        // 🔥 语种设置完成回调
        onComplete?.invoke()
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 setPartnerLanguage完成回调已执行")
    }

    // 🔥 重新处理消息翻译
    private fun reprocessMessagesTranslation() {
        // Both sides go through mapLanguageCodeForXunfei so that different spellings compare
        // equal. For example, a selected "zh-cn" and a partner "zh" both become "cn", so every
        // translation is cleared.
        viewModelScope.launch {
            try {
                val myLang = mapLanguageCodeForXunfei(LanguageUtils.getCurrentSelectedLanguageCode(getApplication()))
                // This is null when no partner language is known. In that case the else branch
                // below does nothing.
                val theirLang = partnerLanguage?.let { mapLanguageCodeForXunfei(it) }
                
                android.util.Log.d("ChatViewModel", "🔄 重新处理翻译: myLang=$myLang, theirLang=$theirLang, 消息数量=${messageList.size}")
                
                // 统计当前有多少消息有翻译
                val messagesWithTranslation = messageList.count {
                    it.translation != null
                }
                android.util.Log.d("ChatViewModel", "🔄 当前有翻译的消息数量: $messagesWithTranslation")

                // 对方语种与当前选中语种相同时，不需要显示翻译
                if (theirLang != null && theirLang == myLang) {
                    android.util.Log.d("ChatViewModel", "🔄 语种相同($myLang == $theirLang)，清除所有翻译")
                    // 清除所有消息的翻译
                    val updatedMessages = messageList.map { msg ->
                        if (msg.translation != null) {
                            android.util.Log.d("ChatViewModel", "🔄 清除消息翻译: msgId=${msg.id}, 原文=${msg.content}, 翻译=${msg.translation}")
                            msg.copy(
                                translation = null
                            )
                        } else {
                            msg
                        }
                    }
                    // The list is refilled in place because messageList is a val shared by every
                    // other method. postValue hands the new snapshot to the main thread.
                    messageList.clear()
                    messageList.addAll(updatedMessages)
                    _messages.postValue(messageList.toList())
                    android.util.Log.d("ChatViewModel", "🔄 翻译清除完成")
                } else {
                    android.util.Log.d("ChatViewModel", "🔄 语种不同或未知，保持现有翻译并为缺失翻译的消息调用API (myLang=$myLang, theirLang=$theirLang)")
                    // The else branch is also reached when theirLang is null. This inner check
                    // stops that case from calling the translator.
                    if (theirLang != null && theirLang != myLang) {
                        // 🔥 语种不同，为缺失翻译的消息调用API
                        val targetLang = LanguageUtils.getCurrentSelectedLanguageCode(getApplication())

                        // 找出所有缺失翻译的对方消息
                        val messagesNeedingTranslation = messageList.filter { msg ->
                            !msg.isSelf &&
                            msg.type == Message.TYPE_TEXT &&
                            msg.translation.isNullOrEmpty() &&
                            msg.content.isNotEmpty()
                        }

                        // 为每条缺失翻译的消息调用API
                        messagesNeedingTranslation.forEach { message ->
                            android.util.Log.d("ChatViewModel", "🔥 为消息调用翻译API: messageId=${message.id}, content='${message.content}'")
                            // One coroutine is started per message, so translations run
                            // concurrently. Each result comes back through the callbacks in
                            // translateMessage.
                            viewModelScope.launch {
                                translateMessage(targetLang, message)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("ChatViewModel", "重新处理翻译失败", e)
            }
        }
    }

    // 加载历史消息
    fun loadHistoryMessages(
        conversationId: String,
        count: Int = 20,
        isGroup: Boolean = false,
        force: Boolean = false  // 为true时跳过节流检查
    ) {
        // 避免重复加载
        if (isLoadingMore) {
            // A fetch is already running. The call is dropped instead of queued, so the caller
            // must retry later.
            android.util.Log.d(TAG, "正在加载中，忽略重复调用")
            return
        }
        
        // 节流控制：两次加载之间至少间隔500ms，除非force=true
        val currentTime = System.currentTimeMillis()
        // Example: calls at 1000 ms and 1300 ms differ by 300, which is under 500, so the second
        // call is ignored unless force is true. A rejected call does not move lastLoadTime.
        if (!force && currentTime - lastLoadTime < 500) {
            android.util.Log.d(TAG, "加载间隔太短，忽略重复调用")
            return
        }
        lastLoadTime = currentTime
        
        // Both flags are set synchronously, before the coroutine starts, so a second call right
        // after this one hits the isLoadingMore guard. Using .value means this must run on the
        // main thread.
        isLoadingMore = true
        _isLoading.value = true
        
        // 开始加载新数据
        viewModelScope.launch {
            try {
                android.util.Log.d(TAG, "开始加载历史消息，会话ID: $conversationId")
                
                
                // 直接使用消息管理器加载消息
                getApplication<Application>().let { application ->
                    val msgManager = com.almevio.main.ai.message.factory.MessageManagerFactory.getManager(application)

                        try {
                            // The manager reports back through callbacks. Each callback launches
                            // into viewModelScope, so processHistoryMessages runs on the main
                            // dispatcher and may set LiveData values directly.
                            msgManager.fetchHistoryMessages(
                                conversationId = conversationId,
                                count = count,
                                lastMsg = lastMessage, //可以为null，消息管理器会处理
                                onSuccess = { messages, _ ->
                                    viewModelScope.launch {
                                        try {
                                            android.util.Log.d(TAG, "成功获取历史消息，数量: ${messages.size}")
                                            // 成功获取消息，转换并处理
                                            processHistoryMessages(messages, true, "", true)
                                        } catch (e: Exception) {
                                            android.util.Log.e(TAG, "处理历史消息出错", e)
                                            isLoadingMore = false
                                            _isLoading.postValue(false)
                                        }
                                    }
                                },
                                onFailure = { errorMsg ->
                                    viewModelScope.launch {
                                        android.util.Log.e(TAG, "获取历史消息失败: $errorMsg")
                                        // 处理失败
                                        processHistoryMessages(emptyList(), false, errorMsg, true)
                                    }
                                },
                                isGroup = isGroup
                            )
                        } catch (e: Exception) {
                            // This only catches exceptions thrown synchronously by the fetch call
                            // itself. Errors reported later arrive through onFailure.
                            android.util.Log.e(TAG, "调用fetchHistoryMessages出错", e)
                            
                            // 提供错误处理，不触发新的回退加载
                            _errorMessage.postValue("加载历史消息出错: ${e.message}")
                            
                            isLoadingMore = false
                            _isLoading.postValue(false)
                        }
                }

            } catch (e: Exception) {
                // This outer catch resets the flags if getting the manager from
                // MessageManagerFactory throws.
                android.util.Log.e(TAG, "加载历史消息出错", e)
                isLoadingMore = false
                _isLoading.postValue(false)
            }
        }
    }

    
    /**
     * 创建离线推送信息对象的辅助方法
     * 使用反射避免编译时的类型检查
     * 使用try-catch防止崩溃
     */
    fun createOfflinePushInfo(title: String, content: String, extensionInfo: String): V2TIMOfflinePushInfo {
        // Each step has its own try, so one failing step does not stop the others. If the whole
        // thing fails, an empty V2TIMOfflinePushInfo is returned, so callers never get null.
        return try {
            val pushInfo = V2TIMOfflinePushInfo()

            // 设置标题和描述
            try {
                // An empty title falls back to the signed-in user's nickname. Without user info it
                // becomes an empty string.
                val userInfo = UserServiceProvider.getUserInfo()
                val displayName: String = userInfo?.nickname ?: ""
                pushInfo.title = title.ifEmpty { displayName }
                pushInfo.desc = content
            } catch (e: Exception) {
                android.util.Log.w(TAG, "设置标题或描述失败: ${e.message}")
            }

            // 设置扩展信息 - 使用 ByteArray 类型支持自定义字段
            try {
                // 检查 V2TIMOfflinePushInfo 类中 ext 字段的类型
                val extField = pushInfo.javaClass.getDeclaredField("ext")
                // The declared type of the ext field is read by reflection. If that field does not
                // exist, getDeclaredField throws and control moves to the setExt attempts in the
                // catch below.
                if (extField.type == ByteArray::class.java) {
                    // 支持自定义字段的方式：使用 ByteArray
                    pushInfo.ext = extensionInfo.toByteArray(Charsets.UTF_8)
                    android.util.Log.d(TAG, "使用ByteArray设置扩展信息")
                } else {
                    // 回退到String类型（但可能不支持自定义字段）
                    val extField = pushInfo.javaClass.getDeclaredField("ext")
                    extField.isAccessible = true
                    extField.set(pushInfo, extensionInfo)
                    android.util.Log.d(TAG, "使用String设置扩展信息")
                }
            } catch (e1: Exception) {
                // setExt(String) is tried first and then setExt(ByteArray). The first method that
                // exists is used. If neither exists, the extension is left unset and only logged.
                try {
                    // 尝试setExt方法
                    val setExtMethod = pushInfo.javaClass.getDeclaredMethod("setExt", String::class.java)
                    setExtMethod.invoke(pushInfo, extensionInfo)
                    android.util.Log.d(TAG, "使用setExt方法设置扩展信息")
                } catch (e2: Exception) {
                    try {
                        // 尝试setExt(ByteArray)方法
                        val setExtByteArrayMethod = pushInfo.javaClass.getDeclaredMethod("setExt", ByteArray::class.java)
                        setExtByteArrayMethod.invoke(pushInfo, extensionInfo.toByteArray(Charsets.UTF_8))
                        android.util.Log.d(TAG, "使用setExt(ByteArray)方法设置扩展信息")
                    } catch (e3: Exception) {
                        android.util.Log.e(TAG, "设置扩展信息失败: ${e3.message}")
                    }
                }
            }

            // 检查Android推送声音方法是否存在
            try {
                // This and the next block only check whether the sound setter methods exist, and
                // log a warning when one is missing. No sound value is assigned.
                val methods = pushInfo.javaClass.methods
                val setAndroidSoundMethod =
                    methods.find { it.name == "setAndroidSound" }
                if (setAndroidSoundMethod == null) {
                    android.util.Log.w(TAG, "未找到setAndroidSound方法")
                }
            } catch (e: Exception) {
                android.util.Log.w(TAG, "设置Android推送声音失败: ${e.message}")
            }

            // 检查iOS推送声音方法是否存在
            try {
                val methods = pushInfo.javaClass.methods
                val setIOSSoundMethod = methods.find { it.name == "setIOSSound" }
                if (setIOSSoundMethod == null) {
                    android.util.Log.w(TAG, "未找到setIOSSound方法")
                }
            } catch (e: Exception) {
                android.util.Log.w(TAG, "设置iOS推送声音失败: ${e.message}")
            }

            pushInfo
        } catch (e: Exception) {
            android.util.Log.e(TAG, "创建离线推送信息对象失败，返回默认配置: ${e.message}")
            // 返回一个默认的 V2TIMOfflinePushInfo，避免返回null导致的问题
            V2TIMOfflinePushInfo()
        }
    }

    // Builds the default offline push info for a message
    internal fun createDefaultOfflinePushInfo(message: Message): com.tencent.imsdk.v2.V2TIMOfflinePushInfo {
        // Builds the title, body and extension JSON from a local Message. Every failure is logged,
        // and a default push info object is returned instead.
        try {
            val isGroup = message.groupId != null
            // getGroupName returns one fixed string for any non-null groupId, and getSenderName
            // returns the user's nickname or the sender id. The resource strings after ?: apply
            // only when those return null.
            val senderName = if (isGroup) {
                // Group chats use the group name as push title
                getGroupName(message.groupId)
                    ?: getApplication<Application>().getString(R.string.group_chat_message)
            } else {
                // One-to-one chats use the sender nickname as push title
                getSenderName(message.senderId)
                    ?: getApplication<Application>().getString(R.string.new_message_title)
            }
            val messageContent = when (message.type) {
                // Text longer than 50 characters is cut and gets "...". A 60-character message
                // sends its first 50 characters plus "...", while a 50-character message is sent
                // whole.
                Message.TYPE_TEXT -> message.content.take(50) + if(message.content.length > 50) "..." else ""  // text
                Message.TYPE_IMAGE -> getApplication<Application>().getString(R.string.message_image)  // image
                Message.TYPE_VIDEO -> getApplication<Application>().getString(R.string.message_video)  // video
                Message.TYPE_FILE -> getApplication<Application>().getString(R.string.message_file)  // file
                Message.TYPE_LOCATION -> getApplication<Application>().getString(R.string.message_location)  // location
                Message.TYPE_VOICE -> getApplication<Application>().getString(R.string.message_voice)  // voice
                else -> getApplication<Application>().getString(R.string.new_message_notification)
            }
            
            // Extension info (conversation id, sender info, ...); falls back to a minimal JSON
            val extInfo = try {
                // If building fails, a minimal JSON with conversation_id and is_group is used. The
                // conversation is the group id, or the receiver id for a one-to-one chat.
                buildExtInfo(message)
            } catch (e: Exception) {
                Log.w("ChatViewModel", "\u6784\u5efa\u6269\u5c55\u4fe1\u606f\u5f02\u5e38\uff0c\u4f7f\u7528\u7b80\u5355\u683c\u5f0f: "+e.message)
                """{"conversation_id":"${message.groupId ?: message.receiverId}","is_group":$isGroup}"""
            }
            
            // Build the push info object
            return try {
                    createOfflinePushInfo(senderName, messageContent, extInfo)
                } catch (e: Exception) {
                    Log.e("ChatViewModel", "\u521b\u5efa\u63a8\u9001\u4fe1\u606f\u5bf9\u8c61\u5f02\u5e38\uff0c\u8fd4\u56de\u9ed8\u8ba4\u5bf9\u8c61: "+e.message)
                    com.tencent.imsdk.v2.V2TIMOfflinePushInfo()
                }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "\u521b\u5efa\u79bb\u7ebf\u63a8\u9001\u4fe1\u606f\u5f02\u5e38: "+e.message)
            return com.tencent.imsdk.v2.V2TIMOfflinePushInfo()
        }
    }

    /**
     * The senderId argument is returned only when there is no user info or no nickname. Otherwise
     * the signed-in user's nickname comes back.
     */
    private fun getSenderName(senderId: String?): String? {
        // Nickname of the current user, or the sender id
        val userInfo = UserServiceProvider.getUserInfo()
        return userInfo?.nickname ?: senderId
    }

    /**
     * Returns the same localized title for any non-null groupId, whichever group it is.
     */
    private fun getGroupName(groupId: String?): String? {
        return if (groupId != null) {
            getApplication<Application>().getString(R.string.group_chat_title)
        } else {
            null
        }
    }

    /**
     * The userId argument is not read. The result is the signed-in user's head image, or null.
     */
    private fun getUserAvatar(userId: String?): String? {
        val userInfo = UserServiceProvider.getUserInfo()
      return  userInfo?.headImg
    }
    
    // Builds the push extension info
    private fun buildExtInfo(message: Message): String {
        // A group message uses its group id as the conversation. A one-to-one message uses
        // receiverId.
        val isGroup = message.groupId != null
        val conversationId = if (isGroup) {
            message.groupId ?: ""
        } else {
            message.receiverId
        }
        // Only the name is escaped, with JSONObject.quote, which also adds the surrounding quotes.
        // The other values are placed between literal quotes in the template, and trimIndent
        // removes the common leading spaces.
        val senderName = getSenderName(message.senderId)
        val senderAvatar = getUserAvatar(message.senderId)
        
        // Extension info as JSON
        return """
            {
                "conversation_id": "$conversationId",
                "is_group": $isGroup,
                "sender_id": "${message.senderId}",
                "mz": ${JSONObject.quote(senderName ?: "")},
                "head_img": "${senderAvatar ?: ""}",
                "message_id": "${message.id}"
            }
        """.trimIndent()
    }

    fun sendMessage(
        message: Message,
        offlinePushInfo: V2TIMOfflinePushInfo? = null,
        customContent: String? = null
    ) {
        // Returns at once, and the send runs in a coroutine in viewModelScope.
        viewModelScope.launch {
            sendMessageBody(customContent, message, offlinePushInfo)
        }
    }

    // Sends an image message
    fun sendImageMessage(message: com.almevio.main.ui.partner.model.Message, imagePath: String) {
        // The (String, Message) argument order calls a different overload from this (Message,
        // String) function, so this is not a recursive call.
        viewModelScope.launch {
            sendImageMessage(imagePath, message)
        }
    }


    /**
     * Checks the friend relation with the recipient and then sends the image message.
     */
    internal fun checkFriendRelationAndSendImageMessage(originalMessage:  com.almevio.main.ui.partner.model.Message, imagePath: String, originalRecipientId: String) {
        // 2: two-way friend check
        V2TIMManager.getFriendshipManager().checkFriend(listOf(originalRecipientId), 2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                // The recipient counts as a mutual friend only if the first result is BOTH_WAY. A
                // null or empty result list counts as not mutual.
                override fun onSuccess(results: List<V2TIMFriendCheckResult>?) {
                    // 3: both sides are friends
                    val isMutualFriend = results?.firstOrNull()?.resultType == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY
                    sendImageMessageDirect(originalMessage, imagePath, originalRecipientId, isMutualFriend)
                }

                // If the friend check fails, the image is still sent, with isMutualFriend set to
                // false.
                override fun onError(code: Int, desc: String?) {
                    sendImageMessageDirect(originalMessage, imagePath, originalRecipientId, false)
                }
            })
    }
    
    /**
     * Sends an image message that is not counted as unread.
     */
    fun sendImageMessageExcludedFromUnreadCount(message: com.almevio.main.ui.partner.model.Message, imagePath: String) {
        viewModelScope.launch {
            sendImageMessageExcludedFromUnreadCountBody(imagePath, message)
        }
    }
    
    /**
     * Sends the image message without translation.
     */
    fun sendImageMessageWithTranslation(message:  com.almevio.main.ui.partner.model.Message, offlinePushInfo: V2TIMOfflinePushInfo?, senderLanguage: String, imagePath: String) {
        sendImageMessage(message, imagePath)
    }
    
    /**
     * Sends the image message without translation, not counted as unread.
     */
    fun sendImageMessageWithTranslationExcludedFromUnreadCount(message:  com.almevio.main.ui.partner.model.Message, offlinePushInfo: V2TIMOfflinePushInfo?, senderLanguage: String, imagePath: String) {
        sendImageMessageExcludedFromUnreadCount(message, imagePath)
    }
    
    /**
     * Sends the image message directly.
     */
    internal fun sendImageMessageDirect(originalMessage: com.almevio.main.ui.partner.model.Message, imagePath: String, targetId: String, isMutualFriend: Boolean = true) {
        // isMutualFriend defaults to true for callers that skip the friend check.
        viewModelScope.launch {
            sendImageMessageDirectBody(originalMessage, targetId, isMutualFriend, imagePath)
        }
    }


    /**
     * Sends a video message on the IO dispatcher.
     */
    suspend fun sendVideoMessage(message: Message, videoPath: String): Boolean {
        // withContext(Dispatchers.IO) suspends the caller until sendVideoMessageWithFallback
        // returns its Boolean.
        return withContext(Dispatchers.IO) {
            sendVideoMessageWithFallback(videoPath, message)
        }
    }

    
    /**
     * Checks the friend relation and then sends the video message.
     */
    internal suspend fun checkFriendRelationAndSendVideoMessage(message: Message, videoPath: String, targetId: String): Boolean = suspendCancellableCoroutine { continuation ->
        // 2: two-way friend check
        V2TIMManager.getFriendshipManager().checkFriend(listOf(targetId), 2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                // Success and error both send the video the same way. The suspended caller gets
                // sendVideoMessageDirect's Boolean, and the isActive check skips resuming once the
                // caller has been cancelled.
                override fun onSuccess(results: List<V2TIMFriendCheckResult>?) {
                    viewModelScope.launch {
                        val sendResult = sendVideoMessageDirect(message, videoPath, targetId)
                        if (continuation.isActive) {
                            continuation.resume(sendResult)
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    viewModelScope.launch {
                        val sendResult = sendVideoMessageDirect(message, videoPath, targetId)
                        if (continuation.isActive) {
                            continuation.resume(sendResult)
                        }
                    }
                }
            })
    }
    
    /**
     * Sends the video message directly.
     */
   internal suspend fun sendVideoMessageDirect(message: Message, videoPath: String, targetId: String): Boolean {
        // Moves the send onto the IO dispatcher and returns the task's Boolean to the caller.
        return withContext(Dispatchers.IO) {
            sendVideoMessageDirectTask(message, videoPath, targetId)
        }
    }

    /**
     * Sends a video message that is not counted as unread.
     */
    private suspend fun sendVideoMessageExcludedFromUnreadCount(message: Message, videoPath: String, targetId: String): Boolean {
        return withContext(Dispatchers.IO) {
            sendVideoMessageExcludedFromUnreadCountTask(message, videoPath, targetId)
        }
    }
    
    /**
     * Creates a JPEG thumbnail for the video and returns its path, or null.
     */
    internal fun createVideoThumbnail(videoPath: String,msgID:String?=null): String? {
        // Both are declared outside the try so that finally can release the retriever and recycle
        // the bitmap on every path, including the early return of null.
        var retriever: MediaMetadataRetriever? = null
        var bitmap: Bitmap? = null
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoPath)
            
            // Frame at 1s, nearest sync frame
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            
            if (bitmap == null) {
                return null
            }
            
            // With a msgID, the file is named thumb_<id>.jpg with '-' replaced by '_' (for example
            // "a-b-c" becomes thumb_a_b_c.jpg). downloadVideoSnapshot builds the same file name.
            val thumbnailFile = if (!msgID.isNullOrEmpty()) {
                // Named after the message id
                val snapshotDir = File(android.os.Environment.getExternalStorageDirectory(), 
                    "Android/data/${getApplication<Application>().packageName}/files/snapshots")
                if (!snapshotDir.exists()) {
                    snapshotDir.mkdirs()
                }
                File(snapshotDir, "thumb_${msgID.replace("-", "_")}.jpg")
            } else {
                // Without a message id, use a timestamp in the cache dir
                val appCacheDir = getApplication<Application>().cacheDir
                // Without a msgID, a millisecond timestamp makes the name unique inside the app
                // cache directory.
                File(appCacheDir, "thumb_${System.currentTimeMillis()}.jpg")
            }
            
            // JPEG quality is 80. use closes the stream even if compress throws.
            FileOutputStream(thumbnailFile).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            }
            return thumbnailFile.absolutePath
        } catch (e: Exception) {
            Log.e("ChatViewModel", "\u521b\u5efa\u89c6\u9891\u7f29\u7565\u56fe\u65f6\u51fa\u9519: ${e.message}")
            return null
        } finally {
            retriever?.release()
            // Recycling is done only in finally, after the JPEG has been written, so the bitmap is
            // never used after recycle.
            bitmap?.recycle()
        }
    }

    /**
     * Sends a file message.
     */
    fun sendFileMessage(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String
    ) {
        // The (String, Message) argument order calls another overload, not this function.
        viewModelScope.launch {
            sendFileMessage(filePath, message)
        }
    }


    /**
     * Checks the friend relation and then sends the file message.
     */
    internal fun checkFriendRelationAndSendFileMessage(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String,
        targetId: String
    ) {
        // Success and error both lead to the same direct send. The result of the check does not
        // change the path.
        V2TIMManager.getFriendshipManager().checkFriend(
            listOf(targetId), 
            2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                override fun onSuccess(results: List<V2TIMFriendCheckResult>?) {
                    sendFileMessageDirect(message, filePath, targetId)
                }

                override fun onError(code: Int, desc: String?) {
                    sendFileMessageDirect(message, filePath, targetId)
                }
            }
        )
    }
    
    /**
     * Sends the file message directly.
     */
    internal fun sendFileMessageDirect(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String,
        targetId: String
    ) {
        viewModelScope.launch {
            sendFileMessageDirectTask(message, filePath, targetId)
        }
    }

    /**
     * Sends a file message that is not counted as unread.
     */
    internal fun sendFileMessageExcludedFromUnreadCount(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String,
        targetId: String
    ) {
        viewModelScope.launch {
            sendFileMessageExcludedFromUnreadCountTask(message, filePath, targetId)
        }
    }

    /**
     * Sends a voice message.
     */
    suspend fun sendVoiceMessage(message: Message, filePath: String, duration: Int): Boolean {
        // Any exception on this path becomes a false return.
        return try {
            Log.d("ChatViewModel", "\u5f00\u59cb\u53d1\u9001\u8bed\u97f3\u6d88\u606f: $filePath, duration: $duration, recognizedText: ${message.cloudCustomData}")
            
            val isGroup = message.groupId != null
            // For a group, the target is the group id, with "" if it is null. Otherwise the target
            // is receiverId.
            val targetId = if (isGroup) message.groupId ?: "" else message.receiverId
            
            // Group chats send directly without a friend check
            if (isGroup) {
                sendVoiceMessageDirect(message, filePath, duration, targetId)
            } else {
                // One-to-one chats check the friend relation first
                checkFriendRelationAndSendVoiceMessage(message, filePath, duration, targetId)
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "\u53d1\u9001\u8bed\u97f3\u6d88\u606f\u5f02\u5e38", e)
            false
        }
    }

    /**
     * 检查好友关系并发送语音消息的挂起函数
     */
    internal suspend fun checkFriendRelationAndSendVoiceMessage(
        message: Message,
        filePath: String,
        duration: Int,
        targetId: String
    ): Boolean {
        // Suspends until a friend-check callback has launched the send and resumed with its
        // Boolean.
        return suspendCancellableCoroutine { continuation ->
            V2TIMManager.getFriendshipManager().checkFriend(
                listOf(targetId),
                2,
                object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                    override fun onSuccess(checkResultList: List<V2TIMFriendCheckResult>?) {
                        // The relation is a friend only on BOTH_WAY. A null or empty result list
                        // gives false.
                        val isFriend = checkResultList?.firstOrNull()?.let {
                            it.resultType == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY
                        } ?: false
                        
                        // 异步发送消息
                        viewModelScope.launch {
                            val result = sendVoiceMessageDirect(message, filePath, duration, targetId, isFriend)
                            continuation.resume(result)
                        }
                    }
                    
                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "检查好友关系失败: $desc")
                        // 即使检查失败，也尝试发送消息（作为降级方案）
                        viewModelScope.launch {
                            // If the check fails, the send still goes ahead and treats the
                            // recipient as a friend.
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
        // The push info is prepared, the voice message is sent, and the local list is updated on
        // success. Any exception marks the message failed and returns false.
        try {
            val isGroup = message.groupId != null
            
            // 准备离线推送信息
            val currentUserInfo = UserServiceProvider.getUserInfo()
            val currentUserName = currentUserInfo?.nickname ?: ""
            val messageType = getApplication<Application>().getString(R.string.message_type_voice)
            // Without user info, the uid falls back to "0" and the nickname to "".
            val currentUserUid = currentUserInfo?.uid?.toString() ?: "0"
            
            // Group sends always pass isMutualFriend as true. One-to-one sends pass the caller's
            // flag. This is called before sendVoiceMessage.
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

            // Only MessageSendingResult.Success carries a message id. It is stored as imMsgId so
            // that lookups by IM id, such as markMessageRevoked, find this row.
            return if (result.isSuccess()) {
                Log.d(TAG, "语音消息发送成功")
                // 存储imMsgId到消息对象中
                val imMsgId = (result as? MessageSendingResult.Success)?.messageId
                if (imMsgId != null) {
                    message.imMsgId = imMsgId
                    Log.d(TAG, "已更新语音消息imMsgId: localId=${message.id}, imMsgId=$imMsgId")
                }
                
                // 消息发送成功
                addNewMessage(message)
                // addNewMessage runs first so that the row is in messageList. updateMessageStatus
                // only changes rows it can find.
                updateMessageStatus(message.id, Message.STATUS_SENT)
                
                // 延迟发送成功信号
                Handler(Looper.getMainLooper()).postDelayed({
                    // Posted 400 ms later through a main-looper Handler. It is not tied to
                    // viewModelScope, so it fires even if the ViewModel is cleared first.
                    GroupEventBus.removeSuccessLiveData.postValue(true)
                }, 400)
                
                // 如果是群消息，发送房间列表更新事件
                if (isGroup) {
                    GroupEventBus.roomListRefreshLiveData.postValue(Unit)
                }
                
                true
            } else {
                Log.e(TAG, "语音消息发送失败: ${(result as? MessageSendingResult.Error)?.errorMessage ?: ""}")
                // A failed send does not add the row. The status changes only if the row was
                // already added elsewhere.
                updateMessageStatus(message.id, Message.STATUS_FAILED)
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送语音消息异常", e)
            updateMessageStatus(message.id, Message.STATUS_FAILED)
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
        // Builds the sound message itself so it can set isExcludedFromUnreadCount before sending
        // it through TencentIMManager.sendMessage.
        return try {
            val isGroup = message.groupId != null
            
            // 创建语音消息
            val v2Message = V2TIMManager.getMessageManager()
                .createSoundMessage(filePath, duration)
            
            // 核心操作：设置消息不计入未读数
            v2Message?.isExcludedFromUnreadCount = true
            // The transcript is copied only when present. Otherwise the SDK message keeps its own
            // cloudCustomData.
            if (!TextUtils.isEmpty(message.cloudCustomData)) {
                v2Message?.cloudCustomData = message.cloudCustomData
                Log.d(TAG, "设置语音识别文字到cloudCustomData: ${message.cloudCustomData}")
            }
            
            // 准备离线推送
            val currentUserInfo = UserServiceProvider.getUserInfo()
            val currentUserName = currentUserInfo?.nickname ?: ""
            val messageType = getApplication<Application>().getString(R.string.message_type_voice)
            val currentUserUid = currentUserInfo?.uid?.toString() ?: "0"
            
            TencentIMManager.getInstance().prepareOfflinePushInfo(
                targetId = targetId,
                senderName = currentUserName,
                messageType = messageType,
                isGroup = isGroup,
                userUid = currentUserUid,
                isMutualFriend = isMutualFriend
            )
            
            // If createSoundMessage returned null, v2Message!! throws. The catch below turns that
            // into FAILED and false.
            val result = TencentIMManager.getInstance().sendMessage(
                message = v2Message!!,
                receiver = targetId,
                isGroup = isGroup
            )
            
            // A send counts as successful when the result has a non-null msgId.
            return if (result.msgId != null) {
                Log.d(TAG, "语音消息发送成功（不计入未读数）")
                // 存储imMsgId到消息对象中
                message.imMsgId = result.msgId
                Log.d(TAG, "已更新语音消息imMsgId: localId=${message.id}, imMsgId=${result.msgId}")
                
                // 消息发送成功
                addNewMessage(message)
                updateMessageStatus(message.id, Message.STATUS_SENT)
                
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
                updateMessageStatus(message.id, Message.STATUS_FAILED)
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送语音消息异常", e)
            updateMessageStatus(message.id, Message.STATUS_FAILED)
            return false
        }
    }

    /**
     * 添加消息（用于UI显示）
     */
    fun addMessage(message: Message) {
        // Appends without a duplicate check or a time separator, unlike addNewMessage. It uses
        // setValue, so it must run on the main thread.
        messageList.add(message)
        _messages.value = messageList.toList()
    }

    /**
     * 更新消息状态
     */
    fun updateMessageStatus(messageId: String, status: Int) {
        // The status is changed on the shared Message object itself, and then a new list copy is
        // published. Any earlier snapshot holding that same object also shows the new status.
        val index = messageList.indexOfFirst { it.id == messageId }
        if (index != -1) {
            messageList[index].status = status
            _messages.value = messageList.toList()
            
            // 通知ChatAdapter更新消息状态
            Handler(Looper.getMainLooper()).post {
                try {
                    // After the LiveData update, this also pushes the status straight to the
                    // ChatActivity adapter, but only when that activity is on top of the stack.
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
        // Resets the anchor and hasMore so that the next load starts again from the newest
        // message. isLoadingMore and messageIdToV2TIMMessage are left as they are.
        messageList.clear()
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
    internal fun getImageUrlFromV2TIMMessage(v2TIMMessage: V2TIMMessage): String? {
        // Returns only the original-image part of the URL pair.
        return getImageUrlsFromV2TIMMessage(v2TIMMessage).originalUrl
    }

    /**
     * 从 V2TIMMessage 中提取图片消息的原图URL和缩略图URL
     */
    private fun getImageUrlsFromV2TIMMessage(v2TIMMessage: V2TIMMessage): ImageUrls {
        // Image entries are read by type: 0 goes to otherUrl, 1 to originalUrl and 2 to thumbUrl.
        // A later entry of the same type overwrites an earlier one.
        var originalUrl: String? = null
        var thumbUrl: String? = null
        var otherUrl: String? = null
        
        v2TIMMessage.imageElem?.let { imageElem ->
            // 添加调试日志
            Log.d(TAG, "图片消息详情: msgId=${v2TIMMessage.msgID}, path=${imageElem.path}, imageList.size=${imageElem.imageList.size}")
            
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
                // Used when no type 1 URL exists but the SDK element has a local path.
                originalUrl = imageElem.path
                Log.d(TAG, "使用path作为原图URL: $originalUrl")
            }
            
            // 仍为空时依次使用缩略图URL和类型0的URL
            if (originalUrl.isNullOrEmpty()) {
                // Next comes the thumbnail URL, then the type 0 URL.
                originalUrl = thumbUrl ?: otherUrl
            }
            
            // 类型0的URL存在时作为缩略图
            if (!otherUrl.isNullOrEmpty()) {
                // A type 0 URL replaces the thumbnail even when a type 2 URL exists. For example,
                // with entries {0:A, 2:B} and no path, original becomes B and thumb becomes A.
                thumbUrl = otherUrl
            }
            
            // When neither URL was found, both are built from msgID.hashCode(), so a given message
            // id always gets the same pair.
            if (originalUrl.isNullOrEmpty() && thumbUrl.isNullOrEmpty()) {
                // 使用备用测试图片URL
                originalUrl = "https://picsum.photos/300/200?random=${v2TIMMessage.msgID.hashCode()}"
                thumbUrl = "https://picsum.photos/150/100?random=${v2TIMMessage.msgID.hashCode()}"
                Log.d(TAG, "使用备用测试图片URL - 原图: $originalUrl, 缩略图: $thumbUrl")
            }
            Log.d(TAG, "最终图片URL - 原图: $originalUrl, 缩略图: $thumbUrl")
        }
        // A message without an image element returns ImageUrls(null, null).
        return ImageUrls(originalUrl, thumbUrl)
    }
    
    // 自动翻译设置
    var isAutoTranslateEnabled = true
        set(enabled) {
            field = enabled
            Log.d("ChatViewModel", "自动翻译状态已设置为: $enabled")
        }
    
    /**
     * 异步处理图片消息
     */
    internal fun processImageMessagesAsync(messages: List<Message>) {
        // Fire-and-forget. processImageMessages runs later in viewModelScope.
        viewModelScope.launch {
            processImageMessages(messages)
        }
    }
    
    /**
     * 添加新消息到本地消息列表
     * @param message 要添加的消息
     */
    fun addNewMessage(message: Message) {
        try {
            // A blank id would break the indexOfFirst lookups used everywhere, so the message is
            // rejected.
            if (message.id.isBlank()) {
                Log.e("ChatViewModel", "消息ID为空，无法添加")
                return
            }
            // If a row with the same id exists, it is replaced in place and no separator is added.
            val existingIndex = messageList.indexOfFirst { it.id == message.id }
            if (existingIndex >= 0) {
                // 如果消息已存在，替换为新消息（用于更新状态等）
                Log.d("ChatViewModel", "消息已存在，更新消息: id=${message.id}, content=${message.content}")
                messageList[existingIndex] = message
            } else {
                // 消息不存在，添加到列表
                Log.d("ChatViewModel", "消息不存在，添加新消息")
                
                // Check if we need a timestamp message for the previous message
                if (messageList.isNotEmpty()) {
                    // This local shadows the lastMessage property. It is the list's last row,
                    // which may itself be a time separator.
                    val lastMessage = messageList.last()
                    val currentSeconds = System.currentTimeMillis() / 1000
                    // Compares in seconds against the current clock, not against the new message's
                    // timestamp. For example, last row at 1000 and now at 1400 gives 400, which is
                    // over 300, so "time_1400" is inserted.
                    val timeDifferenceSeconds = currentSeconds - lastMessage.timestamp
                    if (timeDifferenceSeconds > 300 && message.type != Message.TYPE_TIME) { // 5 minutes = 300 seconds
                        val timestampMessage = Message(
                            id = "time_${currentSeconds}",
                            type = Message.TYPE_TIME,
                            content = "",
                            senderId = "",
                            receiverId = "",
                            groupId = message.groupId,
                            timestamp = currentSeconds,
                            1
                        )
                        messageList.add(timestampMessage)
                        Log.d("ChatViewModel", "添加时间戳消息: ${timestampMessage.timestamp}")
                    }
                } else if (message.type != Message.TYPE_TIME) { // If it's the first message, add a timestamp
                    // The first row of an empty list always gets a separator, unless it is a time
                    // row itself.
                    val currentSeconds = System.currentTimeMillis() / 1000
                    val timestampMessage = Message(
                        id = "time_${currentSeconds}",
                        type = Message.TYPE_TIME,
                        content = "",
                        senderId = "",
                        receiverId = "",
                        groupId = message.groupId,
                        timestamp = currentSeconds,
                        1
                    )
                    messageList.add(timestampMessage)
                    Log.d("ChatViewModel", "添加首条时间戳消息: ${timestampMessage.timestamp}")
                }
                
                // Add the actual message
                messageList.add(message)
            }
            
            // 更新UI
            _messages.value = messageList.toList()
            
            // 检查是否需要翻译新消息
            translateIfNeeded(message)
            
            // 检查是否需要异步处理图片
            if (message.type == Message.TYPE_IMAGE) { // 图片消息
                // Only image rows start the async image processing step.
                processImageMessagesAsync(listOf(message))
            }
            
        } catch (e: Exception) {
            Log.e("ChatViewModel", "添加新消息异常", e)
        }
    }
    
    /**
     * 移除消息（基于消息ID）
     */
    fun removeMessage(messageId: String) {
        try {
            if (messageId.isBlank()) {
                Log.e("ChatViewModel", "消息ID为空，无法移除")
                return
            }
            // Only the first matching row is removed. A time separator in front of it stays.
            val messageIndex = messageList.indexOfFirst { it.id == messageId }
            if (messageIndex >= 0) {
                val removedMessage = messageList.removeAt(messageIndex)
                Log.d("ChatViewModel", "移除消息: id=$messageId, type=${removedMessage.type}")
                _messages.value = messageList.toList()
            } else {
                Log.w("ChatViewModel", "未找到要移除的消息: id=$messageId")
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "移除消息异常", e)
        }
    }
    
    /**
     * 检查两个语言代码是否相同
     * @param lang1 语言代码1（可以是设备语言或消息语言）
     * @param lang2 语言代码2（可以是设备语言或消息语言）
     * @return true 如果规范化后的语言代码相同
     */
    private fun isSameLanguage(lang1: String, lang2: String): Boolean {
        // 去掉地区后缀并统一小写，例如 zh-CN -> zh
        fun normalizeLang(lang: String): String =
            lang.trim().lowercase().substringBefore('-').substringBefore('_')
        
        // Examples: "zh-CN" and "zh_TW" both become "zh", so the result is true. "en" against "ja"
        // is false.
        val normalized1 = normalizeLang(lang1)
        val normalized2 = normalizeLang(lang2)
        val result = normalized1 == normalized2
        Log.d("ChatViewModel", "语言比较: '$lang1'(规范化后:$normalized1) vs '$lang2'(规范化后:$normalized2) = $result")
        return result
    }
    
    fun clearErrorMessage() {
        _errorMessage.value = ""
    }
    
    /**
     * 发送消息（使用云端自定义数据）
     * @param message 消息对象
     * @param offlinePushInfo 离线推送信息（可选）
     */
    private fun sendMessageWithCloudCustomData(message: Message, offlinePushInfo: V2TIMOfflinePushInfo?) {
        viewModelScope.launch {
            sendMessageWithCloudCustomDataTask(message, offlinePushInfo)
        }
    }
    
    /**
     * 检查并执行智能自动翻译
     * 重新检测接收到的消息内容的语言，而不是依赖发送者的语言
     */
    internal fun translateIfNeeded(message: Message) {
        // 只翻译文本消息，且自动翻译功能开启，且不是自己发送的消息
        if (message.type == Message.TYPE_TEXT && isAutoTranslateEnabled && !message.isSelf) {
            // 如果消息已经有翻译结果，跳过翻译，避免重复翻译
            if (!message.translation.isNullOrEmpty()) {
                // An existing translation, for example one from cache or JSON, stops any repeat
                // API call.
                Log.d("ChatViewModel", "✅ 消息已有翻译，跳过translateIfNeeded: 原文='${message.content}', 译文='${message.translation}'")
                return
            }
            
            Log.d("ChatViewModel", "========== 翻译检查（translateIfNeeded） ==========")
            Log.d("ChatViewModel", "消息内容: '${message.content}'")
            
            // 首先检查语种是否一致，如果一致则跳过翻译
            if (isLanguageMatch(message.content, message.senderLanguage)) {
                // isLanguageMatch returns true when the sender language is unknown, so such
                // messages are never translated here.
                Log.d("ChatViewModel", "✅ 语种一致，跳过翻译")
                return
            }
            
            // 语种不一致，继续检测语言进行翻译
            val detectedLang = detectLanguage(message.content)
            
            // The target here is the device locale. The match above compares against the language
            // selected in the app.
            val deviceLanguage = Locale.getDefault().language
            // The cache key uses the normalized code, so "zh-TW" and "zh" share one entry.
            val normalizedTargetLang = normalizeLanguageCode(deviceLanguage)
            
            Log.d("ChatViewModel", "检测语言: $detectedLang")
            Log.d("ChatViewModel", "设备语言: $deviceLanguage")
            
            // 智能翻译逻辑：只有当消息的实际语言与设备语言不同时，才需要翻译
            val needsTranslation = !isSameLanguage(detectedLang, deviceLanguage)
            
            if (needsTranslation) {
                Log.d("ChatViewModel", "智能翻译: 消息语言($detectedLang)与设备语言($deviceLanguage)不同，需要翻译")
                // 检查缓存，如果有缓存直接使用
                viewModelScope.launch {
                    // The cache is checked in the coroutine before any network call. A hit
                    // publishes at once and returns.
                    val cachedTranslation = getCachedTranslation(message, normalizedTargetLang)
                    if (!cachedTranslation.isNullOrEmpty()) {
                        // 找到缓存，直接更新UI
                        val messageIndex = messageList.indexOfFirst { it.id == message.id }
                        if (messageIndex != -1) {
                            // copy() creates a new Message, so snapshots that still hold the old
                            // object keep their untranslated version.
                            messageList[messageIndex] = messageList[messageIndex].copy(translation = cachedTranslation)
                            // 更新UI
                            _messages.value = messageList.toList()
                            Log.d("ChatViewModel", "命中翻译缓存: ${message.content} -> $cachedTranslation")
                        }
                        return@launch
                    }
                    
                    // 没有缓存，执行翻译
                    // 使用检测到的实际语言作为源语言
                    translateText(message.content, detectedLang, deviceLanguage,
                        TranslateIfNeededCallback(message, this@ChatViewModel, normalizedTargetLang)
                    )
                }
            } else {
                Log.d("ChatViewModel", "消息语言($detectedLang)与设备语言($deviceLanguage)相同，无需翻译")
            }
        }
    }
    
    fun updateMessageMediaPath(messageId: String, newPath: String) {
        // Runs on the main dispatcher, so setValue is allowed. The row is replaced with a copy
        // rather than changed in place.
        viewModelScope.launch {
            // 查找消息并更新路径
            val updatedList = messageList.toMutableList()
            val messageIndex = updatedList.indexOfFirst { it.id == messageId }
            
            if (messageIndex != -1) {
                val message = updatedList[messageIndex]
                updatedList[messageIndex] = message.copy(mediaPath = newPath)
                
                // 更新内部消息列表
                messageList.clear()
                messageList.addAll(updatedList)
                
                // 更新LiveData
                _messages.value = messageList.toList()
                
                Log.d("ChatViewModel", "消息媒体路径已更新: id=$messageId, newPath=$newPath")
            }
        }
    }
    
    /**
     * 接收新消息
     */
    fun receiveNewMessage(v2TIMMessage: V2TIMMessage) {
        // 处理自定义消息 (elemType = 2 是 TIMCustomElem)
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            // 自定义消息已在businessMessage方法中处理，这里直接返回，避免重复处理
            Log.d("ChatViewModel", "receiveNewMessage: 自定义消息已在 businessMessage 中处理，忽略原始消息: msgId=${v2TIMMessage.msgID}")
            // Custom elements return before any coroutine starts. Every other element type is
            // handled by receiveNewMessageTask.
            return
        }
        
        // 在协程中异步处理消息
        viewModelScope.launch {
            receiveNewMessageTask(v2TIMMessage)
        }
    }

    /**
     * 标记消息已撤回，并保留原始消息内容以便重新编辑（群聊和单聊统一处理）
     * @param msgID 被撤回消息的ID
     * @param tips Tips 消息内容（包含重新编辑提示）
     */
    fun markMessageRevoked(msgID: String, tips: String) {
        // Matches either the local id or the IM id, because sent messages carry both and revoke
        // notices use the IM id.
        viewModelScope.launch(Dispatchers.Main) {
            val index = messageList.indexOfFirst { message ->
                message.id == msgID || message.imMsgId == msgID
            }
            if (index == -1) {
                Log.w("ChatViewModel", "未在消息列表中找到被撤回的消息: msgId=$msgID")
                return@launch
            }
            val currentMessage = messageList[index]
            // 如果已经是撤回状态且 tips 相同，则忽略重复通知
            if (currentMessage.type == Message.TYPE_TIPS && currentMessage.content == tips) {
                // If the same tips text is already on a revoked row, repeated notices leave it
                // unchanged.
                Log.d("ChatViewModel", "消息已标记为撤回状态，忽略重复处理: msgId=$msgID")
                return@launch
            }
            // 获取"重新编辑"关键字，用于判断 tips 是否包含它
            val tipsContent = getApplication<Application>().getString(R.string.chat_revoke_re_edit)
            // 如果 tips 包含"重新编辑"关键字，且是自己发送的消息，则将原文作为重新编辑内容
            val reEditContent = if (currentMessage.isSelf 
                && currentMessage.type == Message.TYPE_TEXT 
                && tips.contains(tipsContent) 
                && currentMessage.content.isNotEmpty()) {
                // The original text is kept only for your own text messages whose tips contain the
                // re-edit string. In every other case revokedContent is null.
                currentMessage.content
            } else {
                null
            }
            // 将消息转换为系统“撤回”消息（type=101），UI 会以居中 Tips 形式展示
            val updated = currentMessage.copy(
                id = currentMessage.id,
                type = Message.TYPE_TIPS,
                content = tips,
                senderId = currentMessage.senderId,
                receiverId = currentMessage.receiverId,
                groupId = currentMessage.groupId,
                timestamp = currentMessage.timestamp,
                Message.STATUS_SENT,
                mediaPath = null,
                null,
                null,
                null,
                null,
                translation = null,
                imMsgId = msgID,
                revokedContent = reEditContent
            )
            // The row is replaced at the same index, so it keeps its place and timestamp in the
            // list.
            messageList[index] = updated
            _messages.value = messageList.toList()
        }
    }

    internal fun updateMessageInternal(message: Message) {
        // Builds the list from the published snapshot and posts it. messageList is not written
        // here, though when message is the same object stored there, earlier changes to it already
        // show in messageList.
        val currentList = _messages.value?.toMutableList() ?: return
        val index = currentList.indexOfFirst { it.id == message.id }
        android.util.Log.d("ChatViewModel", "🔥 updateMessageInternal: messageId=${message.id}, translation='${message.translation}', index=$index")
        if (index != -1) {
            currentList[index] = message
            _messages.postValue(currentList)
            android.util.Log.d("ChatViewModel", "🔥 已更新消息列表并postValue")
        } else {
            android.util.Log.e("ChatViewModel", "❌ 消息未找到，无法更新: messageId=${message.id}")
        }
    }

    /**
     * 更新单条消息
     * @param message 更新后的消息对象
     */
    fun updateMessage(message: Message) {
        // Unlike updateMessageInternal, this works from messageList and uses setValue, so it needs
        // the main thread.
        val index = messageList.indexOfFirst { it.id == message.id }
        if (index != -1) {
            messageList[index] = message
            _messages.value = messageList.toList()
        }
    }

    // 语言检测（简化版，基于字符特征）
    fun detectLanguage(text: String): String {
        // Empty text is treated as English. Text with no character this method counts, such as
        // only emoji or spaces, returns the device language instead.
        if (text.isEmpty()) return "en"

        // 优化语言检测逻辑，优先检测强特征语言（CJK），避免拉丁语系误判
        var chineseCount = 0 // 中文
        var latinCount = 0 // 拉丁字母（英文、法文等，不含越南语专有字符）
        var japaneseCount = 0 // 日文假名
        var koreanCount = 0 // 韩文
        var vietnameseCount = 0 // 越南语（包括专有字符和变音字符）

        // Branch order matters: each character is counted once, in the first range that matches.
        // ASCII from '!' to '~' counts as Latin, and spaces count nowhere.
        for (char in text) {
            when {
                // 中文汉字范围
                char in '\u4E00'..'\u9FFF' -> chineseCount++

                // 英文/拉丁字符范围 (避开带变音符号的越南语范围)
                // 仅计数基础拉丁字符，不包括扩展拉丁字符（如 U+00C0-00FF），因为越南语也使用这些字符
                char in '!'..'~' -> latinCount++

                // 日文平假名和片假名
                char in '\u3040'..'\u30FF' -> japaneseCount++

                // 韩文
                char in '\uAC00'..'\uD7A3' -> koreanCount++

                // 越南语扩展字符 (Latin Extended-A 与 Latin Extended Additional)
                char in '\u0100'..'\u017F' ||  // Latin Extended-A (includes some Vietnamese)
                char in '\u1EA0'..'\u1EF9' -> vietnameseCount++  // Vietnamese Extended Latin
            }
        }

        // Check for specific Vietnamese characters
        var hasVietnameseSpecificDiacritics = false
        // Only letters from the list that are above U+00FF count as clear Vietnamese marks.
        // Latin-1 letters from the list, which French also uses, do not set the flag.
        for (char in text) {
            // 检查越南语专用的变音符号大写和小写
            val vietnameseDiacritics =
                "áàảãạéèẻẽẹíìỉĩịóòỏõọúùủũụýỳỷỹỵđĐ"
            if (vietnameseDiacritics.contains(char) && char > '\u00FF') {
                hasVietnameseSpecificDiacritics = true
                break
            }
        }

        // 将检测到的特殊字符加入越南语计数
        if (hasVietnameseSpecificDiacritics) {
            // 统计有多少个特殊变音符号
            var diacriticCount = 0
            // Counts every listed letter, including the Latin-1 ones. Listed letters above U+00FF
            // were already counted in the first loop and are added again here.
            for (char in text) {
                val vietnameseDiacritics =
                    "áàảãạéèẻẽẹíìỉĩịóòỏõọúùủũụýỳỷỹỵđĐ"
                if (vietnameseDiacritics.contains(char)) {
                    diacriticCount++
                }
            }
            vietnameseCount += diacriticCount
        }

        // 优先判断强特征语言 (CJK)
        return when {
            // 没有可计数字符（如纯表情）时视为设备语言
            chineseCount + latinCount + japaneseCount + koreanCount + vietnameseCount == 0 ->
                Locale.getDefault().language

            // 1. 汉字数量不少于其他各类字符时视为中文
            chineseCount >= latinCount && chineseCount >= japaneseCount && chineseCount >= koreanCount && chineseCount >= vietnameseCount ->
                "zh"

            // 2. 日文、韩文同理
            japaneseCount >= latinCount && japaneseCount >= chineseCount && japaneseCount >= koreanCount && japaneseCount >= vietnameseCount ->
                "ja"

            // Ties go to the earlier branch, so equal Chinese and Korean counts give "zh". The
            // all-zero check comes first because 0 >= 0 would otherwise pick "zh". Example: "đi"
            // gives vietnamese 2 and Latin 1, so the result is "vi".
            koreanCount >= latinCount && koreanCount >= chineseCount && koreanCount >= japaneseCount && koreanCount >= vietnameseCount ->
                "ko"

            // Vietnamese uses Latin script so it can be confused with English/French
            // We need either: (1) clear vietnamese-specific diacritics or (2) a count at least equal to the Latin count
            vietnameseCount > 0 && (vietnameseCount >= latinCount || hasVietnameseSpecificDiacritics) ->
                "vi"

            else ->
                "en" // 默认英文
        }
    }

    // 翻译文本
    internal fun translateText(
        text: String,
        fromLang: String,
        toLang: String,
        callback: (String?) -> Unit
    ) {
        // Wraps the lambda in TranslateTextCallback. The callback receives null or the translated
        // text.
        NiuTranslationHelper.translate(text, fromLang, toLang, TranslateTextCallback(callback))
    }

    // 语言代码统一映射（将各种语言代码变体统一为标准代码）
    fun normalizeLanguageCode(langCode: String): String {
        // Examples: "zh-TW" becomes "zh", "JP" becomes "ja", and "pt-BR" becomes "pt". Only '-' is
        // split on, so "pt_BR" becomes "pt_br".
        if (langCode.isEmpty()) return "en"

        val normalized = langCode.lowercase()

        return when {
            // 中文变体
            normalized.startsWith("zh") || normalized == "cn" -> "zh"
            // 英文变体
            normalized.startsWith("en") -> "en"
            // 日文变体
            normalized.startsWith("ja") || normalized == "jp" -> "ja"
            // 韩文变体
            normalized.startsWith("ko") || normalized == "kr" -> "ko"
            // 越南语
            normalized.startsWith("vi") -> "vi"
            // 法语
            normalized.startsWith("fr") -> "fr"
            // 德语
            normalized.startsWith("de") -> "de"
            // 西班牙语
            normalized.startsWith("es") -> "es"
            // 俄语
            normalized.startsWith("ru") -> "ru"
            // 阿拉伯语
            normalized.startsWith("ar") -> "ar"
            // 泰语
            normalized.startsWith("th") -> "th"
            // 其他语言，取连字符前的部分
            else -> normalized.split("-")[0]
        }
    }

    // 语言代码映射
    private fun mapLanguageCode(langCode: String): String {
        // Only exact matches are mapped, so "en-US" is returned unchanged. Every Chinese variant
        // maps to "cn".
        return when (langCode.lowercase()) {
            "zh", "zh-cn", "zh-tw", "zh-hk", "cn" -> "cn"
            "en" -> "en"
            "ja", "jp" -> "ja"
            "ko", "kr" -> "ko"
            "vi" -> "vi"
            "fr" -> "fr"
            "de" -> "de"
            "es" -> "es"
            "ru" -> "ru"
            "ar" -> "ar"
            "th" -> "th"
            else -> langCode // 其他语言直接返回
        }
    }

    // ========== 翻译结果缓存相关方法 ==========

    /**
     * 解析消息对应的会话标识，用于缓存读写
     */
    private fun resolveConversationIdForCache(message: Message): String? {
        // Priority order: group id, then the stored conversation id, then the receiver, then the
        // sender. A one-to-one message with no conversation set uses receiverId.
        return when {
            !message.groupId.isNullOrEmpty() -> message.groupId
            !currentConversationId.isNullOrEmpty() -> currentConversationId
            !message.receiverId.isNullOrBlank() -> message.receiverId
            !message.senderId.isNullOrBlank() -> message.senderId
            else -> null
        }
    }

    /**
     * 计算消息在缓存中的唯一标识
     */
    private fun getMessageCacheKey(message: Message): String? {
        // Once imMsgId is set after sending, the key switches from the local id to imMsgId.
        return when {
            !message.imMsgId.isNullOrBlank() -> message.imMsgId
            !message.id.isNullOrBlank() -> message.id
            else -> null
        }
    }

    /**
     * 尝试从缓存获取指定消息和目标语言的翻译结果
     */
    internal suspend fun getCachedTranslation(message: Message, targetLang: String): String? {
        // Returns null before any IO when either part of the key is missing.
        val conversationId = resolveConversationIdForCache(message) ?: return null
        val messageId = getMessageCacheKey(message) ?: return null

        return withContext(Dispatchers.IO) {
            TranslationCacheManager.getTranslation(
                getApplication<Application>(),
                conversationId,
                messageId,
                targetLang
            )
        }
    }

    /**
     * 将翻译结果写入缓存
     */
    internal fun saveTranslationToCache(message: Message, targetLang: String, translatedText: String) {
        // Nothing is saved when the key cannot be built. The write runs on IO and nothing waits
        // for it.
        val conversationId = resolveConversationIdForCache(message) ?: return
        val messageId = getMessageCacheKey(message) ?: return
        viewModelScope.launch(Dispatchers.IO) {
            TranslationCacheManager.saveTranslation(
                getApplication<Application>(),
                conversationId,
                messageId,
                targetLang,
                translatedText
            )
        }
    }

    /**
     * 发送消息，单聊时按需预翻译（content 保持原文，JSON 数据放入 cloudCustomData）
     * @param message 消息对象（content 已设置为原文）
     * @param offlinePushInfo 离线推送信息
     * @param senderLanguage 发送方语言
     * @param originalText 原始文本或多语言JSON
     */
    fun sendMessageWithTranslation(
        message: Message,
        offlinePushInfo: V2TIMOfflinePushInfo?,
        senderLanguage: String,
        originalText: String
    ) {
        Log.d(TAG, "========== sendMessageWithTranslation 开始 ==========")
        Log.d(TAG, "消息类型: ${message.type}")
        Log.d(TAG, "是否群聊: ${message.groupId != null}")
        Log.d(TAG, "原始消息内容: ${message.content}")
        Log.d(TAG, "传入的文本内容: $originalText")
        
        // ✅ 检查 originalText 是否为多语言JSON格式
        // 群聊：{"original":"xxx",...} | 单聊：{"original":"xxx"}
        val trimmed = originalText.trim()
        // The JSON check only looks at the outer braces and never parses. Something like "{hi}"
        // would also be stored as cloudCustomData.
        if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
            val isGroupChat = message.groupId != null
            if (isGroupChat) {
                Log.d(TAG, "✅ 检测到群聊多语言JSON")
            } else {
                Log.d(TAG, "✅ 检测到单聊JSON格式 {\"original\":\"xxx\"}")
            }
            Log.d(TAG, "原文content: ${message.content}")
            Log.d(TAG, "JSON数据: $originalText")
            
            // ✅ 将JSON存入cloudCustomData，content保持原文（多语言JSON的original字段）
            message.cloudCustomData = originalText
            // ⚠️ 重要：content 保持原文，不要修改！JSON 在 cloudCustomData 中
            Log.d(TAG, "设置cloudCustomData为JSON，content保持原文")
        } else {
            Log.d(TAG, "⚠️ 非JSON格式，正常发送")
        }

        Log.d(TAG, "准备发送消息 - content: ${message.content}, cloudCustomData: ${message.cloudCustomData}")
        // The send starts before the pre-translation check, and both run asynchronously.
        sendMessageWithCloudCustomData(message, offlinePushInfo)
        Log.d(TAG, "========== sendMessageWithTranslation 完成 ==========")

        // 仅对单聊中 type 为 1 的消息进行预翻译
        if (message.groupId == null && message.type == Message.TYPE_TEXT) {
            // 检测文本语言
            val detectedLang = detectLanguage(originalText)
            // The device locale is compared with the raw partnerLanguage, with no mapping.
            val myLanguage = Locale.getDefault().language
            val partnerLang = partnerLanguage

            // 双方都是中文（zh / cn / zh-*）时不需要翻译
            val partnerIsChinese = partnerLang != null && (partnerLang.equals("zh", true)
                    || partnerLang.equals("cn", true) || partnerLang.startsWith("zh-", true))
            // bothChinese covers "zh", "cn" and "zh-*" on each side. For example, partner "cn"
            // with device "zh" skips translation.
            val bothChinese = partnerIsChinese && (myLanguage.equals("zh", true)
                    || myLanguage.equals("cn", true) || myLanguage.startsWith("zh-", true))

            // 对方语言已知且与我的语言不同（互不为前缀）时才预翻译
            if (partnerLang != null && !bothChinese && partnerLang != myLanguage
                && !partnerLang.startsWith(myLanguage) && !myLanguage.startsWith(partnerLang)
            ) {
                // Translation needs languages that differ and are not prefixes of each other.
                // Partner "en-US" with device "en" is skipped, while partner "ja" with device "en"
                // is translated.
                Log.d(TAG, "需要预翻译消息: 我的语言=$myLanguage, 对方语言=$partnerLang")
                translateText(originalText, detectedLang, partnerLang ?: "en") { translatedText ->
                    if (!translatedText.isNullOrEmpty() && translatedText != originalText) {
                        Log.d(TAG, "预翻译完成: messageId=${message.id}, $detectedLang -> '$translatedText'")
                    } else {
                        Log.w(TAG, "预翻译未完成或失败: messageId=${message.id}")
                    }
                }
                return
            }
            Log.d(TAG, "无需预翻译消息: 我的语言=$myLanguage, 对方语言=$partnerLang")
        }
    }

    /**
     * Uses the same language gate as sendMessageWithTranslation, but sends through
     * sendMessageExcludedFromUnreadCount. A returned translation is attached to
     * message.v2TIMMessage.
     */
    fun sendMessageWithTranslationExcludedFromUnreadCount(message: Message, offlinePushInfo: V2TIMOfflinePushInfo?, senderLanguage: String, originalText: String) {
        // 发送消息
        sendMessageExcludedFromUnreadCount(message, offlinePushInfo)
        
        // 单聊文本消息的异步预翻译
        if (message.groupId == null && message.type == Message.TYPE_TEXT) {
            // 单聊消息：检查是否需要预翻译
            val messageLanguage = detectLanguage(originalText)

            val partnerLang = partnerLanguage
            val myLang = Locale.getDefault().language

            // 双方都使用中文时无需预翻译
            val bothChinese = (partnerLang != null && (partnerLang.equals("zh", ignoreCase = true)
                    || partnerLang.equals("cn", ignoreCase = true)
                    || partnerLang.startsWith("zh-", ignoreCase = true))) &&
                    (myLang.equals("zh", ignoreCase = true)
                            || myLang.equals("cn", ignoreCase = true)
                            || myLang.startsWith("zh-", ignoreCase = true))

            if (partnerLang != null && !bothChinese && partnerLang != myLang &&
                    !partnerLang.startsWith(myLang) && !myLang.startsWith(partnerLang)) {
                Log.d("ChatViewModel", "需要预翻译消息（不计入未读数）: 我的语言=$myLang, 对方语言=$partnerLang")

                translateText(originalText, messageLanguage, partnerLang) { translation ->
                    // 保存预翻译结果到消息的自定义数据
                    val v2 = message.v2TIMMessage
                    // Skipped when the message has no V2TIMMessage at callback time or when the
                    // translation came back null.
                    if (v2 != null && translation != null) attachTranslationToMessage(v2, messageLanguage, translation)
                }
            } else {
                Log.d("ChatViewModel", "无需预翻译消息（不计入未读数）: 我的语言=$myLang, 对方语言=$partnerLang")
            }
        }
    }

    /**
     * offlinePushInfo defaults to null. The send runs as a coroutine in viewModelScope.
     */
    fun sendMessageExcludedFromUnreadCount(message: Message, offlinePushInfo: V2TIMOfflinePushInfo? = null) {
        viewModelScope.launch {
            sendMessageExcludedFromUnreadCountTask(message, offlinePushInfo)
        }
    }

    // 将预翻译结果附加到消息自定义数据并调用SDK更新
    private fun attachTranslationToMessage(v2TIMMessage: V2TIMMessage, detectedLanguage: String, translation: String) {
        try {
            // Produces JSON such as {"senderLanguage":"en","translation":"..."}, encoded as UTF-8
            // bytes.
            val jsonData = JSONObject().apply {
                put("senderLanguage", detectedLanguage)
                put("translation", translation)
            }
            val jsonString = jsonData.toString()
            val customDataBytes = jsonString.toByteArray(Charsets.UTF_8)

            // 通过反射设置自定义数据
            try {
                // The field is set by reflection, which replaces any earlier cloudCustomData.
                // modifyMessage then sends the change through the SDK, and
                // AttachTranslationCallback gets the outcome.
                val customDataField = v2TIMMessage.javaClass.getDeclaredField("cloudCustomData")
                customDataField.isAccessible = true
                customDataField.set(v2TIMMessage, customDataBytes)
                V2TIMManager.getMessageManager().modifyMessage(v2TIMMessage, AttachTranslationCallback())
            } catch (e: Exception) {
                Log.e("ChatViewModel", "设置消息自定义数据异常", e)
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "准备预翻译数据异常", e)
        }
    }

    // 下载视频缩略图
    private fun downloadVideoSnapshot(v2TIMMessage: V2TIMMessage) {
        // Messages without a video element return before any file is touched.
        val videoElem = v2TIMMessage.videoElem ?: return

        // 使用应用外部私有目录，确保应用有权限访问
        val externalDir = getApplication<Application>().getExternalFilesDir("snapshots")

        // 确保目录存在
        if (externalDir != null && !externalDir.exists()) {
            externalDir.mkdirs()
        }

        // 使用消息ID而不是文件名作为缩略图文件名
        val messageId = v2TIMMessage.msgID ?: return
        // For example, msgID "a-b" gives thumb_a_b.jpg, the same name createVideoThumbnail uses.
        val fileName = "thumb_${messageId.replace("-", "_")}.jpg"
        val filePath = File(externalDir, fileName).absolutePath

        Log.d("ChatViewModel", "准备下载缩略图，使用msgID生成唯一路径: $filePath")

        // 如果文件已存在，更新路径后直接返回
        val file = File(filePath)
        // A non-empty existing file skips the download but still points the row at this path.
        if (file.exists() && file.length() > 0) {
            Log.d("ChatViewModel", "缩略图已存在，跳过下载: $filePath")
            // 同步状态为已存在
            val alreadyId = v2TIMMessage.msgID
            updateMessageMediaPath(alreadyId, filePath)
            return
        }

        // 下载缩略图
        videoElem.downloadSnapshot(
            filePath,
            VideoSnapshotDownloadCallback(filePath, this, v2TIMMessage, videoElem)
        )
    }

    internal fun updateMessageFileUrl(messageId: String, fileUrl: String) {
        // Updates the snapshot and messageList together so that the next publish from either one
        // keeps the URL. setValue requires the main thread.
        val currentList = _messages.value?.toMutableList() ?: return
        val index = currentList.indexOfFirst { it.id == messageId }
        if (index != -1) {
            val updatedMessage = currentList[index].copy(fileUrl = fileUrl)
            currentList[index] = updatedMessage
            val listIndex = messageList.indexOfFirst { it.id == messageId }
            if (listIndex != -1) messageList[listIndex] = updatedMessage
            _messages.value = currentList
            Log.d("ChatViewModel", "已更新消息fileUrl: msgId=$messageId, fileUrl=$fileUrl")
        }
    }

    // 自动下载语音消息的方法
    private fun downloadVoiceMessage(v2TIMMessage: V2TIMMessage) {
        // Messages without a sound element return at once.
        val soundElem = v2TIMMessage.soundElem ?: return

        // 使用外部私有目录，确保应用有权限访问
        val audioDir = getApplication<Application>().getExternalFilesDir("audio")

        // 确保目录存在
        if (audioDir != null && !audioDir.exists()) {
            audioDir.mkdirs()
        }

        // 使用UUID或时间戳作为唯一文件名
        val uuid = soundElem.uuid
        // Using the uuid gives the same sound the same file path each time. Without one, a
        // millisecond timestamp is used.
        val fileName = if (!uuid.isNullOrEmpty()) {
            "voice_${soundElem.uuid}.amr"
        } else {
            "voice_${System.currentTimeMillis()}.amr"
        }

        // getExternalFilesDir returns null when shared storage is not available. audioDir!! then
        // throws out of this method.
        val filePath = File(audioDir!!, fileName).absolutePath

        Log.d("ChatViewModel", "准备自动下载语音文件: id=${v2TIMMessage.msgID}, uuid=${soundElem.uuid}, 保存到: $filePath")

        // 下载语音文件
        soundElem.downloadSound(
            filePath,
            VoiceMessageDownloadCallback(filePath, this, v2TIMMessage)
        )
    }


    fun getGroupInfo(groupId: String): V2TIMGroupInfo? {
        // On a cache miss, an async fetch starts and null is returned. Callers must ask again once
        // the fetch has filled groupInfoCache.
        val cached = groupInfoCache[groupId]
        if (cached != null) return cached

        fetchGroupInfo(groupId)
        return null
    }

    private fun fetchGroupInfo(groupId: String) {
        viewModelScope.launch {
            GroupInfoFetch(groupId, this@ChatViewModel).fetch()
        }
    }

    // 在ViewModel初始化或需要重置消息加载状态的地方调用
    fun resetMessageLoadState() {
        // Unlike clearMessages, this leaves messageList in place and resets only the paging state.
        lastMessage = null
        isLoadingMore = false
        _isLoading.value = false
        _hasMoreMessages.value = true // 重置为可能有更多消息
        Log.d("ChatViewModel", "重置ViewModel消息加载状态: hasMoreMessages=true")
    }

    // 刷新消息
    fun refreshMessages(conversationId: String, isGroup: Boolean = false) {
        // refreshMessagesTask runs in viewModelScope. The caller gets no result.
        viewModelScope.launch {
            refreshMessagesTask(conversationId, isGroup)
        }
    }

    internal fun processAndAddMessages(newMessages: List<Message>, isFirstLoad: Boolean = false) {
        // Appends the given rows to messageList with separators but does not publish. An empty
        // input changes nothing.
        if (newMessages.isEmpty()) return

        val messagesWithTimestamps = mutableListOf<Message>()
        newMessages.forEachIndexed { index, message ->
            // 跳过时间戳消息
            if (message.type == Message.TYPE_TIME) {
                return@forEachIndexed
            }

            if (index == 0) {
                // 第一条：首次加载或列表为空时也加时间戳
                if (isFirstLoad || messageList.isEmpty()) {
                    messagesWithTimestamps.add(
                        Message(
                            id = "time_${message.timestamp}",
                            type = Message.TYPE_TIME,
                            content = "",
                            senderId = "",
                            receiverId = "",
                            groupId = message.groupId,  // 传递groupId属性
                            timestamp = message.timestamp,
                            status = Message.STATUS_SENT
                        )
                    )
                } else {
                    // 追加到列表末尾的消息：与当前列表最后一条比较
                    val last = messageList.lastOrNull()
                    // Compared with the list's current last row, which may be a separator. A gap
                    // over 300 seconds adds one.
                    if (last != null && message.timestamp - last.timestamp > 300) {
                        messagesWithTimestamps.add(
                            Message(
                                id = "time_${message.timestamp}",
                                type = Message.TYPE_TIME,
                                content = "",
                                senderId = "",
                                receiverId = "",
                                groupId = message.groupId,  // 传递groupId属性
                                timestamp = message.timestamp,
                                status = Message.STATUS_SENT
                            )
                        )
                    }
                }
            } else {
                // 向上寻找最近的非时间戳消息
                var prevIndex = index - 1
                // Time rows in the input are skipped both in the output and here when looking for
                // the previous real message. Example input [1000, 1200, 1600] gives sep, 1000,
                // 1200, sep, 1600.
                while (prevIndex >= 0 && newMessages[prevIndex].type == Message.TYPE_TIME) {
                    prevIndex--
                }
                if (prevIndex >= 0) {
                    val prev = newMessages[prevIndex]
                    val timeDiff = message.timestamp - prev.timestamp
                    if (timeDiff > 300) { // 间隔超过300时加时间戳
                        messagesWithTimestamps.add(
                            Message(
                                id = "time_${message.timestamp}",
                                type = Message.TYPE_TIME,
                                content = "",
                                senderId = "",
                                receiverId = "",
                                groupId = message.groupId,  // 传递groupId属性
                                timestamp = message.timestamp,
                                status = Message.STATUS_SENT
                            )
                        )
                    }
                }
            }
            messagesWithTimestamps.add(message)
        }

        // The rows are added at the end of messageList. processHistoryMessages relies on this when
        // it prepends a batch.
        messageList.addAll(messagesWithTimestamps)
    }

    /**
     * The repository used by preloadGroupMembersLanguage to fetch member lists.
     */
    private val repository = RoomRepository()

    // 群聊主要语种缓存：groupId -> 主要语种代码
    private val groupMainLanguageCache = mutableMapOf<String, String>()

    // 群成员语种缓存：groupId -> Map<userId, language>
    private val groupMembersLanguageMap = mutableMapOf<String, MutableMap<String, String>>()

    /**
     * 获取群聊主要语种（排除当前用户语种）
     *
     * @param groupId 群聊ID
     * @return 群聊主要语种代码（排除当前用户后最多的语种）
     */
    suspend fun getGroupMainLanguage(groupId: String): String? = withContext(Dispatchers.IO) {
        // A cached result returns at once. Only non-null results are ever stored, so the "no
        // translation" answers are worked out again on each call.
        try {
            val temp = groupMainLanguageCache[groupId]
            if (temp != null) {
                Log.d(TAG, "从缓存获取群主要语种: $temp")
                return@withContext temp
            }
            // This reads only what preloadGroupMembersLanguage stored. Without that, the method
            // logs a warning and returns null.
            val membersLanguage = groupMembersLanguageMap[groupId]
            if (!membersLanguage.isNullOrEmpty()) {
                Log.d(TAG, "从预加载缓存获取群成员语种信息，成员数: ${membersLanguage.size}")
                val userInfo = UserServiceProvider.getUserInfo()
                val currentUserId = userInfo?.uid ?: ""
                Log.d(TAG, "========== 当前用户信息 ==========")
                Log.d(TAG, "当前用户ID: $currentUserId")
                val currentUserLanguageFromCache = membersLanguage[currentUserId]
                // The current user must appear in the member map, or the result is null.
                if (!currentUserLanguageFromCache.isNullOrEmpty()) {
                    val mappedCurrentUserLanguage = mapLanguageCodeForXunfei(currentUserLanguageFromCache)
                    Log.d(TAG, "========== 当前用户语种分析 ==========")
                    Log.d(TAG, "从群成员列表获取当前用户语种: $currentUserLanguageFromCache")
                    Log.d(TAG, "映射后当前用户语种: $mappedCurrentUserLanguage")
                    // 统计群成员语种
                    val languageCountMap = mutableMapOf<String, Int>()
                    Log.d(TAG, "开始统计群成员语种，总成员数: ${membersLanguage.size}")
                    // Counts members per mapped language. For example, members {me:en, b:en, c:zh}
                    // give en:2 and cn:1.
                    membersLanguage.forEach { (userId, language) ->
                        Log.d(TAG, "用户ID: $userId, 语种: $language")
                        if (language.isNotEmpty()) {
                            val mappedLanguage = mapLanguageCodeForXunfei(language)
                            val beforeCount = languageCountMap[mappedLanguage] ?: 0
                            languageCountMap[mappedLanguage] = beforeCount + 1
                            Log.d(TAG, "语种 $mappedLanguage 计数: $beforeCount -> ${languageCountMap[mappedLanguage]}")
                        }
                    }
                    if (languageCountMap.isEmpty()) {
                        Log.w(TAG, "群成员语种统计为空")
                        return@withContext null
                    }

                    // 打印按数量降序排列的统计结果
                    val sortedBeforeFilter = languageCountMap.entries
                        .sortedByDescending { it.value }
                    Log.d(TAG, "群成员语种统计（降序）: ${sortedBeforeFilter.map { "${it.key}:${it.value}" }}")
                    Log.d(TAG, "当前用户语种: $mappedCurrentUserLanguage")

                    // 边界测试：如果我是en，群里en:2人 cn:1人，应该排除en取cn
                    Log.d(TAG, "========== 排除逻辑测试 ==========")
                    Log.d(TAG, "测试场景：如果我是en，群里en:2人 cn:1人，应该排除en取cn")
                    val testLanguageList = listOf("en" to 2, "cn" to 1)
                        .sortedByDescending { it.second }
                    val testTopLanguage = if (testLanguageList[0].first == "en") {
                        if (testLanguageList.size > 1) testLanguageList[1].first else null
                    } else {
                        testLanguageList[0].first
                    }
                    Log.d(TAG, "测试结果：排除${testLanguageList[0].first}，选择$testTopLanguage ✓")
                    Log.d(TAG, "==========================================")

                    // 排除当前用户语种后，选择数量最多的语种
                    val sortedEntries = sortedBeforeFilter
                    // When everyone shares one language, the result is null, which means no
                    // translation, and nothing is cached.
                    if (sortedEntries.size == 1) {
                        Log.d(TAG, "✅ 群里所有人语种都相同: ${sortedEntries.first().key}，不需要翻译")
                        return@withContext null
                    }
                    if (sortedEntries.isNotEmpty()) {
                        // 选择第一个（数量最多）
                        val topLanguage = sortedEntries.first().key
                        val topCount = sortedEntries.first().value
                        Log.d(TAG, "数量最多的语种: ${topLanguage} (数量: $topCount)")
                        Log.d(TAG, "当前用户语种: ${mappedCurrentUserLanguage}")
                        // 简化检查：只检查是否相同
                        val isSameAsCurrentUser = topLanguage == mappedCurrentUserLanguage
                        Log.d(TAG, "是否需要排除: $isSameAsCurrentUser")
                        // sortedByDescending is stable and mutableMapOf keeps insertion order, so
                        // equal counts keep first-seen order. If the top language is the current
                        // user's, the second one is used.
                        val selectedLanguage = if (isSameAsCurrentUser) {
                            Log.d(TAG, "⚠️ 最多语种是当前用户语种，需要排除取第二个")
                            // 如果最多的就是当前用户语种，取第二个
                            if (sortedEntries.size > 1) {
                                sortedEntries[1].key.also { secondLanguage ->
                                    Log.d(TAG, "✅ 取第二多的语种: $secondLanguage (数量: ${sortedEntries[1].value})")
                                }
                            } else {
                                // 如果只有当前用户的语种，返回null表示不需要翻译
                                Log.d(TAG, "❌ 群里只有当前用户的语种，不需要翻译")
                                null
                            }
                        } else {
                            Log.d(TAG, "✅ 最多语种不是当前用户语种，直接使用: $topLanguage")
                            topLanguage
                        }
                        if (selectedLanguage != null) {
                            // The value is kept until the ViewModel is cleared. Later member
                            // changes do not update it.
                            groupMainLanguageCache[groupId] = selectedLanguage
                        }
                        return@withContext selectedLanguage
                    }
                    Log.w(TAG, "❌ 排序后语种列表为空")
                    return@withContext null
                } else {
                    Log.e(TAG, "❌ 错误：缓存中未找到当前用户或语种为空")
                    return@withContext null
                }
            } else {
                Log.w(TAG, "⚠️ 群成员语种缓存为空，请先调用preloadGroupMembersLanguage: groupId=$groupId")
            }
            return@withContext null
        } catch (e: Exception) {
            Log.e(TAG, "获取群主要语种失败", e)
            return@withContext null
        }
    }

    /**
     * 预加载群成员语种信息
     * 已缓存的群跳过重复请求
     */
    suspend fun preloadGroupMembersLanguage(groupId: String): Unit = withContext(Dispatchers.IO) {
        // A failed fetch stores nothing, so the next call tries again. A stored map with no
        // languages is still treated as cached.
        if (groupMembersLanguageMap.containsKey(groupId)) {
            Log.d(TAG, "群成员语种已缓存，跳过重复请求: groupId=$groupId")
            return@withContext
        }
        try {
            Log.d(TAG, "🔥 预加载群成员语种信息: groupId=$groupId")
            val groupInfo = repository.getGroupMembers(groupId)
            if (groupInfo == null || groupInfo.memberList.isEmpty()) {
                Log.w(TAG, "获取群成员列表失败或为空")
                return@withContext
            }
            val membersLanguage = mutableMapOf<String, String>()
            groupInfo.memberList.forEach { member ->
                if (member.uid.isNotEmpty() && member.language.isNotEmpty()) {
                    membersLanguage[member.uid] = member.language
                }
            }
            // Only members with both a uid and a language are included.
            groupMembersLanguageMap[groupId] = membersLanguage
            Log.d(TAG, "✅ 群成员语种缓存完成: 群ID=$groupId, 成员数=${membersLanguage.size}")
            Log.d(TAG, "缓存内容: $membersLanguage")
        } catch (e: Exception) {
            Log.e(TAG, "预加载群成员语种失败", e)
        }
    }

    /**
     * 从预加载的缓存中获取指定消息发送方的语种
     *
     * @param senderId 发送方用户ID
     * @param groupId 群聊ID
     * @return 发送方语种代码，如果获取失败或缓存中没有则返回null
     */
    suspend fun getSenderLanguage(senderId: String, groupId: String): String? = withContext(Dispatchers.IO) {
        try {
            // Reads only the preloaded cache, with no network call. It returns null until the
            // group has been preloaded.
            val membersLanguage = groupMembersLanguageMap[groupId]
            val senderLanguage = membersLanguage?.get(senderId)
            if (senderLanguage != null) {
                Log.d(TAG, "✅ 从缓存获取发送方语种: senderId=$senderId, language=$senderLanguage")
            } else {
                Log.d(TAG, "⚠️ 缓存中没有该用户的语种信息: senderId=$senderId, groupId=$groupId (可能是注销用户)")
            }
            senderLanguage
        } catch (e: Exception) {
            Log.e(TAG, "获取发送方语种失败", e)
            null
        }
    }

    /**
     * 将文本翻译到目标语言
     *
     * @param text 待翻译文本
     * @param targetLang 目标语言代码
     * @return 翻译后的文本
     */
    suspend fun translateToLanguage(text: String, targetLang: String): String? = withContext(Dispatchers.IO) {
        // Calls the two-argument translateText on Dispatchers.IO and returns its result.
        return@withContext translateText(text, targetLang)
    }

    /**
     * 构建语音消息的多语言内容
     *
     * @param recognizedText 当前语种文字（语音识别结果）
     * @param groupId 群聊ID
     * @return 多语言内容字符串
     */
    suspend fun buildVoiceMultiLanguageMessage(recognizedText: String, groupId: String): String = withContext(Dispatchers.IO) {
        // These builders only move their work onto Dispatchers.IO and return the built string.
        return@withContext buildVoiceMultiLanguageText(recognizedText, groupId)
    }

    /**
     * 构建私聊语音消息的多语言内容
     */
    suspend fun buildPrivateChatVoiceMultiLanguageMessage(recognizedText: String, partnerUserId: String): String = withContext(Dispatchers.IO) {
        return@withContext buildPrivateChatVoiceText(recognizedText, partnerUserId)
    }

    /**
     * 构建多语言消息内容（文字消息接收方处理）
     *
     * @param originalText 对方发送的原始文本（对方语种）
     * @param groupId 群聊ID
     * @return 多语言内容字符串
     */
    suspend fun buildMultiLanguageMessage(originalText: String, groupId: String): String = withContext(Dispatchers.IO) {
        return@withContext buildMultiLanguageText(originalText, groupId)
    }

    /**
     * 为历史消息提取文本（只判断语种，不触发翻译）
     * 这个函数用于加载历史消息时，只根据语种判断是否需要翻译，不会触发实时翻译
     *
     * @param jsonMessage 当前消息的JSON
     * @param originalContent 原始内容（可选）
     * @param senderLanguage 发送方的语种（如果已知）
     * @param conversationId 会话ID（用于从缓存查询翻译）
     * @param messageId 消息ID（用于从缓存查询翻译）
     * @return Pair<显示内容, 是否需要翻译>，如果需要翻译返回原文和true，否则返回显示内容和false
     */
    fun extractTextFromMultiLanguageMessageForHistory(
        jsonMessage: String,
        originalContent: String? = null,
        senderLanguage: String? = null,
        conversationId: String? = null,
        messageId: String? = null
    ): Pair<String, Boolean> {
        // The returned text replaces the message content for display. The flag is true only when a
        // translation is needed and none was found. If JSON parsing fails, the catch returns the
        // raw JSON with false.
        try {
            Log.d(TAG, "========== 历史消息：开始提取多语言消息文本 ==========")
            Log.d(TAG, "JSON消息: $jsonMessage")
            Log.d(TAG, "原始内容: $originalContent")
            Log.d(TAG, "发送方语种: $senderLanguage")
            Log.d(TAG, "会话ID: $conversationId")
            Log.d(TAG, "消息ID: $messageId")

            // 先尝试解析JSON
            val json = JSONObject(jsonMessage)

            // 获取当前用户的语种（接收方，经过讯飞映射）
            val userLanguageCode = LanguageUtils.getCurrentSelectedLanguageCode(getApplication<Application>())
            // The app's selected language, mapped, is both the comparison side and the key for
            // cache and JSON lookups. For example, "zh-cn" becomes "cn".
            val receiverLanguage = mapLanguageCodeForXunfei(userLanguageCode)
            Log.d(TAG, "当前用户语种: $userLanguageCode -> 映射后: $receiverLanguage")

            // *** 关键判断：发送方语种是否与接收方语种一致（经过讯飞映射后）***
            val effectiveSenderLanguage = senderLanguage ?: partnerLanguage
            // The message's own senderLanguage wins. Otherwise the conversation's partnerLanguage
            // is used.
            if (effectiveSenderLanguage != null) {
                val mappedSenderLanguage = mapLanguageCodeForXunfei(effectiveSenderLanguage)
                // When the languages match, the "origional" field takes priority over
                // originalContent, and no translation is done.
                if (mappedSenderLanguage == receiverLanguage) {
                    Log.d(TAG, "✅ 历史消息：发送方语种($effectiveSenderLanguage->$mappedSenderLanguage)与接收方语种($userLanguageCode->$receiverLanguage)一致，返回原文")
                    var contentToShow = originalContent ?: ""
                    if (json.has("origional")) {
                        Log.d(TAG, "⚠️ 检测到iOS拼写错误字段 'origional'，已兼容处理")
                        contentToShow = json.getString("origional")
                    } else if (contentToShow.isEmpty()) {
                        contentToShow = ""
                    }
                    Log.d(TAG, "========== 历史消息：提取完成（语种一致，返回原文） ==========")
                    return Pair(contentToShow, false) // 语种一致，返回原文，不需要翻译
                } else {
                    Log.d(TAG, "❌ 历史消息：发送方语种($effectiveSenderLanguage->$mappedSenderLanguage)与接收方语种($userLanguageCode->$receiverLanguage)不一致，查找已有翻译")
                }
            } else {
                // With no language information, the original is returned if there is one. An empty
                // original falls through to detection and lookups.
                Log.d(TAG, "⚠️ 历史消息：没有语种信息，直接返回原文（不触发翻译）")
                var contentToShow = originalContent ?: ""
                if (json.has("origional")) {
                    Log.d(TAG, "⚠️ 检测到iOS拼写错误字段 'origional'，已兼容处理")
                    contentToShow = json.getString("origional")
                } else if (contentToShow.isEmpty()) {
                    contentToShow = ""
                }
                if (contentToShow.isNotEmpty()) {
                    Log.d(TAG, "========== 历史消息：提取完成（无语种信息，返回原文） ==========")
                    return Pair(contentToShow, false)
                }
            }

            // *** 优先从JSON中的origional字段提取原文并检测语种 ***
            var originalText = if (json.has("origional")) {
                json.getString("origional")
            } else if (originalContent != null) {
                originalContent
            } else {
                ""
            }
            
            if (originalText.isNotEmpty()) {
                    // Example: text "你好" is detected as "zh" and mapped to "cn". If the receiver
                    // is also "cn", the original is shown.
                    val detectedLanguage = detectLanguage(originalText)
                    val mappedDetectedLanguage = mapLanguageCodeForXunfei(detectedLanguage)
                
                    if (mappedDetectedLanguage == receiverLanguage) {
                        Log.d(TAG, "✅ 历史消息：检测原文语种($detectedLanguage->$mappedDetectedLanguage)与接收方语种($userLanguageCode->$receiverLanguage)一致，展示原文")
                        Log.d(TAG, "========== 历史消息：提取完成（检测语种一致，返回原文） ==========")
                        return Pair(originalText, false)
                } else {
                    Log.d(TAG, "❌ 历史消息：检测原文语种($detectedLanguage->$mappedDetectedLanguage)与接收方语种($userLanguageCode->$receiverLanguage)不一致，查找已有翻译")
                    }
            }

            // *** 查找已有的翻译 ***
            // 1. 首先从持久化缓存中查找翻译
            if (!conversationId.isNullOrEmpty() && !messageId.isNullOrEmpty()) {
                // This is called directly on the caller's thread, not on IO.
                val cachedTranslation = com.almevio.main.utils.TranslationCacheManager.getTranslation(
                    getApplication<Application>(),
                    conversationId,
                    messageId,
                    receiverLanguage
                )
                if (!cachedTranslation.isNullOrEmpty()) {
                    Log.d(TAG, "✅ 历史消息：从缓存获取到翻译: $cachedTranslation")
                    Log.d(TAG, "========== 历史消息：提取完成（使用缓存翻译） ==========")
                    // The cached translation takes the place of the original as displayed content,
                    // and no further translation is requested.
                    return Pair(cachedTranslation, false)
                } else {
                    Log.d(TAG, "⚠️ 历史消息：缓存中没有翻译")
                }
            } else {
                Log.d(TAG, "⚠️ 历史消息：缺少conversationId或messageId，无法查询缓存")
            }

            // 2. 检查JSON中是否包含接收方语种的翻译
            if (json.has(receiverLanguage)) {
                // The JSON key is the mapped code, for example "cn" or "en". An empty value is
                // ignored.
                val localTranslation = json.getString(receiverLanguage)
                if (localTranslation.isNotEmpty()) {
                    Log.d(TAG, "✅ 历史消息：从JSON找到语种 $receiverLanguage 的翻译: $localTranslation")
                    Log.d(TAG, "========== 历史消息：提取完成（找到JSON翻译） ==========")
                    return Pair(localTranslation, false)
                }
            }

            // *** 没有找到已有翻译 ***
            // 返回原文并标记需要翻译（但不立即触发）
            Log.d(TAG, "⚠️ 历史消息：未找到语种 $receiverLanguage 的翻译，需要调用翻译API")
            if (originalText.isNotEmpty()) {
                Log.d(TAG, "历史消息：原文内容: $originalText")
                Log.d(TAG, "========== 历史消息：提取完成（返回原文，需要翻译） ==========")
                // This is the only path that reports true. The caller decides when to translate.
                return Pair(originalText, true) // 返回原文，标记需要翻译
            }

            // 如果都没有，返回原始JSON字符串
            Log.w(TAG, "⚠️ 历史消息：原文为空或无效，返回原始JSON")
            Log.d(TAG, "========== 历史消息：提取完成（返回原始JSON） ==========")
            return Pair(jsonMessage, false)

        } catch (e: Exception) {
            // 如果解析失败，返回原始JSON
            Log.e(TAG, "❌ 历史消息：解析多语言消息失败", e)
            Log.d(TAG, "========== 历史消息：提取完成（解析失败） ==========")
            return Pair(jsonMessage, false)
        }
    }

    /**
     * Returns the display text and a separate translation. A translation is filled in only from a
     * matching JSON key. Other cases may start a background translation into the cache and return
     * null.
     */
    fun extractTextFromMultiLanguageMessage(
        jsonMessage: String,
        originalContent: String?,
        conversationId: String? = null,
        messageId: String? = null,
        senderLanguage: String? = null,
        isGroupChat: Boolean = false,
        isSelf: Boolean = false
    ): Pair<String, String?> {
        Log.d("ChatViewModel", "========== 开始提取多语言消息文本 ==========")
        Log.d("ChatViewModel", "原始JSON消息: $jsonMessage")
        Log.d("ChatViewModel", "原始消息内容(content): $originalContent")
        Log.d("ChatViewModel", "发送方语种: $senderLanguage")
        Log.d("ChatViewModel", "是否群聊: $isGroupChat")
        Log.d("ChatViewModel", "是否自己发送: $isSelf")

        var translation: String? = null

        try {
            val jsonObject = JSONObject(jsonMessage)
            
            // 使用当前选择的语言来决定目标翻译语言
            val currentSelectedLang = LanguageUtils.getCurrentSelectedLanguageCode(getApplication<Application>())
            val myLanguage = mapLanguageCodeForXunfei(currentSelectedLang)
            Log.d("ChatViewModel", "当前用户语种: $currentSelectedLang -> 映射后: $myLanguage")
            // The "origional" key in the JSON takes priority over the content passed in.
            val text = if (jsonObject.has("origional")) {
                Log.d("ChatViewModel", "⚠️ 检测到iOS拼写错误字段 'origional'，已兼容处理")
                jsonObject.getString("origional")
            } else {
                originalContent ?: ""
            }

            // Priority: the message's senderLanguage, then partnerLanguage, then detection on the
            // text. All of them are mapped the same way as myLanguage.
            val effectiveSenderLang = when {
                !senderLanguage.isNullOrEmpty() -> mapLanguageCodeForXunfei(senderLanguage)
                partnerLanguage != null -> mapLanguageCodeForXunfei(partnerLanguage!!)
                text.isNotEmpty() -> {
                    val detectedLang = detectLanguage(text)
                    mapLanguageCodeForXunfei(detectedLang)
                }
                else -> null
            }

            Log.d("ChatViewModel", "语种判断: myLang=$myLanguage, effectiveSenderLang=$effectiveSenderLang, senderLanguage=$senderLanguage, partnerLanguage=$partnerLanguage")

            // When the languages are equal, no translation is shown.
            if (effectiveSenderLang != null && effectiveSenderLang == myLanguage) {
                Log.d("ChatViewModel", "✅ 语种一致($effectiveSenderLang == $myLanguage)，不显示翻译")
                Log.d("ChatViewModel", "========== 提取完成（语种一致） ==========")
                return Pair(text, null)
            }

            // The JSON value counts as a translation only if it is non-empty and differs from the
            // original text.
            if (jsonObject.has(myLanguage)) {
                val targetText = jsonObject.getString(myLanguage)
                if (targetText.isNotEmpty() && targetText != text) {
                    translation = targetText
                    Log.d("ChatViewModel", "✅ JSON中找到语种 $myLanguage 的翻译: $translation")
                    Log.d("ChatViewModel", "========== 提取完成（找到翻译） ==========")
                    return Pair(text, translation)
                }
            }

            Log.d("ChatViewModel", "⚠️ JSON中未找到语种 $myLanguage 的翻译")

            // This path compares with normalizeLanguageCode. A sender "zh-SG" mapped to "zh-SG"
            // differs from "cn" above, yet both normalize to "zh" here.
            if (!isGroupChat) {
                val actualSenderLang = senderLanguage ?: partnerLanguage
                val normalizedSenderLang = if (!actualSenderLang.isNullOrEmpty()) {
                    normalizeLanguageCode(actualSenderLang)
                } else null
                val normalizedMyLang = normalizeLanguageCode(currentSelectedLang)

                Log.d("ChatViewModel", "单聊文本消息语言检查: 发送方语言=$senderLanguage(备选:$partnerLanguage, 规范化:$normalizedSenderLang), 接收方语言=$currentSelectedLang(规范化:$normalizedMyLang)")

                if (normalizedSenderLang != null && normalizedSenderLang == normalizedMyLang) {
                    Log.d("ChatViewModel", "✅ 发送方语言($normalizedSenderLang)与接收方语言($normalizedMyLang)相同，无需翻译，返回原文")
                    Log.d("ChatViewModel", "========== 提取完成（语言相同） ==========")
                    return Pair(text, null)
                } else if (normalizedSenderLang == null) {
                    // Sender and partner language are both unknown, even if detection produced one
                    // above. The original is returned and no translation starts.
                    Log.d("ChatViewModel", "⚠️ 没有发送方语种信息，暂不翻译，返回原文")
                    Log.d("ChatViewModel", "========== 提取完成（无语种信息） ==========")
                    return Pair(text, null)
                } else {
                    Log.d("ChatViewModel", "⚠️ 发送方语言($normalizedSenderLang)与接收方语言($normalizedMyLang)不同，需要翻译原文")
                    if (text.isNotEmpty()) {
                        Log.d("ChatViewModel", "原文内容: $text")
                        Log.d("ChatViewModel", "========== 提取完成（需要翻译原文） ==========")

                        // Only other people's messages start a background translation. Its result
                        // goes to the cache, and this call still returns a null translation.
                        if (!isSelf) {
                            startBackgroundTranslationForCache(text, myLanguage, conversationId, messageId)
                        } else {
                            Log.d("ChatViewModel", "✅ 发送方消息，不处理翻译显示")
                        }
                        return Pair(text, null)
                    } else {
                        Log.w("ChatViewModel", "⚠️ 原文为空或无效，返回原始JSON")
                        Log.d("ChatViewModel", "========== 提取完成（返回原始JSON） ==========")
                        return Pair(jsonMessage, null)
                    }
                }
            } else {
                // Group chats ignore partnerLanguage and rely only on the message's
                // senderLanguage.
                val normalizedSenderLang = if (!senderLanguage.isNullOrEmpty()) {
                    normalizeLanguageCode(senderLanguage)
                } else null
                val normalizedMyLang = normalizeLanguageCode(currentSelectedLang)

                Log.d("ChatViewModel", "群聊消息语言检查: 发送方语言=$senderLanguage(规范化:$normalizedSenderLang), 接收方语言=$currentSelectedLang(规范化:$normalizedMyLang)")

                if (normalizedSenderLang != null && normalizedSenderLang == normalizedMyLang) {
                    Log.d("ChatViewModel", "✅ 群聊：发送方语言($normalizedSenderLang)与接收方语言($normalizedMyLang)相同，无需翻译")
                    Log.d("ChatViewModel", "========== 提取完成（语言相同） ==========")
                    return Pair(text, null)
                }

                Log.d("ChatViewModel", "⚠️ 群聊消息需要翻译原文")
                if (text.isNotEmpty()) {
                    Log.d("ChatViewModel", "原文内容: $text")
                    Log.d("ChatViewModel", "========== 提取完成（需要翻译原文） ==========")

                    if (!isSelf) {
                        startBackgroundTranslationForCache(text, myLanguage, conversationId, messageId)
                    } else {
                        Log.d("ChatViewModel", "✅ 发送方消息，不处理翻译显示")
                    }
                    return Pair(text, null)
                } else {
                    Log.w("ChatViewModel", "⚠️ 原文为空或无效，返回原始JSON")
                    Log.d("ChatViewModel", "========== 提取完成（返回原始JSON） ==========")
                    return Pair(jsonMessage, null)
                }
            }

        } catch (e: Exception) {
            Log.e("ChatViewModel", "❌ 解析多语言消息失败", e)
            Log.d("ChatViewModel", "========== 提取完成（解析失败） ==========")
        }

        // Reached only after an exception. The raw JSON is then shown with no translation.
        return Pair(jsonMessage, null)
    }

    private fun startBackgroundTranslationForCache(originalText: String, targetLang: String, conversationId: String? = null, messageId: String? = null) {
        // Runs on IO. Nothing waits for it, so callers never see its result directly.
        viewModelScope.launch(Dispatchers.IO) {
            startBackgroundTranslationForCacheTask(originalText, targetLang, conversationId, messageId)
        }
    }

    internal fun updateMessageTranslation(messageId: String?, translation: String?) {
        if (messageId.isNullOrEmpty()) {
            Log.w("ChatViewModel", "⚠️ messageId为空，无法更新翻译")
            return
        }

        viewModelScope.launch(Dispatchers.Main) {
            try {
                // Works from the snapshot and changes the matching Message in place. If
                // messageList holds the same object, it sees the change too. Matching is by local
                // id only.
                val currentMessages = _messages.value?.toMutableList() ?: return@launch
                var found = false

                for (i in currentMessages.indices) {
                    val message = currentMessages[i]
                    if (message.id == messageId) {
                        message.translation = translation
                        found = true
                        Log.d("ChatViewModel", "✅ 更新消息翻译成功: messageId=$messageId, translation=$translation")
                        break
                    }
                }

                if (found) {
                    _messages.value = currentMessages
                    Log.d("ChatViewModel", "✅ UI已刷新，翻译结果已显示")
                } else {
                    Log.w("ChatViewModel", "⚠️ 未找到messageId=$messageId 的消息")
                }
            } catch (e: Exception) {
                Log.e("ChatViewModel", "❌ 更新消息翻译失败", e)
            }
        }
    }

    // 将语言代码映射为讯飞翻译使用的代码，未知代码原样返回
    internal fun mapLanguageCodeForXunfei(langCode: String): String {
        // Lowercases the input for matching. Unknown codes return unchanged with their original
        // case, so "pt-BR" stays "pt-BR" and "EN" becomes "en".
        val code = langCode.lowercase()
        val mappedCode = when (code) {
            "zh", "zh-cn", "zh-hk", "zh-tw" -> "cn"
            "ja", "jp" -> "ja"
            "ko", "kr" -> "ko"
            "en" -> "en"
            "fr" -> "fr"
            "de" -> "de"
            "ru" -> "ru"
            "es" -> "es"
            "vi" -> "vi"
            "th" -> "th"
            "ar" -> "ar"
            "cn" -> "cn"
            else -> langCode
        }
        return mappedCode
    }

    /**
     * Compares the mapped selected language with the mapped sender or partner language. An unknown
     * sender side gives true, which callers take to mean no translation is needed.
     */
    fun isLanguageMatch(content: String, senderLanguage: String?): Boolean {
        // 当前选中的语言（映射到科大讯飞代码）
        val currentLanguageCode = LanguageUtils.getCurrentSelectedLanguageCode(getApplication())
        val myLanguage = mapLanguageCodeForXunfei(currentLanguageCode)
        
        val theirLanguage = if (!senderLanguage.isNullOrEmpty()) {
            // 如果有消息级别的 senderLanguage，使用它（最准确）
            mapLanguageCodeForXunfei(senderLanguage)
        } else {
            // 如果消息级别的 senderLanguage 为空，使用会话级别的 partnerLanguage
            partnerLanguage?.let { mapLanguageCodeForXunfei(it) }
        }
        
        if (theirLanguage == null) {
            // 如果对方语种未知，默认不翻译（等待获取对方语种）
            Log.d(TAG, "isLanguageMatch: 对方语种未知，默认不翻译（等待获取对方语种）")
            return true
        }
        
        val isMatch = theirLanguage == myLanguage
        Log.d(TAG, "isLanguageMatch: myLang=$myLanguage, theirLang=$theirLanguage, senderLang=$senderLanguage, partnerLang=$partnerLanguage, match=$isMatch")
        
        return isMatch
    }

    /**
     * 更新代理支付消息的状态
     * @param orderNumber 订单号
     * @param newType 新的消息类型
     */
    fun updateAgentPayMessageStatus(orderNumber: String, newType: Int) {
        // Checks every row. A row whose content is not a JSON object throws inside the try, is
        // logged and is skipped.
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                try {
                    val json = JSONObject(message.content)
                    // optString returns "" for a missing key, so rows without orderNumber match
                    // only an empty orderNumber.
                    if (json.optString("orderNumber") == orderNumber) {
                        json.put("type", newType)
                        current[i] = message.copy(content = json.toString())
                        changed = true
                        val listIndex = messageList.indexOfFirst { it.id == message.id }
                        if (listIndex != -1) messageList[listIndex] = current[i]
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "updateAgentPayMessageStatus: messageId=${message.id}, error=${e.message}")
                }
            }
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 orderNumber 定位
     * @param orderNumber 订单号
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatus(orderNumber: String, newType: Int) {
        // Only admin-renew rows are parsed, so ordinary text rows are never handed to JSONObject.
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                // 104：管理员续费消息
                if (message.type != Message.TYPE_ADMIN_RENEW_NOTIFY) continue
                try {
                    val json = JSONObject(message.content)
                    if (json.optString("orderNumber") == orderNumber) {
                        json.put("type", newType)
                        current[i] = message.copy(content = json.toString())
                        changed = true
                        val listIndex = messageList.indexOfFirst { it.id == message.id }
                        if (listIndex != -1) messageList[listIndex] = current[i]
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "updateAdminRenewMessageStatus: messageId=${message.id}, error=${e.message}")
                }
            }
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 messageId 定位
     * @param messageId 消息ID
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatusByMessageId(messageId: String, newType: Int) {
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            // Finds at most one row, by both type and id. A missing row returns without
            // publishing.
            val index = current.indexOfFirst { it.type == Message.TYPE_ADMIN_RENEW_NOTIFY && it.id == messageId }
            if (index < 0) return@launch
            val message = current[index]
            try {
                val json = JSONObject(message.content)
                json.put("type", newType)
                current[index] = message.copy(content = json.toString())
                val listIndex = messageList.indexOfFirst { it.id == messageId }
                if (listIndex != -1) messageList[listIndex] = current[index]
                _messages.postValue(current)
            } catch (e: Exception) {
                Log.e(TAG, "updateAdminRenewMessageStatusByMessageId: messageId=$messageId, error=${e.message}")
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 userUid 定位
     * @param userUid 用户UID
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatusByUserUid(userUid: String, newType: Int) {
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                if (message.type != Message.TYPE_ADMIN_RENEW_NOTIFY) continue
                try {
                    val json = JSONObject(message.content)
                    // Every admin-renew row whose JSON userUid matches is updated, not just the
                    // first one.
                    if (json.optString("userUid") == userUid) {
                        json.put("type", newType)
                        current[i] = message.copy(content = json.toString())
                        changed = true
                        val listIndex = messageList.indexOfFirst { it.id == message.id }
                        if (listIndex != -1) messageList[listIndex] = current[i]
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "updateAdminRenewMessageStatusByUserUid: messageId=${message.id}, error=${e.message}")
                }
            }
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 更新管理员续费消息的状态 - 使用 receiverId 定位
     * @param receiverId 接收者ID
     * @param newType 新的消息类型
     */
    fun updateAdminRenewMessageStatusByReceiverId(receiverId: String, newType: Int) {
        viewModelScope.launch {
            val current = _messages.value?.toMutableList() ?: return@launch
            var changed = false
            for (i in current.indices) {
                val message = current[i]
                // Matches on the row's receiverId without reading the JSON. Every admin-renew row
                // for that receiver gets the new type.
                if (message.type != Message.TYPE_ADMIN_RENEW_NOTIFY || message.receiverId != receiverId) continue
                try {
                    val json = JSONObject(message.content)
                    json.put("type", newType)
                    current[i] = message.copy(content = json.toString())
                    changed = true
                    val listIndex = messageList.indexOfFirst { it.id == message.id }
                    if (listIndex != -1) messageList[listIndex] = current[i]
                } catch (e: Exception) {
                    Log.e(TAG, "updateAdminRenewMessageStatusByReceiverId: messageId=${message.id}, error=${e.message}")
                }
            }
            if (changed) {
                _messages.postValue(current)
            }
        }
    }

    /**
     * 处理管理员续费消息的状态：查看历史消息中是否有 type=3 的消息
     * 如果有 type=3，则将同一接收者的 type=1 或 type=2 消息更新为 type=3
     */
    private fun processAdminRenewMessagesStatus(messages: MutableList<Message>) {
        // First finds every type 3 admin-renew row. Then, for each one, it updates the newest type
        // 1 or 2 row whose senderId is that row's receiverId, changing the list it was given.
        try {
            Log.d(TAG, "开始处理管理员续费消息状态，消息总数: ${messages.size}")
            
            // 第一遍遍历：找出所有 type=3 的消息，记录它们的 receiverId
            val type3ReceiverIds = mutableListOf<Pair<Message, String>>()
            for (message in messages) {
                if (message.type == Message.TYPE_ADMIN_RENEW_NOTIFY) { // 系统消息（管理员更新续费）
                    try {
                        val json = JSONObject(message.content)
                        // A missing "type" counts as 2.
                        val type = json.optInt("type", 2)
                        if (type == 3) {
                            // 这是 type=3 的消息，记录它的 receiverId
                            val receiverId = message.receiverId ?: ""
                            if (receiverId.isNotEmpty()) {
                                type3ReceiverIds.add(Pair(message, receiverId))
                                Log.d(TAG, "找到type=3的管理员续费消息: messageId=${message.id}, receiverId=$receiverId")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "解析管理员续费消息失败: messageId=${message.id}, error=${e.message}")
                    }
                }
            }
            
            if (type3ReceiverIds.isEmpty()) {
                Log.d(TAG, "没有找到type=3的管理员续费消息，无需更新")
                return
            }
            
            Log.d(TAG, "找到 ${type3ReceiverIds.size} 条type=3的管理员续费消息，开始更新对应的type=1/2消息")
            
            // 第二遍遍历：找到对应 receiverId 的 type=1 或 type=2 消息，更新为 type=3
            var updatedCount = 0
            for ((type3Message, receiverId) in type3ReceiverIds) {
                // 倒序遍历找到对应的 type=1 或 type=2 消息（最新的）
                for (i in messages.size - 1 downTo 0) {
                    // The list runs oldest to newest, so scanning from the end finds the newest
                    // match. Only one row is updated per type 3 row. Example: A (sender u1, type
                    // 1) then B (receiver u1, type 3) turns A into type 3.
                    val message = messages[i]
                    if (message.type == Message.TYPE_ADMIN_RENEW_NOTIFY && message.id != type3Message.id) {
                        try {
                            val json = JSONObject(message.content)
                            val currentType = json.optInt("type", 2)
                            
                            // 检查发送者是否为该 receiverId，且当前消息是 type=1 或 type=2
                            if (message.senderId == receiverId && (currentType == 1 || currentType == 2)) {
                                // 更新 JSON 中的 type 字段为 3
                                json.put("type", 3)
                                val newContent = json.toString()
                                
                                // 更新 Message 对象的 content 字段
                                val updatedMessage = message.copy(content = newContent)
                                // Written into the caller's list, which is messageList when called
                                // from processHistoryMessages.
                                messages[i] = updatedMessage
                                updatedCount++
                                
                                Log.d(TAG, "更新管理员续费消息成功: messageId=${message.id}, receiverId=$receiverId, oldType=$currentType, newType=3")
                                break // 找到并更新后跳出内层循环
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "解析管理员续费消息失败: messageId=${message.id}, error=${e.message}")
                        }
                    }
                }
            }
            
            // 如果更新了消息，刷新 UI
            if (updatedCount > 0) {
                _messages.postValue(messages.toList())
                Log.d(TAG, "管理员续费消息状态更新完成，已更新 $updatedCount 条消息，已刷新UI")
            } else {
                Log.d(TAG, "未找到需要更新的管理员续费消息")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "处理管理员续费消息状态失败: ${e.message}", e)
        }
    }

    /**
     * thumbnailUrl comes from the type 0 or type 2 image entry, or from the fallback built from
     * the message id.
     */
    data class ImageUrls(val originalUrl: String?, val thumbnailUrl: String?)

    /**
     * IM 消息转为界面消息。自定义消息按 customMsgType/customizeType 归为卡片类型（100 群二维码、
     * 101 提示、103 代付、104 管理员续费），无法展示的返回 type 999 由调用方丢弃。
     */
    fun convertV2TIMMessageToMessage(v2TIMMessage: V2TIMMessage, isHistory: Boolean = false): Message {
        /**
         * A message belongs to a group when groupID is non-empty. The same test later decides
         * receiverId.
         */
        val isGroup = !v2TIMMessage.groupID.isNullOrEmpty()
        var content = ""
        var translation: String? = null
        /**
         * 999 means the message cannot be shown. Element types not handled below keep this value,
         * and processHistoryMessages drops them.
         */
        var type = 999
        var mediaPath: String? = null
        var fileUrl: String? = null
        var fileSize = 0L
        var duration = 0
        var voiceTranscript: String? = null
        when (v2TIMMessage.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                type = Message.TYPE_TEXT
                content = v2TIMMessage.textElem?.text ?: ""
                // Only cloudCustomData that looks like a JSON object is passed to the extractors.
                // Otherwise the plain text stays as content.
                val ccd = v2TIMMessage.cloudCustomData
                if (!ccd.isNullOrEmpty() && ccd.trim().startsWith("{")) {
                    if (isHistory) {
                        content = extractTextFromMultiLanguageMessageForHistory(ccd, content, null, currentConversationId, v2TIMMessage.msgID).first
                    } else {
                        val pair = extractTextFromMultiLanguageMessage(ccd, content, currentConversationId, v2TIMMessage.msgID, null, isGroup, v2TIMMessage.isSelf)
                        content = pair.first
                        translation = pair.second
                    }
                }
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                type = Message.TYPE_IMAGE
                val urls = getImageUrlsFromV2TIMMessage(v2TIMMessage)
                // Uses the local file when it exists on disk, and otherwise the original URL from
                // getImageUrlsFromV2TIMMessage.
                mediaPath = v2TIMMessage.imageElem?.path?.takeIf { File(it).exists() } ?: urls.originalUrl
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                type = Message.TYPE_VOICE
                mediaPath = v2TIMMessage.soundElem?.path
                duration = v2TIMMessage.soundElem?.duration ?: 0
                // The transcript is the "origional" field of cloudCustomData. Bad JSON or a blank
                // value gives null, and content then becomes "".
                voiceTranscript = v2TIMMessage.cloudCustomData?.let {
                    try { JSONObject(it).optString("origional").ifEmpty { null } } catch (e: Exception) { null }
                }
                content = voiceTranscript ?: ""
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                type = Message.TYPE_VIDEO
                mediaPath = v2TIMMessage.videoElem?.snapshotPath
                duration = v2TIMMessage.videoElem?.duration ?: 0
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
                type = Message.TYPE_FILE
                content = v2TIMMessage.fileElem?.fileName ?: ""
                mediaPath = v2TIMMessage.fileElem?.path
                fileSize = v2TIMMessage.fileElem?.fileSize?.toLong() ?: 0L
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
                type = Message.TYPE_LOCATION
                val loc = v2TIMMessage.locationElem
                content = loc?.desc ?: ""
                // Stored as "latitude,longitude", for example "31.2,121.5".
                mediaPath = loc?.let { "${it.latitude},${it.longitude}" }
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                content = v2TIMMessage.customElem?.data?.let { String(it, Charsets.UTF_8) } ?: ""
                // Joins both fields in lowercase. For example, {"customMsgType":"AgentPay"} gives
                // "agentpay ", which contains "agent". Keywords are checked in order, so "agent"
                // wins over "renew".
                val kind = try {
                    val json = JSONObject(content)
                    (json.optString("customMsgType") + " " + json.optString("customizeType")).lowercase(Locale.ROOT)
                } catch (e: Exception) { "" }
                type = when {
                    "agent" in kind -> Message.TYPE_AGENT_PAY_NOTIFY
                    "renew" in kind -> Message.TYPE_ADMIN_RENEW_NOTIFY
                    "qr" in kind -> Message.TYPE_GROUP_QRCODE
                    "tips" in kind -> Message.TYPE_TIPS
                    else -> 999
                }
            }
        }
        return Message(
            id = v2TIMMessage.msgID ?: "",
            type = type,
            content = content,
            senderId = v2TIMMessage.sender ?: "",
            receiverId = if (isGroup) v2TIMMessage.groupID else (v2TIMMessage.userID ?: ""),
            groupId = v2TIMMessage.groupID?.ifEmpty { null },
            timestamp = v2TIMMessage.timestamp,
            status = when (v2TIMMessage.status) {
                // Every other SDK status, including revoked ones, is shown as sent.
                V2TIMMessage.V2TIM_MSG_STATUS_SENDING -> Message.STATUS_SENDING
                V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL -> Message.STATUS_FAILED
                else -> Message.STATUS_SENT
            },
            mediaPath = mediaPath,
            fileUrl = fileUrl,
            isSelf = v2TIMMessage.isSelf,
            fileSize = fileSize,
            mediaDuration = duration.takeIf { it > 0 },
            v2TIMMessage = v2TIMMessage,
            translation = translation,
            voiceTranscript = voiceTranscript,
            cloudCustomData = v2TIMMessage.cloudCustomData,
            imMsgId = v2TIMMessage.msgID
        )
    }

    /** 历史消息（新到旧）：记录锚点，转换后按时间顺序放入列表并发布 */
    private fun processHistoryMessages(messages: List<V2TIMMessage>, success: Boolean, errorMsg: String, isFirstLoad: Boolean) {
        // Failure publishes the error and falls through to clear the loading flags. The list is
        // left untouched.
        if (!success) {
            _errorMessage.value = errorMsg
        } else {
            // Collects local ids and IM ids so that rows already shown, including ones sent in
            // this session, are not added twice.
            val existing = messageList.flatMap { listOfNotNull(it.id, it.imMsgId) }.toSet()
            // Locally revoked messages and ids already present are dropped before conversion.
            val fresh = messages.filter { it.status != V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED && it.msgID !in existing }
            // The anchor comes from the whole batch, even if every message in it was filtered out,
            // so paging still moves forward.
            if (messages.isNotEmpty()) lastMessage = messages.last()
            fresh.forEach { messageIdToV2TIMMessage[it.msgID] = it }
            // Batches arrive newest to oldest, and reversing gives display order. Rows of type 999
            // and text rows with blank content are then dropped.
            val converted = fresh.reversed().map { convertV2TIMMessageToMessage(it, true) }
                .filterNot { it.type == 999 || (it.type == Message.TYPE_TEXT && it.content.isBlank()) }
            // For an older page, the current rows are set aside, the batch is added first, and the
            // older rows are appended after it. No separator check is made where the two parts
            // meet.
            if (isFirstLoad && messageList.isEmpty()) {
                processAndAddMessages(converted, true)
            } else {
                val older = messageList.toList()
                messageList.clear()
                processAndAddMessages(converted, true)
                messageList.addAll(older)
            }
            processAdminRenewMessagesStatus(messageList)
            // hasMore becomes false only after a fetch returns nothing, so a history that has run
            // out needs one extra empty fetch to report it.
            _hasMoreMessages.value = messages.isNotEmpty()
            _messages.value = messageList.toList()
            processImageMessagesAsync(converted)
            if (isAutoTranslateEnabled) {
                val target = LanguageUtils.getCurrentSelectedLanguageCode(getApplication())
                // Only incoming text or voice rows without a translation whose language does not
                // match are queued, each in its own coroutine.
                converted.filter { !it.isSelf && (it.type == Message.TYPE_TEXT || it.type == Message.TYPE_VOICE) && it.translation.isNullOrEmpty() && !isLanguageMatch(it.content, it.senderLanguage ?: partnerLanguage) }
                    .forEach { viewModelScope.launch { translateMessage(target, it) } }
            }
        }
        // Both flags are cleared on success and on failure, which reopens loadHistoryMessages.
        isLoadingMore = false
        _isLoading.value = false
    }

    /** 将一条消息翻译为目标语种：先查缓存，再调用翻译服务并写回 */
    internal suspend fun translateMessage(targetLang: String, message: Message) {
        // The cache key uses targetLang exactly as given. A hit sets the translation on the object
        // and publishes it through updateMessageInternal.
        val cached = getCachedTranslation(message, targetLang)
        if (!cached.isNullOrEmpty()) {
            message.translation = cached
            updateMessageInternal(message)
            return
        }
        // The source language is detected from the content. Voice rows use a callback holding the
        // content in a Ref, and text rows use ConvertMessageTranslationCallback with the content
        // and targetLang.
        translateText(message.content, detectLanguage(message.content), targetLang,
            if (message.type == Message.TYPE_VOICE) ConvertVoiceTranscriptCallback(message, Ref.ObjectRef<String>().apply { element = message.content }, this, targetLang)
            else ConvertMessageTranslationCallback(message, message.content, this, targetLang))
    }
}
