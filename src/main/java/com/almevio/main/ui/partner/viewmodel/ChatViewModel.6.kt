package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    private val _messages = MutableLiveData<List<Message>>(emptyList())

    // 分页加载相关变量
    private val _isLoading = MutableLiveData<Boolean>()
    private val _hasMoreMessages = MutableLiveData<Boolean>()

    private var lastMessage: V2TIMMessage? = null
    private var isLoadingMore = false // 标记是否正在加载更多消息

    // 存储完整的消息列表
    private val messageList = mutableListOf<Message>()

    private var isAutoTranslateEnabled = true

    private var partnerLanguage: String? = null

    fun sendMessageWithTranslationExcludedFromUnreadCount(message: Message, offlinePushInfo: V2TIMOfflinePushInfo?, senderLanguage: String, originalText: String) {
        // 发送消息
        sendMessageExcludedFromUnreadCount(message, offlinePushInfo)
        
        // 单聊文本消息的异步预翻译
        if (message.groupId == null && message.type == 1) {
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

            // Pre-translation runs only when the partner language is known, the two sides are not
            // both Chinese, and neither code is a prefix of the other. Example: "en" and "en-US"
            // skip it; "zh-CN" and "zh" also skip it; "en" and "ja" translate.
            if (partnerLang != null && !bothChinese && partnerLang != myLang &&
                    !partnerLang.startsWith(myLang) && !myLang.startsWith(partnerLang)) {
                Log.d("ChatViewModel", "需要预翻译消息（不计入未读数）: 我的语言=$myLang, 对方语言=$partnerLang")

                // The message has already been handed off for sending, so the translation is
                // attached afterwards by modifying that message rather than being included in the
                // first send.
                translateText(originalText, messageLanguage, partnerLang) { translation ->
                    // 保存预翻译结果到消息的自定义数据
                    attachTranslationToMessage(message.v2TIMMessage, messageLanguage, translation)
                }
            } else {
                Log.d("ChatViewModel", "无需预翻译消息（不计入未读数）: 我的语言=$myLang, 对方语言=$partnerLang")
            }
        }
    }

    fun sendMessageExcludedFromUnreadCount(message: Message, offlinePushInfo: V2TIMOfflinePushInfo? = null) {
        viewModelScope.launch {
            sendMessageExcludedFromUnreadCountTask(message, offlinePushInfo, this@ChatViewModel)
        }
    }

    // 将预翻译结果附加到消息自定义数据并调用SDK更新
    private fun attachTranslationToMessage(v2TIMMessage: V2TIMMessage, detectedLanguage: String, translation: String) {
        try {
            val jsonData = JSONObject().apply {
                put("senderLanguage", detectedLanguage)
                put("translation", translation)
            }
            val jsonString = jsonData.toString()
            val customDataBytes = jsonString.toByteArray(Charsets.UTF_8)

            // 通过反射设置自定义数据
            try {
                // The translation JSON is written straight into the cloudCustomData field by
                // reflection, then modifyMessage pushes the change; any failure here is only
                // logged and the sent message stays as it was.
                val customDataField = v2TIMMessage.javaClass.getDeclaredField("cloudCustomData")
                customDataField.isAccessible = true
                customDataField.set(v2TIMMessage, customDataBytes)
                V2TIMManager.getMessageManager().modifyMessage(v2TIMMessage, attachTranslationCallback())
            } catch (e: Exception) {
                Log.e("ChatViewModel", "设置消息自定义数据异常", e)
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "准备预翻译数据异常", e)
        }
    }

    // 下载视频缩略图
    private fun downloadVideoSnapshot(v2TIMMessage: V2TIMMessage) {
        val videoElem = v2TIMMessage.videoElem ?: return

        // 使用应用外部私有目录，确保应用有权限访问
        val externalDir = getApplication<Application>().getExternalFilesDir("snapshots")

        // 确保目录存在
        if (externalDir != null && !externalDir.exists()) {
            externalDir.mkdirs()
        }

        // 使用消息ID而不是文件名作为缩略图文件名
        val messageId = v2TIMMessage.msgID ?: return
        // The file name is derived from msgID, so the same message always maps to the same
        // thumbnail file.
        val fileName = "thumb_${messageId.replace("-", "_")}.jpg"
        val filePath = File(externalDir, fileName).absolutePath

        Log.d("ChatViewModel", "准备下载缩略图，使用msgID生成唯一路径: $filePath")

        // 如果文件已存在，更新路径后直接返回
        val file = File(filePath)
        // A non-empty file from an earlier download is reused, but the message's media path is
        // still updated so the UI points at it.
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
            downloadSnapshotCallback(filePath, this, v2TIMMessage, videoElem)
        )
    }

    internal fun updateMessageFileUrl(messageId: String, fileUrl: String) {
        // A new list is built and assigned so LiveData observers receive a changed value; an
        // unknown id leaves the list untouched. Setting value must happen on the main thread.
        val currentList = _messages.value?.toMutableList() ?: return
        val index = currentList.indexOfFirst { it.id == messageId }
        if (index != -1) {
            val updatedMessage = currentList[index].copy(fileUrl = fileUrl)
            currentList[index] = updatedMessage
            _messages.value = currentList
            Log.d("ChatViewModel", "已更新消息fileUrl: msgId=$messageId, fileUrl=$fileUrl")
        }
    }

    // 自动下载语音消息的方法
    private fun downloadVoiceMessage(v2TIMMessage: V2TIMMessage) {
        val soundElem = v2TIMMessage.soundElem ?: return

        // 使用外部私有目录，确保应用有权限访问
        val audioDir = getApplication<Application>().getExternalFilesDir("audio")

        // 确保目录存在
        if (audioDir != null && !audioDir.exists()) {
            audioDir.mkdirs()
        }

        // 使用UUID或时间戳作为唯一文件名
        val uuid = soundElem.uuid
        // Without a uuid the name falls back to the current time, so downloading the same message
        // again writes a new file.
        val fileName = if (!uuid.isNullOrEmpty()) {
            "voice_${soundElem.uuid}.amr"
        } else {
            "voice_${System.currentTimeMillis()}.amr"
        }

        val filePath = File(audioDir!!, fileName).absolutePath

        Log.d("ChatViewModel", "准备自动下载语音文件: id=${v2TIMMessage.msgID}, uuid=${soundElem.uuid}, 保存到: $filePath")

        // 下载语音文件
        soundElem.downloadSound(
            filePath,
            downloadSoundCallback(filePath, this, v2TIMMessage)
        )
    }


    fun setAutoTranslateEnabled(enabled: Boolean) {
        isAutoTranslateEnabled = enabled
        Log.d("ChatViewModel", "自动翻译状态已设置为: $enabled")
    }

    // 群组信息缓存
    private val groupInfoCache = mutableMapOf<String, V2TIMGroupInfo>()

    /**
     * On a cache miss this returns null at once and starts a fetch; every miss before the fetch
     * finishes starts another one.
     */
    fun getGroupInfo(groupId: String): V2TIMGroupInfo? {
        val cached = groupInfoCache[groupId]
        if (cached != null) return cached

        fetchGroupInfo(groupId)
        return null
    }

    private fun fetchGroupInfo(groupId: String) {
        viewModelScope.launch {
            fetchGroupInfoTask(groupId, this@ChatViewModel)
        }
    }

    // 在ViewModel初始化或需要重置消息加载状态的地方调用
    fun resetMessageLoadState() {
        lastMessage = null
        isLoadingMore = false
        _isLoading.value = false
        // Set to true so the next page request is not blocked after a reset.
        _hasMoreMessages.value = true // 重置为可能有更多消息
        Log.d("ChatViewModel", "重置ViewModel消息加载状态: hasMoreMessages=true")
    }

    // 刷新消息
    fun refreshMessages(conversationId: String, isGroup: Boolean = false) {
        viewModelScope.launch {
            refreshMessagesTask(conversationId, isGroup, this@ChatViewModel)
        }
    }

    /**
     * Type 102 entries in the input are dropped and fresh markers are generated, so markers are
     * never doubled.
     */
    private fun processAndAddMessages(newMessages: List<Message>, isFirstLoad: Boolean = false) {
        if (newMessages.isEmpty()) return

        val messagesWithTimestamps = mutableListOf<Message>()
        newMessages.forEachIndexed { index, message ->
            // 跳过时间戳消息
            if (message.type == 102) {
                return@forEachIndexed
            }

            // The first message gets a marker unconditionally when this is the first load or
            // nothing is loaded yet.
            if (index == 0) {
                // 第一条：首次加载或列表为空时也加时间戳
                if (isFirstLoad || messageList.isEmpty()) {
                    messagesWithTimestamps.add(
                        Message(
                            id = "time_${message.timestamp}",
                            type = 102,
                            text = "",
                            senderId = "",
                            conversationId = "",
                            groupId = message.groupId,  // 传递groupId属性
                            timestamp = message.timestamp,
                            status = 1
                        )
                    )
                } else {
                    // 追加到列表末尾的消息：与当前列表最后一条比较
                    val last = messageList.lastOrNull()
                    // Appending to an existing list compares against its last entry, so a page
                    // that continues shortly after it gets no marker. Example: last entry at 1000,
                    // new first message at 1301 adds a marker (diff 301); at 1300 it does not.
                    if (last != null && message.timestamp - last.timestamp > 300) {
                        messagesWithTimestamps.add(
                            Message(
                                id = "time_${message.timestamp}",
                                type = 102,
                                text = "",
                                senderId = "",
                                conversationId = "",
                                groupId = message.groupId,  // 传递groupId属性
                                timestamp = message.timestamp,
                                status = 1
                            )
                        )
                    }
                }
            } else {
                // 向上寻找最近的非时间戳消息
                var prevIndex = index - 1
                // Any time markers already in the input are skipped when finding the previous
                // message, so the gap is always measured between two real messages.
                while (prevIndex >= 0 && newMessages[prevIndex].type == 102) {
                    prevIndex--
                }
                if (prevIndex >= 0) {
                    val prev = newMessages[prevIndex]
                    val timeDiff = message.timestamp - prev.timestamp
                    // Example: previous message at 5000, this one at 5400 gives a diff of 400, so
                    // a type 102 marker carrying this message's timestamp is placed before it.
                    if (timeDiff > 300) { // 间隔超过300时加时间戳
                        messagesWithTimestamps.add(
                            Message(
                                id = "time_${message.timestamp}",
                                type = 102,
                                text = "",
                                senderId = "",
                                conversationId = "",
                                groupId = message.groupId,  // 传递groupId属性
                                timestamp = message.timestamp,
                                status = 1
                            )
                        )
                    }
                }
            }
            messagesWithTimestamps.add(message)
        }

        // New messages are always appended at the end of messageList.
        messageList.addAll(messagesWithTimestamps)
    }
}
