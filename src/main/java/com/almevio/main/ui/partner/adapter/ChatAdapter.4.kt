package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.XunfeiOnlineTTS
import kotlinx.coroutines.launch

/**
 * The adapter works directly on the caller's mutable list. It also tracks, at most one at a time,
 * the message whose TTS is playing and the one whose TTS is loading.
 */
class ChatAdapter(
    private val context: Context,
    private val messages: MutableList<Message>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    companion object {
        // 视图类型
        const val TYPE_TEXT_SELF = 1
        const val TYPE_TEXT_OTHER = 2
        const val TYPE_IMAGE_SELF = 3
        const val TYPE_IMAGE_OTHER = 4
        const val TYPE_VOICE_SELF = 5
        const val TYPE_VOICE_OTHER = 6
        const val TYPE_VIDEO_SELF = 7
        const val TYPE_VIDEO_OTHER = 8
        const val TYPE_FILE_SELF = 9
        const val TYPE_FILE_OTHER = 10
        const val TYPE_LOCATION_SELF = 11
        const val TYPE_LOCATION_OTHER = 12
        const val TYPE_SYSTEM_ADMIN = 13  // 系统消息-管理员管理类
        const val TYPE_SYSTEM_RENEWAL = 14  // 系统消息-续期提醒类
        const val TYPE_AGENT_PAY_MESSAGE_SELF = 15  // 代付消息-发送方
        const val TYPE_AGENT_PAY_MESSAGE_OTHER = 16  // 代付消息-接收方
        const val TYPE_AGENT_PAY_MESSAGE_SELF_TIMEOUT = 17  // 代付消息-发送方（超时通知）
        const val TYPE_AGENT_PAY_MESSAGE_OTHER_TIMEOUT = 18  // 代付消息-接收方（超时通知）
        const val TYPE_AGENT_PAY_MESSAGE_SELF_INSUFFICIENT = 19  // 代付消息-发送方（余额不足通知）
        const val TYPE_AGENT_PAY_MESSAGE_OTHER_INSUFFICIENT = 20  // 代付消息-接收方（余额不足通知）
        const val TYPE_AGENT_PAY_MESSAGE_OTHER_INITIAL = 21  // 代付消息（申请代付通知）
        const val TYPE_SYSTEM_ADMIN_RENEW_FAILED = 22  // 管理员续费消息-发送方
        const val TYPE_ADMIN_RENEW_MESSAGE_OTHER = 23  // 管理员续费消息-接收方
        const val TYPE_ADMIN_RENEW_MESSAGE_SELF = 24  // 管理员续费消息-发送方（批量续费成功通知）
        const val TYPE_ADMIN_RENEW_MESSAGE_OTHER_INITIAL = 25  // 管理员续费消息-接收方（批量续费成功通知）
        const val TYPE_TIME_DIVIDER = 100  // 时间分隔线
    }
    
    // 正在播放/加载的消息ID
    internal var currentPlayingMessageId: String? = null
    /**
     * Both IDs go back to null when the same message is tapped again while it is playing or
     * loading.
     */
    internal var currentLoadingMessageId: String? = null
    
    // TTS播放开始回调
    var onTTSPlayStarted: ((String) -> Unit)? = null

    
    /**
     * The server type code and isSelf pick the view type. Raw codes are not the view type numbers:
     * for example, raw 3 gives 11 or 12, and raw 4 gives 9 or 10. Any unrecognized code is shown
     * as plain text.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        return when (message.type) {
            1 -> if (message.isSelf) TYPE_TEXT_SELF else TYPE_TEXT_OTHER
            2 -> if (message.isSelf) TYPE_IMAGE_SELF else TYPE_IMAGE_OTHER
            5 -> if (message.isSelf) TYPE_VOICE_SELF else TYPE_VOICE_OTHER
            6 -> if (message.isSelf) TYPE_VIDEO_SELF else TYPE_VIDEO_OTHER
            4 -> if (message.isSelf) TYPE_FILE_SELF else TYPE_FILE_OTHER
            3 -> if (message.isSelf) TYPE_LOCATION_SELF else TYPE_LOCATION_OTHER
            100 -> TYPE_TIME_DIVIDER
            101 -> TYPE_SYSTEM_ADMIN
            102 -> TYPE_SYSTEM_RENEWAL
            // Notify type 4 always gives TYPE_AGENT_PAY_MESSAGE_OTHER_INITIAL, whatever isSelf is.
            // Unknown notify types use the success layout.
            103 -> {
                // 根据状态判断是成功通知类还是超时通知类还是余额不足通知类
                val notifyType = getAgentPayNotifyType(message)
                when {
                    notifyType == 1 -> {
                        // 成功通知
                        if (message.isSelf) TYPE_AGENT_PAY_MESSAGE_SELF else TYPE_AGENT_PAY_MESSAGE_OTHER
                    }
                    notifyType == 2 -> {
                        // 超时通知
                        if (message.isSelf) TYPE_AGENT_PAY_MESSAGE_SELF_TIMEOUT else TYPE_AGENT_PAY_MESSAGE_OTHER_TIMEOUT
                    }
                    notifyType == 3 -> {
                        // 余额不足通知
                        if (message.isSelf) TYPE_AGENT_PAY_MESSAGE_SELF_INSUFFICIENT else TYPE_AGENT_PAY_MESSAGE_OTHER_INSUFFICIENT
                    }
                    notifyType == 4 -> {
                        // 申请代付通知
                        TYPE_AGENT_PAY_MESSAGE_OTHER_INITIAL
                    }
                    else -> {
                        // 未知类型，默认成功通知类
                        if (message.isSelf) TYPE_AGENT_PAY_MESSAGE_SELF else TYPE_AGENT_PAY_MESSAGE_OTHER
                    }
                }
            }
            104 -> {
                // 根据通知类型以及是发送方还是接收方确定viewType
                val notifyType = getAdminRenewNotifyType(message)
                val result = when {
                    // Notify types 1 and 2 share one layout. Unknown notify types use that same
                    // layout.
                    notifyType == 1 || notifyType == 2 -> {
                        // 失败通知
                        if (message.isSelf) TYPE_SYSTEM_ADMIN_RENEW_FAILED else TYPE_ADMIN_RENEW_MESSAGE_OTHER
                    }
                    notifyType == 3 -> {
                        // 批量续费成功通知
                        if (message.isSelf) {
                            // 发送方
                            TYPE_ADMIN_RENEW_MESSAGE_SELF
                        } else {
                            // 接收方
                            TYPE_ADMIN_RENEW_MESSAGE_OTHER_INITIAL
                        }
                    }

                    else -> {
                        // 未知类型
                        if (message.isSelf) TYPE_SYSTEM_ADMIN_RENEW_FAILED else TYPE_ADMIN_RENEW_MESSAGE_OTHER
                    }
                }
                // 添加调试日志
                Log.d("ChatAdapter", "getItemViewType: messageId=${message.id}, type=$notifyType, viewType=$result")
                // The when result is kept in a variable so it can be logged before it is returned.
                result
            }

            else -> if (message.isSelf) TYPE_TEXT_SELF else TYPE_TEXT_OTHER
        }
    }
    
    /**
     * 添加消息
     */
    fun addMessage(message: Message) {
        messages.add(message)
        // The new item is always the last one, so its position is the old size. For example, with
        // 5 items the new one is inserted at position 5.
        notifyItemInserted(messages.size - 1)
    }
    
    /**
     * 更新消息列表
     */
    fun updateMessages(newMessages: List<Message>) {
        val oldSize = messages.size
        val newSize = newMessages.size

        // 记录新数据的类型信息
        val newTypes = newMessages.map { it.type }
        Log.d("ChatAdapter", "updateMessages: size=$newSize, types=$newTypes")

        // 检查是否有管理员续费消息的viewType发生了变化
        var needForceRefresh = false
        // The view types are compared only when the old and new lists have the same size. Items
        // are paired by index and compared only if the IDs at the same position match. Only code
        // 104 messages are checked, and the loop stops at the first change. For example, if
        // message 7 goes from notify type 1 to 3 and isSelf is true, the view type goes from 22 to
        // 24.
        if (oldSize == newSize) {
            // 检查每个消息的viewType是否发生了变化
            for (i in messages.indices) {
                val oldMessage = messages.getOrNull(i)
                val newMessage = newMessages.getOrNull(i)

                if (oldMessage != null && newMessage != null && oldMessage.id == newMessage.id) {
                    // 如果是管理员续费消息，需要检查viewType是否变化
                    if (oldMessage.type == 104) {
                        val oldNotifyType = getAdminRenewNotifyType(oldMessage)
                        val newNotifyType = getAdminRenewNotifyType(newMessage)

                        // 计算viewType
                        val oldViewType = when {
                            // These rules copy the code 104 branch of getItemViewType and have to
                            // change with it. Otherwise a layout change would be compared against
                            // the wrong view type.
                            oldNotifyType == 1 || oldNotifyType == 2 -> if (oldMessage.isSelf) TYPE_SYSTEM_ADMIN_RENEW_FAILED else TYPE_ADMIN_RENEW_MESSAGE_OTHER
                            oldNotifyType == 3 -> if (oldMessage.isSelf) TYPE_ADMIN_RENEW_MESSAGE_SELF else TYPE_ADMIN_RENEW_MESSAGE_OTHER_INITIAL
                            else -> if (oldMessage.isSelf) TYPE_SYSTEM_ADMIN_RENEW_FAILED else TYPE_ADMIN_RENEW_MESSAGE_OTHER
                        }
                        val newViewType = when {
                            newNotifyType == 1 || newNotifyType == 2 -> if (newMessage.isSelf) TYPE_SYSTEM_ADMIN_RENEW_FAILED else TYPE_ADMIN_RENEW_MESSAGE_OTHER
                            newNotifyType == 3 -> if (newMessage.isSelf) TYPE_ADMIN_RENEW_MESSAGE_SELF else TYPE_ADMIN_RENEW_MESSAGE_OTHER_INITIAL
                            else -> if (newMessage.isSelf) TYPE_SYSTEM_ADMIN_RENEW_FAILED else TYPE_ADMIN_RENEW_MESSAGE_OTHER
                        }

                        if (oldViewType != newViewType) {
                            needForceRefresh = true
                            Log.d("ChatAdapter", "检测到viewType变化: messageId=${oldMessage.id}, oldType=$oldNotifyType, newType=$newNotifyType, oldViewType=$oldViewType, newViewType=$newViewType")
                            break
                        }
                    }
                }
            }
        }
        
        // 替换所有消息，这样可以确保内容更新
        messages.clear()
        messages.addAll(newMessages)
        
        if (needForceRefresh) {
            Log.d("ChatAdapter", "检测到viewType变化，使用notifyDataSetChanged强制刷新")
            notifyDataSetChanged()
        } else {
            notifyDataSetChanged()
        }
    }
    
    /**
     * 清空消息
     */
    fun clearMessages() {
        messages.clear()
        notifyDataSetChanged()
    }
    
    /**
     * 获取当前的消息列表
     */
    fun getMessages(): List<Message> {
        // This returns a copy, so callers cannot change the adapter's list without a notify call.
        return messages.toList()
    }
    
    // ==================== TTS播放方法 ====================
    
    /**
     * 播放消息的翻译文本（使用讯飞在线语音合成，根据当前用户选择的语言）
     * 支持二次点击停止播放
     */
    fun playTranslationText(message: Message) {
        // This passes no button, so only the global loading animations are cleared here. No
        // per-button animation is started.
        playTranslationTextInternal(message)
    }
    
    /**
     * 智能播放消息（支持语音消息和文本消息）
     * 对于语音消息，播放translation内容（优先）或voiceTranscript
     * 对于文本消息，播放translation内容（优先）或content
     * 支持二次点击停止播放
     */
    fun playMessageTTS(message: Message) {
        val context = this.context ?: return
        
        // 获取要播放的文本内容
        val textToPlay = when (message.type) {
            // For code 6, translation is used only if it is non-empty, is not
            // "##SAME_AS_ORIGINAL##" and differs from voiceTranscript. Otherwise voiceTranscript
            // is used, and it may be null.
            6 -> {
                // 语音消息：播放有效的translation内容（优先）或voiceTranscript
                if (!message.translation.isNullOrEmpty() &&
                    message.translation != "##SAME_AS_ORIGINAL##" &&
                    message.translation != message.voiceTranscript) {
                    message.translation
                } else {
                    message.voiceTranscript
                }
            }
            // For code 1, any non-empty translation takes priority over content, with no marker
            // check.
            1 -> {
                // 文本消息：播放translation内容（优先）或content
                if (!message.translation.isNullOrEmpty()) {
                    message.translation
                } else {
                    message.content
                }
            }
            else -> null
        }
        
        // Any other type code gives null, so nothing is played.
        if (textToPlay.isNullOrEmpty()) {
            Log.w("ChatAdapter", "没有可播放的文本内容: messageId=${message.id}, type=${message.type}")
            return
        }
        
        Log.d("ChatAdapter", "🎵 playMessageTTS: messageId=${message.id}, type=${message.type}, textToPlay='${textToPlay.take(20)}...'")
        
        // 检查是否正在播放或加载，支持二次点击停止
        if ((currentPlayingMessageId == message.id && XunfeiOnlineTTS.isPlaying()) || 
            currentLoadingMessageId == message.id) {
            Log.d("ChatAdapter", "停止播放/加载TTS: messageId=${message.id}")
            XunfeiOnlineTTS.stopPlaying()
            currentPlayingMessageId = null
            currentLoadingMessageId = null
            stopAllPlayAnimations()
            stopAllLoadingAnimations()
            return
        }
        
        // 如果正在播放或加载其他消息，先停止之前消息的动画
        val oldMessageId = currentPlayingMessageId ?: currentLoadingMessageId
        if (oldMessageId != null && oldMessageId != message.id) {
            Log.d("ChatAdapter", "切换播放，停止之前消息的动画: previousMessageId=$oldMessageId")
            stopAnimationByMessageId(oldMessageId)
        }
        
        // 如果正在播放，先停止
        if (XunfeiOnlineTTS.isPlaying()) {
            XunfeiOnlineTTS.stopPlaying()
        }
        // Every play and loading animation is cleared before the new message's loading animation
        // starts, so only one message animates at a time.
        stopAllPlayAnimations()
        stopAllLoadingAnimations()
        
        // 获取当前用户的语言代码
        val targetLanguage = LanguageUtils.getCurrentSelectedLanguageCode(context)
        
        Log.d("ChatAdapter", "开始播放TTS: messageId=${message.id}, text=$textToPlay, language=$targetLanguage")
        // This path sets only currentPlayingMessageId and not currentLoadingMessageId. The stop
        // check above therefore depends on isPlaying for this message.
        currentPlayingMessageId = message.id
        
        // 启动加载动画
        findAndStartLoadingAnimation(message)
        
        // 通知外部TTS开始播放
        onTTSPlayStarted?.invoke(message.id)
        
        // Playback is launched only when the context is a LifecycleOwner. lifecycleScope cancels
        // the coroutine when that owner is destroyed.
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                playMessageTtsCoroutine(context, textToPlay, targetLanguage, message, this@ChatAdapter)
            }
        }
    }

    /**
     * 播放消息的翻译文本（使用讯飞在线语音合成，根据当前用户选择的语言）
     * 如果translation为空，则播放voiceTranscript
     * 支持二次点击停止播放
     * 如果指定了视图，会自动控制播放按钮动画
     */
    private fun playTranslationTextInternal(message: Message, playButton: android.widget.ImageView? = null) {
        val context = this.context ?: return
        
        // 优先使用translation，如果为空则使用voiceTranscript，确保没有重复内容
        val text = when {
            // This uses the same validity rule as voice messages in playMessageTTS. The else
            // branch gives an empty string, which the check below rejects.
            !message.translation.isNullOrEmpty() && 
            message.translation != "##SAME_AS_ORIGINAL##" &&
            message.translation != message.voiceTranscript -> {
                // translation不为空且有效，且不等于voiceTranscript，使用translation
                message.translation
            }
            !message.voiceTranscript.isNullOrEmpty() -> {
                // translation为空、无效或等于voiceTranscript，使用voiceTranscript
                message.voiceTranscript
            }
            else -> ""
        }
        
        if (text.isNullOrEmpty()) {
            Log.w("ChatAdapter", "翻译和转写文本都为空，无法播放")
            return
        }
        
        // 检查是否正在播放或加载，支持二次点击停止
        if ((currentPlayingMessageId == message.id && XunfeiOnlineTTS.isPlaying()) || 
            currentLoadingMessageId == message.id) {
            Log.d("ChatAdapter", "停止播放/加载翻译: messageId=${message.id}")
            XunfeiOnlineTTS.stopPlaying()
            currentPlayingMessageId = null
            currentLoadingMessageId = null
            // 停止动画
            if (playButton != null) {
                // Only the given button's animations are reset. Without a button, only loading
                // animations are cleared, and play animations are left as they are.
                stopPlayAnimation(playButton)
                stopLoadingAnimation(playButton)
            }
            stopAllLoadingAnimations()
            return
        }
        
        // 如果正在播放或加载其他消息，先停止之前消息的动画
        val oldMessageId = currentPlayingMessageId ?: currentLoadingMessageId
        if (oldMessageId != null && oldMessageId != message.id) {
            Log.d("ChatAdapter", "切换播放翻译，停止之前消息的动画: previousMessageId=$oldMessageId")
            stopAnimationByMessageId(oldMessageId)
        }
        
        // 如果正在播放，先停止
        if (XunfeiOnlineTTS.isPlaying()) {
            XunfeiOnlineTTS.stopPlaying()
        }
        stopAllLoadingAnimations()
        
        // 获取当前用户的语言代码
        val targetLanguage = LanguageUtils.getCurrentSelectedLanguageCode(context)
        
        Log.d("ChatAdapter", "开始播放翻译: messageId=${message.id}, text=$text, language=$targetLanguage")
        currentPlayingMessageId = message.id
        // Both IDs are set, so a second tap while the audio is still loading is caught by the
        // loading check.
        currentLoadingMessageId = message.id
        
        // 如果指定了播放按钮，启动加载动画
        if (playButton != null) {
            startLoadingAnimation(playButton)
        }
        
        // 通知外部TTS开始播放
        onTTSPlayStarted?.invoke(message.id)
        
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                playTranslationTextCoroutine(context, text, targetLanguage, message, this@ChatAdapter, playButton)
            }
        }
    }
    
    /**
     * 播放消息的原文文本（使用讯飞在线语音合成，根据原文语言）
     * 原文字段是 content，不是 voiceTranscript
     * 如果指定了视图，会自动控制播放按钮动画
     */
    private fun playOriginalTextInternal(message: Message, playButton: android.widget.ImageView? = null) {
        val context = this.context ?: return
        // 原文字段是 content，不是 voiceTranscript
        val text = message.content
        
        if (text.isNullOrEmpty()) {
            Log.w("ChatAdapter", "原文文本为空，无法播放")
            return
        }
        
        // 检查是否正在播放或加载，支持二次点击停止
        if ((currentPlayingMessageId == message.id && XunfeiOnlineTTS.isPlaying()) || 
            currentLoadingMessageId == message.id) {
            Log.d("ChatAdapter", "停止播放/加载原文: messageId=${message.id}")
            XunfeiOnlineTTS.stopPlaying()
            currentPlayingMessageId = null
            currentLoadingMessageId = null
            // 停止动画
            if (playButton != null) {
                stopPlayAnimation(playButton)
                stopLoadingAnimation(playButton)
            }
            stopAllLoadingAnimations()
            return
        }
        
        // 如果正在播放或加载其他消息，先停止之前消息的动画
        val oldMessageId = currentPlayingMessageId ?: currentLoadingMessageId
        if (oldMessageId != null && oldMessageId != message.id) {
            Log.d("ChatAdapter", "切换播放原文，停止之前消息的动画: previousMessageId=$oldMessageId")
            stopAnimationByMessageId(oldMessageId)
        }
        
        // 如果正在播放，先停止
        if (XunfeiOnlineTTS.isPlaying()) {
            XunfeiOnlineTTS.stopPlaying()
        }
        stopAllLoadingAnimations()
        
        // 使用原文语言代码（如果不存在则使用 "auto" 自动检测）
        val originalLanguage = message.senderLanguage ?: "auto"
        
        Log.d("ChatAdapter", "开始播放原文: messageId=${message.id}, text=$text, language=$originalLanguage")
        currentPlayingMessageId = message.id
        currentLoadingMessageId = message.id
        
        // 如果指定了播放按钮，启动加载动画
        if (playButton != null) {
            startLoadingAnimation(playButton)
        }
        
        // 通知外部TTS开始播放
        onTTSPlayStarted?.invoke(message.id)
        
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                playOriginalTextCoroutine(context, text, originalLanguage, message, this@ChatAdapter, playButton)
            }
        }
    }
    
    /**
     * 播放发送者自己的翻译文本（使用讯飞在线语音合成，根据当前用户选择的语言）
     */
    private fun playSelfTranslationText(message: Message) {
        val context = this.context ?: return
        val text = message.translation
        
        if (text.isNullOrEmpty()) {
            Log.w("ChatAdapter", "🎵 [Self] 翻译文本为空，无法播放")
            return
        }
        
        // 检查是否正在播放，支持停止当前播放
        if (XunfeiOnlineTTS.isPlaying()) {
            Log.d("ChatAdapter", "🎵 [Self] 停止当前播放")
            XunfeiOnlineTTS.stopPlaying()
            return
        }
        
        // 使用当前用户的语言代码来播放translation
        val targetLanguage = LanguageUtils.getCurrentSelectedLanguageCode(context)
        
        Log.d("ChatAdapter", "🎵 [Self] 开始播放翻译文本: messageId=${message.id}, text=$text, language=$targetLanguage")
        
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                playSelfTranslationCoroutine(context, text, targetLanguage, message)
            }
        }
    }
    
    /**
     * 播放发送者自己的语音识别文本（自动检测语言）
     */
    private fun playSelfVoiceTranscriptText(message: Message) {
        val context = this.context ?: return
        val text = message.voiceTranscript
        
        if (text.isNullOrEmpty()) {
            Log.w("ChatAdapter", "🎵 [Self] 语音识别文本为空，无法播放")
            return
        }
        
        // 检查是否正在播放，支持停止当前播放
        if (XunfeiOnlineTTS.isPlaying()) {
            Log.d("ChatAdapter", "🎵 [Self] 停止当前播放")
            XunfeiOnlineTTS.stopPlaying()
            return
        }
        
        // 自动检测语音识别文本的语言
        val detectedLanguage = detectTextLanguage(text)
        
        Log.d("ChatAdapter", "🎵 [Self] 开始播放语音识别文本: messageId=${message.id}, text=$text, detectedLanguage=$detectedLanguage")
        
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                playSelfVoiceTranscriptCoroutine(context, text, detectedLanguage, message)
            }
        }
    }
    
}
