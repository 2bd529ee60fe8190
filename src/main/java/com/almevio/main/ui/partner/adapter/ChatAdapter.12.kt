package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.widget.LineWaveVoiceView

class ChatAdapter(
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 长按回调
    var onMessageFocus: ((Message) -> Unit)? = null
    var onMessageCopy: ((Message) -> Unit)? = null
    var onMessageTranslate: ((Message) -> Unit)? = null
    var onMessageRevoke: ((Message) -> Unit)? = null
    var onMessageShare: ((Message) -> Unit)? = null
    var onMessageForward: ((Message) -> Unit)? = null
    // 点击头像回调
    var onAvatarClickListener: ((String) -> Unit)? = null
    // 语音播放
    var onPlayAudio: ((Message) -> Unit)? = null

    // 状态字段
    private lateinit var downloadingStates: Map<String, Boolean>
    /**
     * With the default false, text is preferred and the voice controls appear only when there is
     * no text.
     */
    private var showOriginalContent: Boolean = false

    private lateinit var context: Context

    // 他人消息 ViewHolder（左侧，接收的消息）
    inner class VoiceOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
        private val ivVoiceIcon: ImageView = itemView.findViewById(R.id.ivVoiceIcon) // 播放按钮
        private val voiceLayout: View =
            itemView.findViewById(R.id.voiceLayout) // 整个左下角语音尺子区域（播放整个语音）
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)

        private val tvVoiceTranscript: TextView =
            itemView.findViewById<TextView>(R.id.tvVoiceTranscript) // 左：语音转录文本
        private val textTranslation: RelativeLayout =
            itemView.findViewById(R.id.textTranslation) // 右：翻译区域
        private val ivVoiceVoiceIcon: ImageView =
            itemView.findViewById(R.id.ivVoiceVoiceIcon) // 播放翻译语音图标
        private val voiceWaveView: LineWaveVoiceView =
            itemView.findViewById(R.id.voiceWaveView)    // 波形

        // 分隔线
        private val separatorView: View = itemView.findViewById(R.id.fy_zw)

        /**
         * Nullable because the layout may lack this view; every use goes through a safe call.
         */
        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)

        // 保存当前绑定的消息对象，用于点击事件
        private var boundMessage: Message? = null

        init {
            // 设置头像点击监听器
            ivAvatar.setOnClickListener {
                // The message is read at click time, so a recycled holder reports the message
                // bound most recently, not the one present when init ran.
                boundMessage?.let { message ->
                    Log.d(
                        "ChatAdapter",
                        "语音消息头像点击：userId=${message.senderId}, messageId=${message.id}"
                    )
                    onAvatarClickListener?.invoke(message.senderId)
                }
            }
        }

        /**
         * Every visibility and listener is set here on each call, so nothing from a message
         * previously bound to this recycled holder carries over. downloadingStates must be
         * assigned before the first bind, or reading it throws.
         */
        fun bind(message: Message) {
            // 保存当前消息对象，用于头像点击事件
            boundMessage = message

            // 0. 时长
            tvDuration.text = "${message.mediaDuration ?: 0}\""

            // 加载头像
            getUserAvatar(message.senderId, ivAvatar)

            applyFontSize(tvDuration, 12f)
            applyFontSize(tvVoiceTranscript, 16f)
            applyFontSize(itemView.findViewById(R.id.nikeName), 14f)

            // Listeners are replaced on each bind and capture this call's message.
            ivVoiceVoiceIcon.setOnClickListener {
                Log.d("ChatAdapter", "🎵 ivVoiceVoiceIcon 被点击(他人): messageId=${message.id}, translation=${message.translation}, visibility=${ivVoiceVoiceIcon.visibility}")
                playTranslationTextInternal(message, ivVoiceVoiceIcon)
            }

            // 调试日志：记录消息对象信息
            Log.d(
                "ChatAdapter",
                "绑定语音消息(他人): id=${message.id}, mediaPath=${message.mediaPath}, voiceTranscript=${message.voiceTranscript}, cloudCustomData=${message.cloudCustomData}, translation=${message.translation}"
            )

            // 1. 是否正在播放
            val playing = isVoiceMessagePlaying(message.id)
            // 2. 下载状态
            val isDownloading: Boolean = downloadingStates[message.id] == true

            // === 状态机（注意优先级和字段类型） ===
            voiceWaveView.setAlignToStart(true)
            // Branch order sets priority: a message that is both downloading and playing shows the
            // progress bar, not the play state.
            when {
                isDownloading -> {
                    ivVoiceIcon.visibility = View.GONE
                    progressDownload?.visibility = View.VISIBLE
                    voiceWaveView.stopRecord()  // 暂停波形动画
                    Log.d("ChatAdapter", "显示下载状态(他人): id=${message.id}")
                }

                playing -> {
                    ivVoiceIcon.visibility = View.VISIBLE
                    progressDownload?.visibility = View.GONE
                    voiceWaveView.startRecord() // 开始波形动画
                    Log.d("ChatAdapter", "显示播放状态(他人): id=${message.id}")
                }

                else -> {
                    // Idle and playing differ only in the wave animation; both keep the play icon
                    // visible.
                    ivVoiceIcon.visibility = View.VISIBLE
                    progressDownload?.visibility = View.GONE
                    voiceWaveView.stopRecord()  // 停止波形动画
                    Log.d("ChatAdapter", "显示待播放状态(他人): id=${message.id}")
                }
            }

            // 设置图标点击事件
            ivVoiceIcon.setOnClickListener {
                Log.d("ChatAdapter", "点击播放按钮(他人): id=${message.id}")
                onPlayAudio?.invoke(message)
            }

            // 设置波形点击事件
            voiceLayout.setOnClickListener {
                Log.d("ChatAdapter", "点击语音气泡(他人): id=${message.id}")
                onPlayAudio?.invoke(message)
            }

            Log.d(
                "ChatAdapter",
                "语音消息显示控制: messageId=${message.id}, showOriginalContent=$showOriginalContent, showTranslation=$showTranslation"
            )

            // 优先显示翻译，如果没有翻译则显示原文
            val hasTranslation =
                !message.translation.isNullOrEmpty() && message.translation != "##SAME_AS_ORIGINAL##" && message.translation != message.voiceTranscript

            // 对于语音消息，根据 showOriginalContent 控制语音消息的显示，与文字消息保持一致
            // showOriginalContent = true: 显示语音消息（语音播放功能）
            // showOriginalContent = false: 隐藏语音消息（优先显示文字内容）
            val hasTextContent = hasTranslation || !message.voiceTranscript.isNullOrEmpty()
            // Voice shows when the original is requested or there is no text to fall back on. With
            // showOriginalContent false and a non-empty transcript, shouldShowVoice is false and
            // only text is shown.
            val shouldShowVoice = showOriginalContent || !hasTextContent

            // 绑定翻译 UI - 显示整个语音文字内容（仅当有文字内容且全局 showTranslation 开启时）
            if (hasTextContent && showTranslation) {
                // hasTranslation already excludes the same-as-original marker and a translation
                // equal to the transcript, so those cases show the transcript instead.
                val textToShow: String? =
                    if (hasTranslation) message.translation else message.voiceTranscript

                // 应用首行缩进
                applyFirstLineIndent(tvVoiceTranscript, textToShow ?: "")

                // This and the separator are written again by the voice block below, which can
                // override them.
                textTranslation.visibility = View.VISIBLE // 始终显示文字部分（当显示翻译时）
                // 显示播放翻译语音按钮
                ivVoiceVoiceIcon.visibility = View.VISIBLE
                // 显示分隔线
                separatorView.visibility = View.VISIBLE
                Log.d("ChatAdapter", "显示语音文字内容: $textToShow")
            } else {
                textTranslation.visibility = View.GONE
                separatorView.visibility = View.GONE
                ivVoiceVoiceIcon.visibility = View.GONE // 隐藏播放翻译语音按钮
                Log.d("ChatAdapter", "隐藏语音文字内容 (showTranslation=$showTranslation)")
            }

            if (shouldShowVoice) {
                // 显示语音消息（showOriginalContent = true，或者没有文字内容时）
                voiceLayout.visibility = View.VISIBLE
                // This runs after the text block, so the voice decision has the last word on the
                // separator. With text shown and voice hidden, the separator ends up GONE.
                separatorView.visibility = View.VISIBLE
                Log.d(
                    "ChatAdapter",
                    "显示语音控件 (showOriginalContent=$showOriginalContent, hasTextContent=$hasTextContent)"
                )
            } else {
                // 隐藏语音消息（showOriginalContent = false 且有文字内容，优先显示文字）
                voiceLayout.visibility = View.GONE
                separatorView.visibility = View.GONE
                Log.d("ChatAdapter", "隐藏语音控件 (因为有文字内容且原文控制为隐藏)")
            }

            // 长按进入删除，复制，等操作
            // 长按事件：同时监听 itemView、voiceLayout 和 textTranslation
            val longClickListener = View.OnLongClickListener { v ->
                val bubbleContext: Context = itemView.context
                // Callbacks are read when the long press happens, so handlers assigned after
                // binding are still used.
                MessageOptionsPopup(
                    bubbleContext,
                    message,
                    onMessageFocus,
                    onMessageCopy,
                    onMessageTranslate,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                )
                    .show(voiceLayout)
                // Returning true consumes the long press, so no click follows it.
                true
            }

            // 给 voiceLayout 设置长按监听
            voiceLayout.setOnLongClickListener(longClickListener)

            // 给 itemView 也设置长按监听
            itemView.setOnLongClickListener(longClickListener)

            // 给 textTranslation 也设置长按监听
            textTranslation.setOnLongClickListener(longClickListener)


        }

    }

}
