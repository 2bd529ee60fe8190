package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeManager

class ChatAdapter(
    private val onFileDownload: (Context, Message) -> Unit, // 文件下载回调（带Context）
    private val onTranslateDoc: (Message) -> Unit = { }, // 文档翻译回调
    private val myHeadImg: String = "", // 自己的头像URL
    internal val partnerHeadImg: String = "", // 好友头像URL
    private val isGroupChat: Boolean = false, // 是否为群聊
    private val context: Context? = null // 上下文（可选，用于字体大小管理）
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 字体大小偏移
    private var fontOffset: Float = if (context != null) FontSizeManager.getFontOffset(context) else 0f
    private val messages: MutableList<Message> = mutableListOf() // 存储消息列表
    var onMessageForward: ((Message) -> Unit)? = null // 消息转发点击监听器
    var onMessageShare: ((Message) -> Unit)? = null // 消息分享点击监听器
    var onMessageCopy: ((Message) -> Unit)? = null // 消息复制点击监听器
    var onMessageTranslate: ((Message) -> Unit)? = null // 消息翻译点击监听器

    var onMessageFocus: ((Message) -> Unit)? = null // 消息聚焦回调

    var showTranslation: Boolean = false // 是否显示翻译

    private val avatarCache: MutableMap<String, String> = mutableMapOf() // 头像地址缓存
    private val locationAddressCache: MutableMap<String, String> = mutableMapOf() // 位置地址缓存
    private val imageCache: MutableMap<String, String> = mutableMapOf() // 图片缓存，用于缓存图片URL
    private val videoCache: MutableMap<String, String> = mutableMapOf() // 视频缓存，用于缓存视频URL
    private var showOriginalContent = true // 内部管理显示模式，默认显示原文

    // Keyed by view, not by message. Recycled views keep their entry until stopped, which is why
    // message-based stops go through the ViewHolder lookup.
    private val playingAnimations = mutableMapOf<ImageView, AnimationDrawable>() // 存储正在播放语音的 ImageView 和对应的 AnimationDrawable，用于控制动画播放/停止
    // Bound to the main looper, so loop checks run on the UI thread alongside view updates.
    private val animHandler = Handler(Looper.getMainLooper()) // Handler，用于延迟检查动画是否完成
    private val loadingAnimations = mutableMapOf<ImageView, Animation>() // 正在加载的动画 ImageView 集合，用于跟踪动画
    private var onPlayAudio: ((Message) -> Unit)? = null // 播放语音回调
    private var onTTSPlayStarted: ((String) -> Unit)? = null // TTS 播放开始回调
    private var onTTSPlayCompleted: (() -> Unit)? = null // TTS 播放完成回调
    var onMessageRevoke: ((Message) -> Unit)? = null // 消息撤回点击监听器
    var onRevokeEditClickListener: ((String) -> Unit)? = null // 撤回编辑链接点击监听器
    var onResendClickListener: ((Message) -> Unit)? = null // 重新发送消息点击监听器
    var onAvatarClickListener: ((String) -> Unit)? = null // 头像点击监听器
    internal var currentPlayingMessageId: String? = null // 当前正在播放的消息ID
    internal var currentLoadingMessageId: String? = null // 当前正在加载的消息ID
    private val voiceSendingMessageIds: MutableSet<String> = mutableSetOf() // 正在发送的语音消息ID集合
    private val downloadingStates: MutableMap<String, Boolean> = mutableMapOf() // 下载状态

    private var isGroupDisbandedOrKicked: Boolean = false // 群聊解散或踢出标识
    private var defaultGroupId: String? = null // 默认群聊ID
    internal var defaultGroupName: String? = null // 默认群聊名称
    internal var defaultGroupHead: String? = null // 默认群聊头像URL
    private var isVipExpired: Boolean = false // VIP过期标识
    // Stays null until set. Until then every find/stop by message id returns without doing
    // anything.
    private var recyclerView: RecyclerView? = null // RecyclerView 引用，用于查找 ViewHolder

    /**
     * 开始语音文件加载动画
     * - 设置加载图标
     * - 开始旋转动画
     */
    private fun startLoadingAnimation(imageView: ImageView) {
        // Errors are logged and swallowed, so callers never see an exception from animation setup.
        try {
            // 先停止之前的加载动画
            stopLoadingAnimation(imageView)
            // Any play animation on the same view is stopped first, so a button never runs the
            // loading rotation and the frame animation together.
            stopPlayAnimation(imageView)
            // 设置初始加载图标
            imageView.setImageResource(R.drawable.icon_yuyinjiazai)
            // 创建旋转动画
            val rotateAnimation = AnimationUtils.loadAnimation(imageView.context, R.anim.rotate_loading)
            // 保存动画引用
            loadingAnimations[imageView] = rotateAnimation
            // 开始动画
            imageView.startAnimation(rotateAnimation)
            // 记录日志
            android.util.Log.d("ChatAdapter", "开始TTS加载动画")
        } catch (e: Exception) {
            android.util.Log.e("ChatAdapter", "开始加载动画失败: ${e.message}")
        }
    }

    /**
     * 停止语音文件加载动画
     * - 清除旋转动画
     * - 恢复播放图标 icon_bofang_fy2
     */
    internal fun stopLoadingAnimation(imageView: ImageView) {
        try {
            // 检查是否存在加载动画
            if (loadingAnimations[imageView] != null) {
                // 停止动画
                imageView.clearAnimation()
                // 移除动画引用
                loadingAnimations.remove(imageView)
                // 恢复原始播放图标
                imageView.setImageResource(R.drawable.icon_bofang_fy2)
            }
        } catch (e: Exception) {
            android.util.Log.e("ChatAdapter", "停止加载动画失败: ${e.message}")
        }
    }

    /**
     * 停止所有语音文件加载动画
     */
    internal fun stopAllLoadingAnimations() {
        try {
            // 遍历所有正在加载的动画
            loadingAnimations.forEach { (imageView, _) ->
                // 停止动画
                imageView.clearAnimation()
                // 恢复原始播放图标
                imageView.setImageResource(R.drawable.icon_bofang_fy2)
            }
            // 清空动画集合
            loadingAnimations.clear()
            // 清空加载消息ID
            currentLoadingMessageId = null
            // 记录日志
            android.util.Log.d("ChatAdapter", "停止所有加载动画")
        } catch (e: Exception) {
            android.util.Log.e("ChatAdapter", "停止所有加载动画失败: ${e.message}")
        }
    }

    /**
     * 根据消息ID停止对应的动画并恢复图标
     */
    private fun stopAnimationByMessageId(messageId: String) {
        val rv = recyclerView ?: return
        // The position is looked up inside the post, so it reflects the list at run time rather
        // than when the call was made. Without an attached RecyclerView nothing happens at all.
        rv.post {
            val position = messages.indexOfFirst { it.id == messageId }
            if (position < 0) {
                android.util.Log.w("ChatAdapter", "stopAnimationByMessageId: 未找到消息: messageId=$messageId")
                return@post
            }
            // Returns null for items that are not laid out, such as off-screen rows. In that case
            // no icon is reset here.
            val viewHolder = rv.findViewHolderForAdapterPosition(position)
            if (viewHolder == null) {
                android.util.Log.w("ChatAdapter", "stopAnimationByMessageId: 未找到ViewHolder: position=$position")
                return@post
            }
            val message = messages[position]
            // Type 6 uses the voice bubble icon. Type 1 uses whichever of the two text voice icons
            // is visible, preferring ivVoiceIcon. Any other type has no button, so nothing
            // changes.
            val playButton = when (message.type) {
                // 语音消息
                6 -> viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceVoiceIcon)
                // 文本消息可能有语音按钮
                1 -> {
                    val ivVoiceIcon = viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceIcon)
                    val ivVoiceIconText = viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceIconText)
                    when {
                        ivVoiceIcon?.visibility == View.VISIBLE -> ivVoiceIcon
                        ivVoiceIconText?.visibility == View.VISIBLE -> ivVoiceIconText
                        else -> null
                    }
                }
                else -> null
            }
            if (playButton != null) {
                android.util.Log.d("ChatAdapter", "stopAnimationByMessageId: 停止动画并恢复图标: messageId=$messageId")
                // 停止加载或播放动画
                playButton.clearAnimation()
                // Dropping the view from both maps also ends the pending scheduleAnimationLoop
                // chain for it, because that check looks for the view in playingAnimations.
                loadingAnimations.remove(playButton) // 清理加载动画引用
                playingAnimations[playButton]?.let { anim ->
                    if (anim.isRunning) {
                        anim.stop()
                    }
                    playingAnimations.remove(playButton)
                }
                // 恢复默认暂停图标
                playButton.setImageResource(R.drawable.icon_bofang_fy2)
            }
        }
    }

    /**
     * 查找并启动加载动画
     * - 通过 RecyclerView 查找对应的 ViewHolder
     */
    private fun findAndStartLoadingAnimation(message: Message) {
        val rv = recyclerView ?: return
        // 在主线程中查找对应的 ViewHolder
        rv.post {
            // 在消息列表中查找该消息的位置
            val position = messages.indexOfFirst { it.id == message.id }
            if (position < 0) {
                // 消息不在当前列表中
                android.util.Log.w("ChatAdapter", "未找到消息在列表中的位置: messageId=${message.id}")
                return@post
            }
            // 通过 RecyclerView 查找对应的 ViewHolder
            val viewHolder = rv.findViewHolderForAdapterPosition(position)
            if (viewHolder == null) {
                // ViewHolder 未找到
                android.util.Log.w("ChatAdapter", "未找到对应的 ViewHolder: position=$position")
                return@post
            }
            // 根据消息类型查找对应的播放按钮
            val playButton = when (message.type) {
                6 -> {
                    // 语音消息：查找 ivVoiceVoiceIcon
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceVoiceIcon)
                }
                1 -> {
                    // 文本消息：优先查找 ivVoiceIcon，如果可见则使用，否则使用 ivVoiceIconText
                    val ivVoiceIcon = viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceIcon)
                    val ivVoiceIconText = viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceIconText)
                    when {
                        ivVoiceIcon?.visibility == View.VISIBLE -> ivVoiceIcon
                        ivVoiceIconText?.visibility == View.VISIBLE -> ivVoiceIconText
                        else -> null
                    }
                }
                else -> null
            }
            // When no button is found, no loading id is recorded and the message shows no loading
            // state.
            if (playButton != null) {
                // 找到播放按钮，启动加载动画
                android.util.Log.d("ChatAdapter", "找到播放按钮，开启加载动画: messageId=${message.id}, type=${message.type}, buttonId=${playButton.id}")
                // 记录当前正在加载的消息ID
                currentLoadingMessageId = message.id
                // 开启加载动画
                startLoadingAnimation(playButton)
            } else {
                // 未找到播放按钮
                android.util.Log.w("ChatAdapter", "未找到播放按钮: messageId=${message.id}, type=${message.type}")
            }
        }
    }

    /**
     * 查找并启动播放动画
     * - 通过 RecyclerView 查找对应的 ViewHolder
     */
    internal fun findAndStartPlayAnimation(message: Message) {
        val rv = recyclerView ?: return
        // 在主线程中查找对应的 ViewHolder
        rv.post {
            // 在消息列表中查找该消息的位置
            val position = messages.indexOfFirst { it.id == message.id }
            if (position < 0) {
                // 消息不在当前列表中
                android.util.Log.w("ChatAdapter", "未找到消息在列表中的位置: messageId=${message.id}")
                return@post
            }
            // 通过 RecyclerView 查找对应的 ViewHolder
            val viewHolder = rv.findViewHolderForAdapterPosition(position)
            if (viewHolder == null) {
                // ViewHolder 未找到
                android.util.Log.w("ChatAdapter", "未找到对应的 ViewHolder: position=$position")
                return@post
            }
            // 根据消息类型查找对应的播放按钮
            val playButton = when (message.type) {
                6 -> {
                    // 语音消息：查找 ivVoiceVoiceIcon
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceVoiceIcon)
                }
                1 -> {
                    // 文本消息：优先查找 ivVoiceIcon，如果可见则使用，否则使用 ivVoiceIconText
                    val ivVoiceIcon = viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceIcon)
                    val ivVoiceIconText = viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceIconText)
                    when {
                        ivVoiceIcon?.visibility == View.VISIBLE -> ivVoiceIcon
                        ivVoiceIconText?.visibility == View.VISIBLE -> ivVoiceIconText
                        else -> null
                    }
                }
                else -> null
            }
            // Always uses anim_play_right, whatever side the message is on.
            if (playButton != null) {
                android.util.Log.d("ChatAdapter", "找到播放按钮，开启动画: messageId=${message.id}, type=${message.type}, buttonId=${playButton.id}")
                startPlayAnimation(playButton, R.drawable.anim_play_right)
            } else {
                android.util.Log.w("ChatAdapter", "未找到播放按钮: messageId=${message.id}, type=${message.type}")
            }
        }
    }

    /**
     * 开始语音播放动画
     * - 停止之前的动画，设置动画资源并循环播放
     */
    internal fun startPlayAnimation(imageView: ImageView, animResId: Int) {
        try {
            // 停止之前的播放动画
            stopPlayAnimation(imageView)
            // 设置动画资源（直接设置为 AnimationDrawable）
            imageView.setImageResource(animResId)
            // 延迟获取 AnimationDrawable（确保 imageView 已设置图片）
            imageView.post {
                val animation = imageView.drawable as? AnimationDrawable
                if (animation != null) {
                    // 保存动画引用
                    playingAnimations[imageView] = animation
                    // 确保不是单次播放模式，并启动动画
                    animation.isOneShot = false
                    animation.start()
                    // 记录日志
                    android.util.Log.d("ChatAdapter", "开始播放动画，帧数: ${animation.numberOfFrames}, oneShot: ${animation.isOneShot}, isRunning: ${animation.isRunning}")
                    // 使用 Handler 延迟检查动画是否完成，如果完成则重新开始
                    scheduleAnimationLoop(imageView, animation)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("ChatAdapter", "播放动画失败: ${e.message}")
        }
    }

    /**
     * 调度动画循环检查
     * - 计算动画总播放时长，并在结束后检查是否需要重新开始
     */
    private fun scheduleAnimationLoop(imageView: ImageView, animation: AnimationDrawable) {
        // 计算动画总播放时长（所有帧的 Duration 总和）
        var totalDuration = 0
        for (i in 0 until animation.numberOfFrames) {
            totalDuration += animation.getDuration(i)
        }
        // 在单次播放时长后检查，并重新开始动画
        animHandler.postDelayed({
            // A running animation is stopped and started again so it restarts from the first
            // frame. One that was stopped elsewhere but is still registered is simply started
            // again.
            if (playingAnimations.containsKey(imageView) && animation.isRunning) {
                animation.stop()
                animation.start()
                scheduleAnimationLoop(imageView, animation)
            } else if (playingAnimations.containsKey(imageView)) {
                // 如果动画已停止，重新开始
                animation.start()
                scheduleAnimationLoop(imageView, animation)
            }
        }, totalDuration.toLong())
    }

    // These numbers are used as view type ids and must stay distinct, since RecyclerView reuses
    // holders by view type.
    companion object {
        private const val TAG = "ChatAdapter"
        private const val VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER = 23
        private const val VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF = 22
        private const val VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_OTHER = 25
        private const val VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_SELF = 24
        private const val VIEW_TYPE_AGENT_PAY_NOTIFY_OTHER = 16
        private const val VIEW_TYPE_AGENT_PAY_NOTIFY_SELF = 15
        private const val VIEW_TYPE_CANCEL_PAY_NOTIFY_OTHER = 18
        private const val VIEW_TYPE_CANCEL_PAY_NOTIFY_SELF = 17
        private const val VIEW_TYPE_FAIL_PAY_NOTIFY_SELF = 21
        private const val VIEW_TYPE_FILE_OTHER = 10
        private const val VIEW_TYPE_FILE_SELF = 9
        private const val VIEW_TYPE_IMAGE_OTHER = 4
        private const val VIEW_TYPE_IMAGE_SELF = 3
        private const val VIEW_TYPE_LOCATION_OTHER = 6
        private const val VIEW_TYPE_LOCATION_SELF = 5
        private const val VIEW_TYPE_PAID_PAY_NOTIFY_OTHER = 20
        private const val VIEW_TYPE_PAID_PAY_NOTIFY_SELF = 19
        private const val VIEW_TYPE_TEXT_OTHER = 2
        private const val VIEW_TYPE_TEXT_SELF = 1
        private const val VIEW_TYPE_TIME = 14
        private const val VIEW_TYPE_TIPS = 13
        private const val VIEW_TYPE_VIDEO_OTHER = 12
        private const val VIEW_TYPE_VIDEO_SELF = 11
        private const val VIEW_TYPE_VOICE_OTHER = 8
        private const val VIEW_TYPE_VOICE_SELF = 7
    }

}
