package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.repository.RoomRepository
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import kotlinx.coroutines.launch

class ChatViewModel(application: Application) : AndroidViewModel(application) {
    private val _messages = MutableLiveData<List<Message>>(emptyList())
    val messages: LiveData<List<Message>> = _messages
    
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    /**
     * Starts as true, so the first load is always allowed to ask for more.
     */
    private val _hasMoreMessages = MutableLiveData<Boolean>().apply { value = true }
    val hasMoreMessages: LiveData<Boolean> = _hasMoreMessages
    
    private val _errorMessage = MutableLiveData<String>("")
    val errorMessage: LiveData<String> = _errorMessage
    
    private val messageList = mutableListOf<Message>()
    private var isAutoTranslateEnabled = true  // 全局自动翻译状态标志
    private var lastMessage: V2TIMMessage? = null  // 记录最后一条已加载的消息，用作拉取消息的锚点
    private var isLoadingMore: Boolean = false     // 记录是否正在加载更多，避免重复加载
    private var lastLoadTime: Long = 0            // 上次加载时间，用于节流控制
    private var currentConversationId: String? = null  // 记录当前会话ID，用于存储草稿
    var partnerLanguage: String? = null  // 对方的语种代码，供粘贴判断使用
        private set
    
    // 存储TIM消息对象的映射，用于消息ID查找
    private val messageIdToV2TIMMessage = mutableMapOf<String, V2TIMMessage>()

    // 群组信息缓存
    private val groupInfoCache = mutableMapOf<String, V2TIMGroupInfo>()

    private val roomRepository = RoomRepository()

    // 群成员语种缓存
    private val groupMembersLanguageCache = mutableMapOf<String, String>()

    // 按群组存储的成员语种映射
    private val groupMembersLanguageMap = mutableMapOf<String, Map<String, String>>()
    
    // 统一标识定义
    companion object {
        const val TYPE_TIPS = 101
        private const val TAG = "ChatViewModel"
        // 100 * 1024 * 1024 = 104,857,600 bytes. The L suffix makes it a Long.
        private const val MAX_FILE_SIZE = 100 * 1024 * 1024L // 100MB
    }

    // 设置当前会话ID
    fun setConversationId(conversationId: String) {
        this.currentConversationId = conversationId
    }
    
    // 设置对方语种（从 Activity 异步获取后调用）
    // 添加回调参数，用于通知设置完成
    fun setPartnerLanguage(language: String?, onComplete: (() -> Unit)? = null) {
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 setPartnerLanguage被调用: language=$language")
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 调用栈: ${Thread.currentThread().stackTrace.take(10).joinToString("\n")}")
        // The old value is kept to detect a change. Setting null, setting the same code, or having
        // no loaded messages never triggers reprocessing.
        val oldLanguage = partnerLanguage
        partnerLanguage = language
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 partnerLanguage已设置为: $partnerLanguage")
        
        // 🔥 如果partnerLanguage发生变化，且已有消息，需要重新评估是否需要翻译（例如在清除翻译后切换语种）
        if (oldLanguage != language && language != null && messageList.isNotEmpty()) {
            android.util.Log.d("ChatViewModel", "🔥 partnerLanguage变化 ($oldLanguage -> $language)，重新处理已加载消息的翻译")
            // Reprocessing only launches a coroutine, so the onComplete callback below runs before
            // translations are cleared or requested.
            reprocessMessagesTranslation()
        }
        
        // 🔥 语种设置完成回调
        onComplete?.invoke()
        android.util.Log.d("ChatViewModel", "🔍🔍🔍 setPartnerLanguage完成回调已执行")
    }

