package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.widget.LineWaveVoiceView

/**
 * 聊天消息适配器
 */
class ChatAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    companion object {
        private const val TAG = "ChatAdapter"
    }

    private var showOriginalContent = true // 默认显示原始内容
    /**
     * Read at bind time, so changing it affects only rows bound afterwards.
     */
    var showTranslation = true // 默认显示翻译内容
    
    // 消息列表，Adapter内部缓存
    private var messages = mutableListOf<Message>()

    // 消息ID对应的下载状态
    private val downloadingStates: MutableMap<String, Boolean> = mutableMapOf()
    // 正在播放的消息ID
    private var playingMessageId: String? = null
    
    // 长按消息菜单相关回调
    var onMessageFocus: ((Message) -> Unit)? = null
    var onMessageCopy: ((Message) -> Unit)? = null
    var onMessageTranslate: ((Message) -> Unit)? = null
    var onMessageRevoke: ((Message) -> Unit)? = null
    var onMessageShare: ((Message) -> Unit)? = null
    var onMessageForward: ((Message) -> Unit)? = null

    var onPlayAudio: ((Message) -> Unit)? = null

    // 重新发送点击事件监听器
    var onResendClickListener: ((Message) -> Unit)? = null

    // 设置显示/隐藏原文
    fun setShowOriginalContent(show: Boolean) {
        // No notify is issued here. The change shows only when rows are rebound.
        showOriginalContent = show
    }
    
    /**
     * 设置复制回调
     */
    fun setOnMessageCopyListener(listener: ((Message) -> Unit)?) {
        onMessageCopy = listener
    }

    fun setOnPlayAudioListener(listener: ((Message) -> Unit)?) {
        onPlayAudio = listener
    }
    
    // 语音消息发送状态追踪
    private val sendingVoiceMessageIds = mutableSetOf<String>()
    
    // 设置语音消息发送状态
    fun setVoiceMessageSending(messageId: String, isSending: Boolean) {
        // Ids are kept in a set, so marking the same id twice has no extra effect. Removing an id
        // that was never added does nothing.
        if (isSending) {
            sendingVoiceMessageIds.add(messageId)
            Log.d(TAG, "✅ 标记语音消息为发送中: id=$messageId")
        } else {
            sendingVoiceMessageIds.remove(messageId)
            Log.d(TAG, "❌ 取消标记语音消息发送中: id=$messageId")
        }
        
        // 查找当前消息在列表中的位置，并更新UI
        val position = messages.indexOfFirst { it.id == messageId }
        // When the id is not in the list, the set is still updated but nothing is redrawn.
        if (position != -1) {
            notifyItemChanged(position)
        }
    }
    
    // 检查语音消息是否正在发送
    fun isVoiceMessageSending(messageId: String): Boolean {
        return sendingVoiceMessageIds.contains(messageId)
    }
    
    // 检查语音消息是否正在播放
    private fun isVoiceMessagePlaying(messageId: String): Boolean {
        return playingMessageId == messageId
    }
    
    // 展开按钮的触摸区域
    private fun expandTouchArea(view: View, extraDp: Int) {
        // This is posted so it runs after layout, when getHitRect returns real bounds. A parent
        // holds a single TouchDelegate, so setting it replaces any delegate set before.
        view.post {
            val parent = view.parent as? View ?: return@post
            val extraPx = extraDp.dpToPx(view.context)
            val rect = Rect()
            view.getHitRect(rect)

            // The hit rect grows by extraPx on every side. With 10 dp at density 3.0 that is 30 px
            // each way, adding 60 px to both width and height.
            rect.left -= extraPx
            rect.right += extraPx
            rect.top -= extraPx
            rect.bottom += extraPx

            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    fun Int.dpToPx(context: Context): Int {
        // toInt truncates toward zero. 10 dp at density 2.625 gives 26.25, which becomes 26 px.
        return (this * context.resources.displayMetrics.density).toInt()
    }

    /**
     * 语音消息状态更新载荷
     */
    data class VoiceStatusPayload(val status: String)

    /**
     * 用户发送的语音消息 ViewHolder
     */
    inner class VoiceSelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)  // 语音时长
        private val ivVoiceIcon: ImageView = itemView.findViewById(R.id.ivVoiceIcon)  // 语音图标
        private val voiceLayout: View = itemView.findViewById(R.id.voiceLayout)  // 语音消息主容器
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)  // 用户头像
        private val tvVoiceTranscript: TextView = itemView.findViewById(R.id.tvVoiceTranscript)
        private val ivVoiceVoiceIcon: ImageView = itemView.findViewById(R.id.ivVoiceVoiceIcon)
        private val textTranslation: RelativeLayout = itemView.findViewById(R.id.textTranslation)
        private val sendingProgressBar: ProgressBar = itemView.findViewById(R.id.sendingProgressBar)
        // 引用发送状态文本框
        val tvSendingStatus: TextView = itemView.findViewById(R.id.tvSendingStatus)
        private val voiceWaveView: LineWaveVoiceView = itemView.findViewById(R.id.voiceWaveView)
        private val voiceSpacer: View = itemView.findViewById(R.id.fy_zw)
        /**
         * Nullable, so this layout may omit the view. Every use goes through ?.
         */
        private val progressDownload: android.widget.ProgressBar? = itemView.findViewById(R.id.progressDownload)
        private val ivSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)

        fun bind(message: Message) {
            // 设置语音时长显示
            tvDuration.text = "${message.mediaDuration ?: 0}\""
            
            // 加载用户头像
            getUserAvatar(message.senderId, ivAvatar)
            
            // 应用字体大小
            applyFontSize(tvDuration, 12f)
            applyFontSize(tvVoiceTranscript, 16f)
            applyFontSize(tvSendingStatus, 12f)

            // 设置语音转文字点击事件
            ivVoiceVoiceIcon.setOnClickListener {
                Log.d(TAG, "🎵 [Self] VoiceSelf ivVoiceVoiceIcon 被点击: messageId=${message.id}, voiceTranscript=${message.voiceTranscript}, visibility=${ivVoiceVoiceIcon.visibility}")
                playSelfVoiceTranscriptText(message)
            }
            expandTouchArea(ivVoiceVoiceIcon, 10) // 增大点击区域
            
            Log.d(TAG, "绑定语音消息(自己): id=${message.id}, " +
                    "status=${message.status}, " +
                    "mediaPath=${message.mediaPath}, " +
                    "voiceTranscript=${message.voiceTranscript}"
            )
            
            // 首先判断消息是否正在发送
            val isSending = isVoiceMessageSending(message.id)
            
            // 判断消息是否正在播放
            val isPlaying = isVoiceMessagePlaying(message.id)

            // 判断是否正在下载
            val isDownloading = downloadingStates[message.id] == true
            
            // isDownloading is true only for an explicit true entry. A missing id counts as not
            // downloading.
            Log.d(TAG, "语音消息状态: id=${message.id}, 发送中=$isSending, 播放中=$isPlaying, 下载中=$isDownloading, status=${message.status}")
            
            // 处理消息发送失败的情况（status 为 2 表示发送失败）
            if (message.status == 2) {
                // Every branch sets all five state views and the wave. A recycled holder must not
                // keep the state of the row it showed before.
                ivVoiceIcon.visibility = View.GONE
                sendingProgressBar.visibility = View.GONE
                tvSendingStatus.visibility = View.GONE
                progressDownload?.visibility = View.GONE
                ivSendFailed.visibility = View.VISIBLE
                voiceWaveView.stopRecord()

                // The resend listener is set only in the failed branch. The icon is GONE in every
                // other branch.
                ivSendFailed.setOnClickListener {
                    onResendClickListener?.invoke(message)
                }
                Log.d(TAG, "显示失败状态: id=${message.id}")
            } else if (isSending) {
                // 显示发送状态
                ivVoiceIcon.visibility = View.GONE
                sendingProgressBar.visibility = View.VISIBLE
                tvSendingStatus.visibility = View.VISIBLE
                progressDownload?.visibility = View.GONE
                ivSendFailed.visibility = View.GONE
                // The wave animates both while sending and while playing, and is stopped in every
                // other state.
                voiceWaveView.startRecord()
                Log.d(TAG, "显示发送状态: id=${message.id}")
            } else if (isDownloading) {
                // 显示下载状态
                ivVoiceIcon.visibility = View.GONE
                sendingProgressBar.visibility = View.GONE
                tvSendingStatus.visibility = View.GONE
                progressDownload?.visibility = View.VISIBLE
                ivSendFailed.visibility = View.GONE
                voiceWaveView.stopRecord()
                Log.d(TAG, "显示下载状态: id=${message.id}")
            } else if (isPlaying) {
                // 显示播放状态
                ivVoiceIcon.visibility = View.VISIBLE
                sendingProgressBar.visibility = View.GONE
                tvSendingStatus.visibility = View.GONE
                progressDownload?.visibility = View.GONE
                ivSendFailed.visibility = View.GONE
                voiceWaveView.startRecord()
                Log.d(TAG, "显示播放状态: id=${message.id}")
            } else {
                // 正常显示播放按钮
                ivVoiceIcon.visibility = View.VISIBLE
                sendingProgressBar.visibility = View.GONE
                tvSendingStatus.visibility = View.GONE
                progressDownload?.visibility = View.GONE
                ivSendFailed.visibility = View.GONE
                voiceWaveView.stopRecord()
                Log.d(TAG, "显示待播放状态: id=${message.id}")
            }
            
            // 播放按钮点击事件 (只在未发送、未失败时可用)
            ivVoiceIcon.setOnClickListener {
                // isSending is read once at bind time. The click uses that value until the row is
                // rebound, for example by the notifyItemChanged in setVoiceMessageSending.
                if (!isSending && message.status != 2) {
                    Log.d(TAG, "点击播放语音: id=${message.id}")
                    onPlayAudio?.invoke(message)
                } else {
                    Log.d(TAG, "消息正在发送中或已失败，忽略点击: id=${message.id}")
                }
            }
            
            // 在语音消息主容器中也添加点击事件 (只在未发送、未失败时可用)
            voiceLayout.setOnClickListener {
                if (!isSending && message.status != 2) {
                    Log.d(TAG, "点击语音气泡播放语音: id=${message.id}")
                    onPlayAudio?.invoke(message)
                } else {
                    Log.d(TAG, "消息正在发送中或已失败，忽略点击: id=${message.id}")
                }
            }

            // 控制音频时长区域的显示
            // 当有文字内容且原文按钮为隐藏时，应该隐藏语音控件
            Log.d(TAG, "语音消息显示控制(自己): messageId=${message.id}, showOriginalContent=$showOriginalContent, showTranslation=$showTranslation")
            
            // 检查是否有文字内容
            val hasTranslationText = !message.translation.isNullOrEmpty() 
                && message.translation != "##SAME_AS_ORIGINAL##" 
                && message.translation != message.voiceTranscript
            val hasVoiceTranscript = !message.voiceTranscript.isNullOrEmpty()
            val hasTextContent = hasTranslationText || hasVoiceTranscript
            
            // 有文字内容时只在显示原文时才显示语音控件
            // 没有文字内容时，始终显示语音控件
            val shouldShowVoiceControls = if (hasTextContent) {
                // 有文字内容时，只根据原文按钮状态来决定
                showOriginalContent
            } else {
                // 没有文字内容时，显示语音控件
                true
            }

            // 显示翻译或语音转写文字
            if (hasTextContent && showTranslation) {
                // The translation wins over the transcript when both exist.
                val displayText = if (hasTranslationText) {
                    message.translation
                } else {
                    message.voiceTranscript ?: message.cloudCustomData
                }
                tvVoiceTranscript.text = displayText
                textTranslation.visibility = View.VISIBLE
                Log.d(TAG, "显示语音文字内容(自己): $displayText")
            } else {
                textTranslation.visibility = View.GONE
                Log.d(TAG, "隐藏语音文字内容(自己) (showTranslation=$showTranslation)")
            }
            
            // This is decided separately from the text block above, so the text and the voice
            // controls can each be shown or hidden on their own.
            if (shouldShowVoiceControls) { 
                voiceLayout.visibility = View.VISIBLE
                voiceSpacer.visibility = View.VISIBLE
                Log.d(TAG, "显示语音控件(自己) (showOriginalContent=$showOriginalContent, hasTextContent=$hasTextContent)")
            } else { 
                voiceLayout.visibility = View.GONE
                voiceSpacer.visibility = View.GONE
                Log.d(TAG, "隐藏语音控件(自己) (因为有文字内容且原文控制为隐藏)")
            }
                
            // 设置长按消息菜单 (使用变量避免重复)
            val menuListener = View.OnLongClickListener {
                val context = itemView.context
                MessageOptionsPopup(
                    context,
                    message,
                    onMessageFocus,
                    onMessageCopy,
                    onMessageTranslate,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                ).show(voiceLayout) // Anchor to voiceLayout
                true
            }
            voiceLayout.setOnLongClickListener(menuListener)
            itemView.setOnLongClickListener(menuListener)
            textTranslation.setOnLongClickListener(menuListener)
        }
    }

}
