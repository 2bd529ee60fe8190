package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message

@Suppress("DEPRECATION")
class ChatAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    companion object {
        private const val TAG = "ChatAdapter"
    }
    
    var onResendClickListener: ((Message) -> Unit)? = null
    var onAvatarClickListener: ((String) -> Unit)? = null  // 头像点击监听器
    var onMessageFocus: ((Message) -> Unit)? = null  // 消息聚焦监听器
    var onMessageCopy: ((Message) -> Unit)? = null   // 消息复制监听器
    var onMessageTranslate: ((Message) -> Unit)? = null  // 消息手动翻译监听器
    var onMessageRevoke: ((Message) -> Unit)? = null // 消息撤回/删除
    var onMessageShare: ((Message) -> Unit)? = null // 消息分享
    var onMessageForward: ((Message) -> Unit)? = null // 消息转发
    private var showOriginalContent: Boolean = false  // 是否显示原文
    var onRevokeEditClickListener: ((String) -> Unit)? = null
    
    inner class TextOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        private val tvTranslation: TextView = itemView.findViewById(R.id.tvTranslation)
        private val textTranslation: RelativeLayout = itemView.findViewById(R.id.textTranslation)
        private val ivVoiceIconText: ImageView = itemView.findViewById(R.id.ivVoiceIconText) // 原文播放按钮
        private val ivVoiceIcon: ImageView = itemView.findViewById(R.id.ivVoiceIcon) // 翻译播放按钮
        private val separatorView: View = itemView.findViewById(R.id.fy_zw)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val messageBubble: View = itemView.findViewById(R.id.message_bubble)
        private var boundMessage: Message? = null

        init {
            ivAvatar.setOnClickListener {
                val msg = boundMessage
                if (msg != null) {
                    val senderId = msg.senderId
                    onAvatarClickListener?.invoke(senderId)
                } else {
                    Log.e(TAG, "❌ boundMessage is null!")
                }
            }
        }
        
        fun bind(message: Message) {
            // Set first, because the avatar listener is attached once in init and reads
            // boundMessage at click time. A recycled holder would otherwise report the sender of
            // an earlier message.
            boundMessage = message
            getUserAvatar(message.senderId, ivAvatar)
            val nikeName = itemView.findViewById<TextView>(R.id.nikeName)

            getUserNickname(message.senderId, nikeName)
            // 🔥 动态设置字体大小
            applyFontSize(tvMessage, 16f)
            applyFontSize(tvTranslation, 16f)
            applyFontSize(nikeName, 14f)
            
            // 🔥 智能判断是否有有效翻译
            val hasValidTranslation = !message.translation.isNullOrEmpty() && message.translation != "##SAME_AS_ORIGINAL##"
            
            Log.d(TAG, "🔥🔥🔥 接收方消息翻译检查: messageId=${message.id}, translation='${message.translation}', content='${message.content}', hasTranslation=$hasValidTranslation, showTranslation=$showTranslation")
            
            // 🔥 原文展示控制：
            if (!showOriginalContent && hasValidTranslation) {
                // 模式1：只显示翻译，分隔符也隐藏
                tvMessage.visibility = View.GONE
                // In translation-only mode there is no original text above the translation, so the
                // separator is hidden as well.
                separatorView.visibility = View.GONE
            } else {
                // 模式2：显示原文（包括无翻译的情况）
                applyFirstLineIndent(tvMessage, message.content, !hasValidTranslation)
                tvMessage.visibility = View.VISIBLE
                // 如果有翻译，显示分隔符；没有翻译，隐藏分隔符
                if (hasValidTranslation) {
                    separatorView.visibility = View.VISIBLE
                } else {
                    separatorView.visibility = View.GONE
                }
            }
            
            // 🔥 根据是否有翻译控制 ivVoiceIconText 的显示（当前语言不在排除列表时显示）
            if (hasValidTranslation) {
                // 有翻译的消息只显示翻译音频按钮，隐藏原文音频按钮
                ivVoiceIconText.visibility = View.GONE
            } else {
                // 根据是否有翻译控制原文音频按钮显示：无翻译时显示，有翻译时隐藏
                val languageCode = LanguageUtils.getCurrentSelectedLanguageCode(itemView.context)
                // The same four language codes also gate the translation audio button further
                // down. Change both checks together, or the two buttons will disagree.
                if (languageCode != "mn" && languageCode != "ko" && languageCode != "tr" && languageCode != "bg") {
                    ivVoiceIconText.visibility = View.VISIBLE
                    // The listener is reassigned on every bind so that it captures this message
                    // rather than one the recycled holder showed before.
                    ivVoiceIconText.setOnClickListener {
                        playOriginalTextInternal(message, ivVoiceIconText)
                    }
                    expandTouchArea(ivVoiceIconText, 10)
                } else {
                    ivVoiceIconText.visibility = View.GONE
                }
            }
            
            // 🔥 翻译和翻译音频按钮显示逻辑：优先根据翻译内容有无来显示
            if (hasValidTranslation && showTranslation) {
                // hasValidTranslation already rules out null here. The empty fallback only
                // satisfies the nullable type.
                applyFirstLineIndent(tvTranslation, message.translation ?: "", true)
                // The translation block needs both a usable translation and showTranslation. A
                // translation equal to the "##SAME_AS_ORIGINAL##" marker counts as none.
                textTranslation.visibility = View.VISIBLE
                
                Log.d(TAG, "显示翻译: ${message.translation}")
                
                // 🔥 根据是否有翻译音频控制 ivVoiceIcon 的显示（当前语言不在排除列表时显示）
                val languageCode = LanguageUtils.getCurrentSelectedLanguageCode(itemView.context)
                if (languageCode != "mn" && languageCode != "ko" && languageCode != "tr" && languageCode != "bg") {
                    ivVoiceIcon.visibility = View.VISIBLE
                    ivVoiceIcon.setOnClickListener {
                        playTranslationTextInternal(message, ivVoiceIcon)
                    }
                    expandTouchArea(ivVoiceIcon, 10)
                } else {
                    ivVoiceIcon.visibility = View.GONE
                }
            } else {
                // Both branches set every view's visibility because holders are reused. A branch
                // that skipped one would leave the state from the previous message showing.
                textTranslation.visibility = View.GONE
                ivVoiceIcon.visibility = View.GONE
                Log.d(TAG, "隐藏翻译 (showTranslation=$showTranslation)")
            }
            
            // 长按消息气泡显示操作菜单
            messageBubble.setOnLongClickListener { view ->
                Log.d(TAG, "长按消息气泡，messageBubble位置: x=${messageBubble.x}, y=${messageBubble.y}, " +
                        "width=${messageBubble.width}, height=${messageBubble.height}")
                // 获取 messageBubble 在屏幕上的绝对位置
                val location = IntArray(2)
                // getLocationOnScreen gives absolute screen coordinates, while x and y are
                // relative to the parent. Both are only logged; the popup is positioned from the
                // view itself.
                messageBubble.getLocationOnScreen(location)
                Log.d(TAG, "messageBubble屏幕位置: x=${location[0]}, y=${location[1]}")
                
                val popup = MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus = onMessageFocus,
                    onMessageCopy = onMessageCopy,
                    onMessageTranslate = onMessageTranslate,
                    onMessageRevoke = onMessageRevoke,
                    onMessageShare = onMessageShare,
                    onMessageForward = onMessageForward
                )
                // 使用 messageBubble 作为定位锚点
                popup.show(messageBubble)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }
    
    inner class TextSelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        private val tvTranslation: TextView = itemView.findViewById(R.id.tvTranslation)
        private val textTranslation: RelativeLayout = itemView.findViewById(R.id.textTranslation)
        private val ivVoiceIcon: ImageView = itemView.findViewById(R.id.ivVoiceIcon)
        private val separatorView: View = itemView.findViewById(R.id.fy_zw)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val ivSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)
        fun bind(message: Message) {
            getUserAvatar(message.senderId, ivAvatar)
            tvMessage.text = message.content
            tvMessage.visibility = View.VISIBLE
            // 动态设置字体大小
            applyFontSize(tvMessage, 16f)
            applyFontSize(tvTranslation, 16f)
            
            // 显示/隐藏发送失败标识
            if (message.status == 2) {
                ivSendFailed.visibility = View.VISIBLE
            } else {
                ivSendFailed.visibility = View.GONE
            }
            ivSendFailed.setOnClickListener {
                // 点击重新发送
                onResendClickListener?.invoke(message)
            }
            
            // 发送方消息：只在手动翻译时显示翻译内容
            val hasTranslation = !message.translation.isNullOrEmpty()
            // Unlike received messages, the sender side shows a translation only for manual
            // translations and does not check the same-as-original marker.
            if (message.isManualTranslation && hasTranslation) {
                tvTranslation.text = message.translation
                textTranslation.visibility = View.VISIBLE
                separatorView.visibility = View.VISIBLE
                Log.d(TAG, "发送方消息: 显示原文和手动翻译")
            } else {
                textTranslation.visibility = View.GONE
                separatorView.visibility = View.GONE
                Log.d(TAG, "发送方消息: 只显示原文，隐藏翻译")
            }

            itemView.setOnLongClickListener { view ->
                val popup = MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus = onMessageFocus,
                    onMessageCopy = onMessageCopy,
                    onMessageTranslate = onMessageTranslate,
                    onMessageRevoke = onMessageRevoke,
                    onMessageShare = onMessageShare,
                    onMessageForward = onMessageForward
                )
                // Here the popup is anchored to the whole row, whereas received messages anchor it
                // to the bubble.
                popup.show(itemView)
                true
            }
        }
    }
    
    inner class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTimeStamp: TextView = itemView.findViewById(R.id.tvTimeStamp)
        
        fun bind(message: Message) {
            // 🔥 动态设置字体大小
            applyFontSize(tvTimeStamp, 12f)
            
            tvTimeStamp.text = formatFullTime(message.timestamp)
            
            // 让时间行占满整行宽度
            val isFullSpan = (itemView.layoutParams as? RecyclerView.LayoutParams)?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
            // Reassigning the params makes the row lay out again with the new match-parent width.
            itemView.layoutParams = isFullSpan
        }
    }
    
    inner class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTips: TextView = itemView.findViewById(R.id.tvTips)
        var onRevokeEditClickListener: ((String) -> Unit)? = null
        
        fun bind(message: Message) {
            // 🔥 动态设置字体大小
            applyFontSize(tvTips, 14f)
            // 🔥 撤回重新编辑特殊标记
            val REVOKE_EDIT_SIG = itemView.context.getString(R.string.chat_revoke_re_edit)
            // A re-edit link is offered only when the message keeps revokedContent and its text
            // contains the localized re-edit label.
            if (message.revokedContent != null && message.content.contains(REVOKE_EDIT_SIG)) {
                // 判断消息是否在撤回的2分钟之内
                val isMessageInTime = (System.currentTimeMillis() / 1000) - message.timestamp <= 120

                Log.e(TAG, "bind=================================================: ${(System.currentTimeMillis() / 1000) - message.timestamp} ++++++++++++++++++++++++++ $isMessageInTime")

                // message.timestamp is compared in seconds. For a timestamp of 1000 and a current
                // time of 1100 s, the difference is 100 ≤ 120, so the link appears. From 1121 s
                // on, plain text is shown instead.
                if (isMessageInTime) {
                    // 添加空格
                    val newText = message.content.replace(" $REVOKE_EDIT_SIG", "") + " $REVOKE_EDIT_SIG"
                    // 创建SpannableString用于设置特殊样式
                    val spannableString = SpannableString(newText)
                    // Every " label" is stripped and one is appended, so the text ends with
                    // exactly one spaced label. indexOf takes the first match, which is that
                    // appended copy unless the label also occurs earlier without a leading space.
                    val revokeEditStartIndex = newText.indexOf(REVOKE_EDIT_SIG)
                    val revokeEditEndIndex = revokeEditStartIndex + REVOKE_EDIT_SIG.length

                    // 设置文本颜色为蓝色（#5179FF）
                    val blueColor = try {
                        // If the color resource lookup throws, the literal parsed below yields the
                        // same blue.
                        itemView.context.getColor(R.color.color_5179FF)
                    } catch (e: Exception) {
                        Color.parseColor("#5179FF")
                    }
                    spannableString.setSpan(
                        ForegroundColorSpan(blueColor),
                        revokeEditStartIndex,
                        revokeEditEndIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // 添加点击事件
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Qualified with this@ChatAdapter so the adapter's listener is called,
                            // not the holder's property of the same name. message.id is the one
                            // captured at bind.
                            this@ChatAdapter.onRevokeEditClickListener?.invoke(message.id)
                        }
                    }
                    spannableString.setSpan(clickableSpan, revokeEditStartIndex, revokeEditEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    tvTips.text = spannableString
                    // A ClickableSpan receives taps only while the TextView uses
                    // LinkMovementMethod.
                    tvTips.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    // 移除空格
                    val newText = message.content.replace(" $REVOKE_EDIT_SIG", "")
                    tvTips.text = newText
                    // The method is reset because the recycled view may still carry the link
                    // movement from an earlier tip.
                    tvTips.movementMethod = null
                }
            } else {
                // 提示消息内容
                tvTips.text = message.content
                tvTips.movementMethod = null
            }
        }
    }
    
}