    // 🔥 重新处理消息翻译
    private fun reprocessMessagesTranslation() {
        viewModelScope.launch {
            try {
                // Both sides go through mapLanguageCodeForXunfei before comparing, so two codes
                // that map to the same value count as the same language.
                val myLang = mapLanguageCodeForXunfei(LanguageUtils.getCurrentSelectedLanguageCode(getApplication()))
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
                    // The list is refilled in place because it is the backing store for later
                    // updates. A copy is posted so observers never see it change afterwards.
                    messageList.clear()
                    messageList.addAll(updatedMessages)
                    _messages.postValue(messageList.toList())
                    android.util.Log.d("ChatViewModel", "🔄 翻译清除完成")
                } else {
                    android.util.Log.d("ChatViewModel", "🔄 语种不同或未知，保持现有翻译并为缺失翻译的消息调用API (myLang=$myLang, theirLang=$theirLang)")
                    if (theirLang != null && theirLang != myLang) {
                        // 🔥 语种不同，为缺失翻译的消息调用API
                        val targetLang = LanguageUtils.getCurrentSelectedLanguageCode(getApplication())

                        // 找出所有缺失翻译的对方消息
                        val messagesNeedingTranslation = messageList.filter { msg ->
                            !msg.isSelf &&
                            msg.type == 1 &&
                            msg.translation.isNullOrEmpty() &&
                            msg.content.isNotEmpty()
                        }

                        // 为每条缺失翻译的消息调用API
                        messagesNeedingTranslation.forEach { message ->
                            android.util.Log.d("ChatViewModel", "🔥 为消息调用翻译API: messageId=${message.id}, content='${message.content}'")
                            // Each message gets its own coroutine. An exception thrown inside one
                            // is not caught by the surrounding try, because it runs in a separate
                            // coroutine.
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
            android.util.Log.d(TAG, "正在加载中，忽略重复调用")
            return
        }
        
        // 节流控制：两次加载之间至少间隔500ms，除非force=true
        val currentTime = System.currentTimeMillis()
        // Example: a load at t=1000 ms blocks calls until t=1500 ms. Force skips only this check;
        // the in-flight guard above still applies.
        if (!force && currentTime - lastLoadTime < 500) {
            android.util.Log.d(TAG, "加载间隔太短，忽略重复调用")
            return
        }
        // The timestamp moves only when a load actually starts, so ignored calls do not extend the
        // wait.
        lastLoadTime = currentTime
        
        // Set before launching so that a second call during the async fetch returns early. The
        // error paths below clear it; the success and onFailure callbacks do not clear it here.
        isLoadingMore = true
        // setValue must run on the main thread, so this method must be called from the main
        // thread.
        _isLoading.value = true
        
        // 开始加载新数据
        viewModelScope.launch {
            try {
                android.util.Log.d(TAG, "开始加载历史消息，会话ID: $conversationId")
                
                
                // 直接使用消息管理器加载消息
                getApplication<Application>().let { application ->
                    val msgManager = com.almevio.main.ai.message.factory.MessageManagerFactory.getManager(application)

                        try {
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
                                }
                            )
                        } catch (e: Exception) {
                            // This only catches a synchronous throw from the call itself. A
                            // reported failure goes through onFailure instead.
                            android.util.Log.e(TAG, "调用fetchHistoryMessages出错", e)
                            
                            // 提供错误处理，不触发新的回退加载
                            _errorMessage.postValue("加载历史消息出错: ${e.message}")
                            
                            isLoadingMore = false
                            _isLoading.postValue(false)
                        }
                }

            } catch (e: Exception) {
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
        return try {
            val pushInfo = V2TIMOfflinePushInfo()

            // 设置标题和描述
            try {
                val userInfo = UserServiceProvider.getUserInfo()
                val displayName: String = userInfo?.nickname ?: ""
                pushInfo.title = displayName
                pushInfo.desc = content
            } catch (e: Exception) {
                android.util.Log.w(TAG, "设置标题或描述失败: ${e.message}")
            }

            // 设置扩展信息 - 使用 ByteArray 类型支持自定义字段
            try {
                // 检查 V2TIMOfflinePushInfo 类中 ext 字段的类型
                val extField = pushInfo.javaClass.getDeclaredField("ext")
                // The field's declared type decides the path. If the field does not exist, the
                // lookup throws and the setExt fallbacks below are tried.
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
                // Fallback order is setExt(String) and then setExt(ByteArray). If both fail, ext
                // is left unset and the object is still returned.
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
}
