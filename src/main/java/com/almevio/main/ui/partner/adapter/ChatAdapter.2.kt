package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.util.Log
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONObject

class ChatAdapter(
    private val myHeadImg: String,
    internal val partnerHeadImg: String,
    private val isGroupChat: Boolean,  // ✅ 是否为群聊
    private val context: Context?,
    private val messages: MutableList<Message>,
    private val avatarCache: MutableMap<String, String>,
    private val playingAnimations: MutableMap<ImageView, AnimationDrawable>,
    private val animHandler: Handler,
    private val voiceSendingMessageIds: MutableSet<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onPlayAudio: ((Message) -> Unit)? = null

    var onTTSPlayStarted: ((messageId: String) -> Unit)? = null

    var onTTSPlayCompleted: (() -> Unit)? = null

    // ✅ 当前正在播放的消息ID
    private var currentPlayingMessageId: String? = null

    // ✅ 字体大小偏移量
    private var fontOffset = 0f

    // ✅ VIP是否已过期
    private var isVipExpired = false

    // ✅ 群组信息
    private var defaultGroupId: String? = null
    private var defaultGroupName: String? = null
    private var defaultGroupHead: String? = null

    // ✅ 群组是否解散或被踢出
    private var isGroupDisbandedOrKicked = false

    /** 群解散或被踢出时调用，并刷新列表 */
    fun setGroupDisbandedOrKicked(isDisbandedOrKicked: Boolean) {
        // Every row may depend on this flag, so all items are rebound.
        isGroupDisbandedOrKicked = isDisbandedOrKicked
        notifyDataSetChanged()
    }

    /**
     * This does not notify, so rows already bound keep the old group values until they are
     * rebound.
     */
    fun setGroupInfo(groupId: String?, groupName: String?, groupHead: String?) {
        defaultGroupId = groupId
        defaultGroupName = groupName
        defaultGroupHead = groupHead
    }

    /**
     * Every row may depend on the VIP state, so all items are rebound.
     */
    fun setVipExpired(expired: Boolean) {
        isVipExpired = expired
        // ⚠️ 通知所有item更新
        notifyDataSetChanged()
    }

    companion object

    /**
     * ✅ 停止指定ImageView的播放动画
     */
    internal fun stopPlayAnimation(ivPlay: ImageView) {
        try {
            playingAnimations[ivPlay]?.let { animation ->
                if (animation.isRunning) {
                    animation.stop()
                }
                // The entry is removed even when the animation had already stopped, so the map
                // only holds views still being tracked.
                playingAnimations.remove(ivPlay)
            }
            // ✅ 恢复为fy2图标
            ivPlay.setImageResource(R.drawable.icon_bofang_fy2)
        } catch (e: Exception) {
            Log.e("ChatAdapter", "停止动画失败: ${e.message}")
        }
    }

    /**
     * ✅ 停止所有播放动画
     */
    internal fun stopAllPlayAnimations() {
        try {
            // Entries are not removed inside forEach. The whole map is cleared afterwards instead.
            playingAnimations.forEach { (view, anim) ->
                if (anim.isRunning) {
                    anim.stop()
                }
                // ✅ 恢复为fy2图标
                view.setImageResource(R.drawable.icon_bofang_fy2)
            }
            playingAnimations.clear()
            // null removes every pending callback and message on the shared handler, not only
            // animation ones.
            animHandler.removeCallbacksAndMessages(null)
            Log.d("ChatAdapter", "停止所有动画")
        } catch (e: Exception) {
            Log.e("ChatAdapter", "停止所有动画失败: ${e.message}")
        }
    }

    /**
     * 通过父布局的 TouchDelegate 向四周扩大 view 的点击区域（单位 dp）
     */
    private fun expandTouchArea(view: View, extraDp: Int = 10) {
        // Without a View parent nothing is expanded. The post defers the work until after layout,
        // so getHitRect sees real bounds. A parent holds one TouchDelegate, so a later call on a
        // sibling replaces this one. For example, 10dp at density 3.0 widens each side by 30px.
        val parent = view.parent as? View ?: return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            val extraPx = (extraDp * view.context.resources.displayMetrics.density).toInt()
            rect.top -= extraPx
            rect.left -= extraPx
            rect.right += extraPx
            rect.bottom += extraPx
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /**
     * ✅ 获取用户头像（从avatarCache或使用默认头像）
     */
    private fun getUserAvatar(userId: String, imageView: ImageView) {
        val currentUserId = UserServiceProvider.getUserInfo()?.uid ?: ""

        if (userId == currentUserId) {
            // 自己的头像（使用myHeadImg）
            val nickname = UserServiceProvider.getUserInfo()?.nickname ?: userId
            imageView.loadUserAvatar(myHeadImg, nickname)
        } else {
            // 对方的头像
            if (isGroupChat) {
                // ✅ 群聊：从avatarCache获取头像，如果没有则从IM SDK异步获取
                val cachedAvatar = avatarCache[userId]
                if (cachedAvatar != null) {
                    val nickname = TencentIMManager.getInstance().getCachedNickname(userId)
                    imageView.loadUserAvatar(cachedAvatar, nickname ?: userId)
                } else {
                    // 先用默认头像占位
                    imageView.loadUserAvatar("", userId)

                    // 从IM SDK异步获取用户信息
                    V2TIMManager.getInstance().getUsersInfo(listOf(userId), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                        override fun onSuccess(userInfos: List<V2TIMUserFullInfo>?) {
                            try {
                                val userInfo = userInfos?.firstOrNull()
                                // Falls back to the IM userID when the nickname is null or empty.
                                val nickname = if (userInfo?.nickName.isNullOrEmpty()) {
                                    userInfo?.userID
                                } else {
                                    userInfo?.nickName
                                }

                                // 缓存昵称
                                if (!nickname.isNullOrEmpty()) {
                                    // The !! cannot fail here: a non-empty nickname can only come
                                    // from userInfo, so userInfo is non-null.
                                    TencentIMManager.getInstance().cacheNickname(userInfo!!.userID, nickname)
                                }

                                val avatarUrl = userInfo?.faceUrl ?: ""
                                if (avatarUrl.isNotEmpty()) {
                                    // Only non-empty URLs are cached, so a user without a face URL
                                    // is requested again on every bind.
                                    avatarCache[userId] = avatarUrl
                                }

                                // post runs the load on the view's UI thread, whichever thread
                                // delivers the callback.
                                imageView.post {
                                    imageView.loadUserAvatar(avatarUrl, nickname ?: userId)
                                }
                            } catch (e: Exception) {
                                Log.w("ChatAdapter", "获取用户信息回调处理失败: ${e.message}")
                            }
                        }

                        override fun onError(code: Int, desc: String?) {
                            // 获取失败时，使用默认头像（已初始化）
                        }
                    })
                }
            } else {
                // 单聊：使用对方头像
                val cachedNickname = TencentIMManager.getInstance().getCachedNickname(userId)
                imageView.loadUserAvatar(partnerHeadImg, cachedNickname ?: userId)
            }
        }
    }

    /**
     * ✅ 获取用户昵称并显示在 TextView 上（与头像分开获取）
     */
    private fun getUserNickname(userId: String?, nameView: TextView?) {
        if (nameView == null || userId.isNullOrEmpty()) return
        try {
            val currentUserId = UserServiceProvider.getUserInfo()?.uid ?: ""
            // Names are shown only for other members in a group chat. One-to-one chats and own
            // messages hide the name view.
            if (!isGroupChat || userId == currentUserId) {
                nameView.visibility = View.GONE
                return
            }

            // 先从缓存获取
            val cachedNickname = TencentIMManager.getInstance().getCachedNickname(userId)
            if (!cachedNickname.isNullOrEmpty()) {
                nameView.text = cachedNickname
                nameView.visibility = View.VISIBLE
            } else {
                // 缓存未命中时先隐藏，待IM SDK异步获取后显示
                nameView.visibility = View.GONE
                V2TIMManager.getInstance().getUsersInfo(listOf(userId), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                    override fun onSuccess(userInfos: List<V2TIMUserFullInfo>?) {
                        try {
                            val userInfo = userInfos?.firstOrNull()
                            val nickname = if (userInfo?.nickName.isNullOrEmpty()) {
                                userInfo?.userID
                            } else {
                                userInfo?.nickName
                            }

                            // An empty result leaves the view hidden and caches nothing.
                            if (!nickname.isNullOrEmpty()) {
                                TencentIMManager.getInstance().cacheNickname(userInfo!!.userID, nickname)

                                nameView.post {
                                    nameView.text = nickname
                                    nameView.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            Log.w("ChatAdapter", "获取昵称回调处理失败: ${e.message}")
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        // 获取失败时保持隐藏
                    }
                })
            }
        } catch (e: Exception) {
            Log.w("ChatAdapter", "getUserNickname failed: ${e.message}")
        }
    }

    /**
     * ✅ 加载头像（旧方法，已弃用）
     */
    @Deprecated("使用 loadUserAvatar 扩展函数替代")
    private fun loadAvatar(imageView: ImageView, avatarUrl: String) {
        imageView.loadUserAvatar(avatarUrl, "")
    }

    /**
     * ✅ 提取智能代付通知类型
     * 没有type字段或解析失败时默认为1
     *
     * @param message 消息对象
     * @return 通知类型
     */
    private fun getAgentPayNotifyType(message: Message): Int {
        return try {
            val json = JSONObject(message.content)
            // A missing or non-integer type yields 1, the same as unparseable content.
            json.optInt("type", 1)  // 默认为1
        } catch (e: Exception) {
            Log.e("ChatAdapter", "解析代付通知type失败: ${e.message}")
            1  // 解析失败默认为1
        }
    }

    /**
     * ✅ 提取管理员续费通知类型
     * 没有type字段或解析失败时默认为2
     *
     * @param message 消息对象
     * @return 通知类型
     */
    private fun getAdminRenewNotifyType(message: Message): Int {
        return try {
            val json = JSONObject(message.content)
            // A missing or non-integer type yields 2, the same as unparseable content.
            json.optInt("type", 2)  // 默认为2
        } catch (e: Exception) {
            Log.e("ChatAdapter", "解析管理员续费通知type失败: ${e.message}")
            2  // 解析失败默认为2
        }
    }

    /**
     * ✅ 更新聊天字体大小并刷新列表
     */
    fun updateFontSize(context: Context) {
        fontOffset = FontSizeManager.getFontOffset(context)
        notifyDataSetChanged()
    }

    /**
     * ✅ 应用字体大小到TextView
     *
     * @param textView 要设置字体大小的TextView
     * @param baseSize 基准字体大小（sp）
     */
    fun applyFontSize(textView: TextView?, baseSize: Float) {
        // The offset is added to the base size in sp. For example, base 16 with offset 2 gives
        // 18sp.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize + fontOffset)
    }

    /**
     * 判断文本是否为RTL（从右向左）语言（如阿拉伯文）
     * 通过检测第一个强方向字符判断
     */
    private fun isRtlText(text: String): Boolean {
        if (text.isEmpty()) return false
        // The first strong directional character decides. Digits, punctuation, spaces and emoji
        // are skipped. Text with no strong character counts as LTR.
        for (c in text) {
            val dir = Character.getDirectionality(c)
            when (dir) {
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> return true

                Character.DIRECTIONALITY_LEFT_TO_RIGHT,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> return false
            }
        }
        return false
    }

    /**
     * 为消息文本添加首行缩进效果（兼容 RTL 语言如阿拉伯文）
     * 通过 SpannableString + LeadingMarginSpan.Standard 实现固定首行缩进
     */
    private fun applyFirstLineIndent(textView: TextView, text: String, showIcon: Boolean = true) {
        if (!showIcon) {
            // Padding is reset because rows are recycled. Otherwise left padding from an earlier
            // RTL message would remain on this one.
            textView.setPadding(0, 0, 0, 0)
            textView.text = text
            return
        }
        // 首行缩进约28dp
        val indentPx = (28 * textView.context.resources.displayMetrics.density).toInt()
        val isRtl = isRtlText(text)

        // The RTL branch indents with left padding, which shifts every line, not just the first.
        if (isRtl) {
            // RTL 阿拉伯语：使用 padding 模拟右侧首行缩进
            textView.textDirection = View.TEXT_DIRECTION_RTL
            textView.setPadding(indentPx, 0, 0, 0)
            textView.text = text
        } else {
            // LTR 英文/中文：使用 SpannableString + LeadingMarginSpan 实现首行缩进
            textView.textDirection = View.TEXT_DIRECTION_LTR
            // Clears any padding left over from an RTL message bound to the same view.
            textView.setPadding(0, 0, 0, 0)
            val spannable = SpannableString(text)
            spannable.setSpan(LeadingMarginSpan.Standard(indentPx, 0), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannable
        }
    }

    /**
     * 设置当前正在播放的消息ID
     */
    fun setCurrentPlayingMessageId(messageId: String?) {
        // The id is stored before the refresh so the rebind sees it through isVoiceMessagePlaying.
        // A null id stops all voice animations instead.
        currentPlayingMessageId = messageId
        // 通知UI更新
        if (messageId != null) {
            updateVoiceMessageViewByMessageId(messageId)
        } else {
            stopAllVoiceAnimations()
        }
    }

    /**
     * 判断语音消息是否正在播放（通过消息ID）
     */
    private fun isVoiceMessagePlaying(messageId: String): Boolean {
        return currentPlayingMessageId == messageId
    }

    /**
     * 语音消息开始发送时调用，更新 UI 显示发送状态
     */
    fun notifyVoiceSendingStarted(messageId: String) {
        // With no context the sending status is not shown.
        val ctx = context ?: return
        val sendingStatusText = ctx.getString(R.string.voice_sending)

        // 更新列表中该消息的显示
        updateVoiceSendingStatus(messageId, sendingStatusText)
    }

    /**
     * 语音消息发送完成后调用，清除发送状态显示
     */
    fun notifyVoiceSendingStopped(messageId: String) {
        // 清除列表中该消息的显示
        val index = messages.indexOfFirst { it.id == messageId }
        if (index != -1) {
            // Without a payload this takes the full bind path rather than applyVoiceStatusUpdate.
            notifyItemChanged(index)
        }
    }

    /**
     * 根据消息ID获取发送状态
     */
    fun isVoiceMessageSending(messageId: String): Boolean = voiceSendingMessageIds.contains(messageId)

    /**
     * 更新语音消息的发送状态显示
     */
    fun updateVoiceSendingStatus(messageId: String, status: String) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index != -1) {
            // 使用 payload 进行局部刷新
            notifyItemChanged(index, VoiceStatusPayload(status))
        }
    }

    /**
     * 应用语音发送状态更新到 ViewHolder（带 payload 版本）
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload list only patches the sending status. Payload types other than
        // VoiceStatusPayload are ignored and do not fall back to a full bind. An empty list goes
        // through the two-argument full bind.
        if (payloads.isNotEmpty()) {
            // 局部更新：只更新发送状态
            payloads.forEach { payload ->
                when (payload) {
                    is VoiceStatusPayload -> {
                        applyVoiceStatusUpdate(holder, payload.status)
                    }
                }
            }
        } else {
            // 完整更新
            onBindViewHolder(holder, position)
        }
    }

    /**
     * 应用语音发送状态更新到 ViewHolder
     */
    private fun applyVoiceStatusUpdate(holder: RecyclerView.ViewHolder, status: String) {
        when (holder) {
            is VoiceSelfViewHolder -> {
                val tvStatus = holder.itemView.findViewById<TextView>(R.id.tvSendingStatus)
                tvStatus.text = status
                tvStatus.visibility = View.VISIBLE
            }
            is VoiceOtherViewHolder -> {
                // 对方视图可能没有发送状态控件
                val tvStatus = holder.itemView.findViewById<TextView>(R.id.tvSendingStatus)
                tvStatus?.let {
                    it.text = status
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

}
