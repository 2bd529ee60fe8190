/*
 * Drives a RecyclerView chat list: it maps each Message to one of many row layouts by message
 * type, sender side and, for payment and renewal notices, a type field parsed from the JSON
 * content, then binds avatars, nicknames, translations, media and long-press menus in inner view
 * holders. Shared adapter state (the caches, the playing and loading message ids, the downloading
 * map, the voice-sending set and the display-mode flags) is read by every bind, so callers change
 * it through the setters, which then call notify methods to rebind rows. Text-to-speech runs
 * through playMessageTTS and the private play methods, which record the playing and loading ids
 * and drive icon animations found through the attached RecyclerView. Those lookups only work
 * between onAttachedToRecyclerView and onDetachedFromRecyclerView. File, image, video and location
 * taps choose between local files, remote URLs and IM SDK downloads before opening a preview
 * screen or an external app.
 */
package com.almevio.main.ui.partner.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.utils.LanguageUtils
import com.almevio.glide.setUrlWithRatio
import com.almevio.main.BuildConfig
import com.almevio.main.R
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.home.activity.WebviewActivity
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.LocationPreviewActivity
import com.almevio.main.ui.partner.VideoPlayerManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.widget.LineWaveVoiceView
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.FontSizeManager
import com.almevio.main.utils.JumpUtil
import com.almevio.main.utils.QrCodeUtils
import com.almevio.main.utils.XunfeiOnlineTTS
import com.almevio.main.utils.ZXingUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Adapter for the chat list; the constructor fixes the shape of the conversation. onFileDownload
 * receives remote files that previewFile hands off instead of opening, onTranslateDoc goes into
 * file long-press menus, myHeadImg is the current user's avatar, partnerHeadImg is the other
 * side's avatar in one-to-one chats, and isGroupChat switches avatar and nickname lookup to the IM
 * SDK. When context is null the font offset starts at 0, and every TTS entry point and
 * notifyVoiceSendingStarted return without doing anything; TTS playback also needs that context to
 * be a LifecycleOwner.
 */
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

    // Backing list for every position-based call: getItemCount, getItemViewType, both
    // onBindViewHolder overloads and the id lookups through indexOfFirst all read it, so each
    // change must be paired with a notify call, as addMessage, updateMessages, updateSingleMessage
    // and clearMessages do. The Message objects are shared with callers, and updateMessageStatus
    // mutates them in place.
    internal val messages: MutableList<Message> = mutableListOf() // 存储消息列表

    // The menu callbacks below are read inside the long-press lambdas, so a value assigned after a
    // row was bound still reaches MessageOptionsPopup the next time that bubble is long-pressed,
    // with no rebind.
    var onMessageForward: ((Message) -> Unit)? = null // 消息转发点击监听器

    var onMessageShare: ((Message) -> Unit)? = null // 消息分享点击监听器

    var onMessageCopy: ((Message) -> Unit)? = null // 消息复制点击监听器

    var onMessageTranslate: ((Message) -> Unit)? = null // 消息翻译点击监听器

    var onMessageFocus: ((Message) -> Unit)? = null // 消息聚焦回调

    // Global switch read during bind. Rows from others show the translation block only when this
    // is true and a valid translation exists, and voice rows show their text block only when this
    // is true and text exists. Assigning it directly does not rebind; setTranslationVisibility and
    // setContentDisplayMode assign it and then call notifyDataSetChanged.
    var showTranslation: Boolean = false // 是否显示翻译

    // Maps a user id to the face URL returned by the IM SDK. getUserAvatar fills it only in group
    // chats and only with non-empty URLs, so a user without a face URL triggers a new getUsersInfo
    // request each time one of their rows is bound.
    private val avatarCache: MutableMap<String, String> = mutableMapOf() // 头像地址缓存

    // Keyed by the raw mediaPath string of a location message, for example "31.2,121.5".
    // fetchAddress and both location holders read it to fill the address line.
    private val locationAddressCache: MutableMap<String, String> = mutableMapOf() // 位置地址缓存

    private val imageCache: MutableMap<String, String> = mutableMapOf() // 图片缓存，用于缓存图片URL

    private val videoCache: MutableMap<String, String> = mutableMapOf() // 视频缓存，用于缓存视频URL

    // Original-content switch, true by default. When false, TextOtherViewHolder hides the original
    // text of rows that have a valid translation, and both voice holders hide the voice bar of
    // rows that have translation or transcript text. setShowOriginalContent writes it without
    // rebinding, so the caller must refresh; setContentDisplayMode writes it and refreshes.
    private var showOriginalContent = true // 内部管理显示模式，默认显示原文

    // Tracks views whose frame animation is running. Membership also serves as the loop condition
    // for scheduleAnimationLoop, so removing a view here (through stopPlayAnimation,
    // stopAllPlayAnimations or stopAnimationByMessageId) makes its next scheduled check do nothing
    // and ends the restart chain.
    private val playingAnimations = mutableMapOf<ImageView, AnimationDrawable>() // 存储正在播放语音的 ImageView 和对应的 AnimationDrawable，用于控制动画播放/停止

    // Main-thread handler that only scheduleAnimationLoop posts to. Because nothing else uses it,
    // stopAllPlayAnimations can drop every pending loop check with
    // removeCallbacksAndMessages(null).
    private val animHandler = Handler(Looper.getMainLooper()) // Handler，用于延迟检查动画是否完成

    // Views currently showing the rotating loading icon. stopLoadingAnimation acts only on views
    // listed here, while stopAnimationByMessageId clears the animation whether or not the view is
    // listed.
    private val loadingAnimations = mutableMapOf<ImageView, Animation>() // 正在加载的动画 ImageView 集合，用于跟踪动画

    var onMessageRevoke: ((Message) -> Unit)? = null // 消息撤回点击监听器

    var onRevokeEditClickListener: ((String) -> Unit)? = null // 撤回编辑链接点击监听器

    var onResendClickListener: ((Message) -> Unit)? = null // 重新发送消息点击监听器

    var onAvatarClickListener: ((String) -> Unit)? = null // 头像点击监听器

    // Id of the message whose audio or TTS counts as playing. Voice holders compare it during bind
    // to run the wave view. The TTS methods compare it together with XunfeiOnlineTTS.isPlaying(),
    // so a second tap on the same message stops playback instead of restarting it.
    internal var currentPlayingMessageId: String? = null // 当前正在播放的消息ID

    // Id of the message whose TTS audio is still being prepared. It lets a second tap during
    // preparation count as a stop even though XunfeiOnlineTTS is not playing yet.
    // stopAllLoadingAnimations resets it to null.
    internal var currentLoadingMessageId: String? = null // 当前正在加载的消息ID

    // Ids of voice messages still being sent, maintained by setVoiceMessageSending.
    // VoiceSelfViewHolder checks the failed status before this set, so a failed message shows the
    // resend icon even if its id is still listed here.
    private val voiceSendingMessageIds: MutableSet<String> = mutableSetOf() // 正在发送的语音消息ID集合

    // Download flags per message id. Only true values are kept, because setVoiceDownloadingState
    // removes the key when a download ends. Readers therefore treat a missing key as not
    // downloading, through == true or ?: false.
    private val downloadingStates: MutableMap<String, Boolean> = mutableMapOf() // 下载状态

    // Set by setGroupDisbandedOrKicked; together with isVipExpired it disables the button on group
    // QR code rows.
    private var isGroupDisbandedOrKicked: Boolean = false // 群聊解散或踢出标识

    // Used by resolveGroupId only when neither the message nor its IM message carries a group id.
    // setGroupInfo sets it together with the group name and head fields.
    private var defaultGroupId: String? = null // 默认群聊ID

    internal var defaultGroupName: String? = null // 默认群聊名称

    internal var defaultGroupHead: String? = null // 默认群聊头像URL

    private var isVipExpired: Boolean = false // VIP过期标识

    // Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView. The animation
    // lookups, the direct holder update in setVoiceDownloadingState and preloadImageAndPreview all
    // depend on it. While it is null they return early or fall back to notifyItemChanged.
    private var recyclerView: RecyclerView? = null // RecyclerView 引用，用于查找 ViewHolder

    /**
     * 开始语音文件加载动画
     * - 设置加载图标
     * - 开始旋转动画
     */
    private fun startLoadingAnimation(imageView: ImageView) {
        // Stops any loading or play animation on the same view first, so an icon never carries the
        // rotate animation and a frame animation at once. It then records the rotate animation in
        // loadingAnimations so the stop methods can find it later. Failures are only logged.
        try {
            // 先停止之前的加载动画
            stopLoadingAnimation(imageView)
            // stopPlayAnimation also resets the icon; the loading icon set next replaces that icon
            // at once.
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
        // Acts only when the view is in loadingAnimations: it clears the view animation, removes
        // the entry and puts back the play icon. A view without an entry keeps whatever image it
        // has.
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
        // Resets every tracked view to the play icon, empties the map and clears
        // currentLoadingMessageId, so after it returns no message counts as loading. The TTS start
        // paths call it before they record a new loading id, never after, because a later call
        // would wipe the new state.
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
        // Runs posted on the RecyclerView, so the position is looked up after pending layout work.
        // The index is searched when the block runs, not when it was posted. If the message is no
        // longer in the list, or its row is off-screen, the method only logs.
        val rv = recyclerView ?: return
        rv.post {
            val position = messages.indexOfFirst { it.id == messageId }
            if (position < 0) {
                android.util.Log.w("ChatAdapter", "stopAnimationByMessageId: 未找到消息: messageId=$messageId")
                return@post
            }
            val viewHolder = rv.findViewHolderForAdapterPosition(position)
            if (viewHolder == null) {
                android.util.Log.w("ChatAdapter", "stopAnimationByMessageId: 未找到ViewHolder: position=$position")
                return@post
            }
            val message = messages[position]
            // Picks the button this message type animates. Voice rows use ivVoiceVoiceIcon. Text
            // rows may hold two buttons, and the first visible one is taken, ivVoiceIcon before
            // ivVoiceIconText. Other types have no button, so nothing is stopped.
            val playButton = when (message.type) {
                // 语音消息
                Message.TYPE_VOICE -> viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceVoiceIcon)
                // 文本消息可能有语音按钮
                Message.TYPE_TEXT -> {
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
            // Unlike stopLoadingAnimation, this clears the view animation and both tracking maps
            // without needing an entry, then restores the play icon.
            if (playButton != null) {
                android.util.Log.d("ChatAdapter", "stopAnimationByMessageId: 停止动画并恢复图标: messageId=$messageId")
                // 停止加载或播放动画
                playButton.clearAnimation()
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
        // Uses the same lookup as stopAnimationByMessageId but starts the loading spinner.
        // currentLoadingMessageId is set inside the posted block, so it lands after the caller's
        // synchronous stopAllLoadingAnimations. If the row is off-screen the id is never set, and
        // a second tap is then recognised only through currentPlayingMessageId together with
        // XunfeiOnlineTTS.isPlaying().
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
                Message.TYPE_VOICE -> {
                    // 语音消息：查找 ivVoiceVoiceIcon
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceVoiceIcon)
                }
                Message.TYPE_TEXT -> {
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
        // Posted lookup like findAndStartLoadingAnimation that starts the anim_play_right frame
        // animation on the row's play button. It changes neither currentPlayingMessageId nor
        // currentLoadingMessageId.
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
                Message.TYPE_VOICE -> {
                    // 语音消息：查找 ivVoiceVoiceIcon
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivVoiceVoiceIcon)
                }
                Message.TYPE_TEXT -> {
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
        // Stops and untracks any earlier animation on the view and sets the animation resource.
        // Then, in a post, it starts the animation in repeating mode and hands it to
        // scheduleAnimationLoop.
        try {
            // 停止之前的播放动画
            stopPlayAnimation(imageView)
            // 设置动画资源（直接设置为 AnimationDrawable）
            imageView.setImageResource(animResId)
            // 延迟获取 AnimationDrawable（确保 imageView 已设置图片）
            imageView.post {
                // The drawable is read in a post so it is taken after setImageResource has
                // installed it. If the resource is not an AnimationDrawable, nothing is tracked
                // and the static image stays.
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
        // One cycle lasts the sum of all frame durations, so three frames of 200 ms schedule a
        // check 600 ms later. Each check that finds the view still tracked restarts the animation
        // and schedules the next check. The chain runs until the view leaves playingAnimations or
        // the handler's callbacks are removed.
        for (i in 0 until animation.numberOfFrames) {
            totalDuration += animation.getDuration(i)
        }
        // 在单次播放时长后检查，并重新开始动画
        animHandler.postDelayed({
            // A running animation is stopped and started so it begins again at frame 0. One that
            // is tracked but no longer running is simply started. An untracked view falls through
            // both branches, which ends the chain.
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

    // View-type ids shared by getItemViewType and onCreateViewHolder. Only their distinctness
    // matters. Every value getItemViewType can return has a branch in onCreateViewHolder, so a new
    // row type needs an entry in both places or onCreateViewHolder throws
    // IllegalArgumentException.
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
        private const val VIEW_TYPE_GROUP_QR_CODE = 100
    }

    // Invoked when a voice bubble or its icon is tapped. The adapter does not play recorded voice
    // itself; it only reflects the playing and downloading state that callers set through
    // setCurrentPlayingMessageId and setVoiceDownloadingState.
    var onPlayAudio: ((Message) -> Unit)? = null

    // Called with the message id by the TTS entry points right after they record the message as
    // playing, before any audio is available.
    var onTTSPlayStarted: ((messageId: String) -> Unit)? = null

    var onTTSPlayCompleted: (() -> Unit)? = null

    /** 群解散或被踢出时调用，并刷新列表 */
    fun setGroupDisbandedOrKicked(isDisbandedOrKicked: Boolean) {
        // Full refresh, because the flag is read when QR code rows are bound to enable or disable
        // their button.
        isGroupDisbandedOrKicked = isDisbandedOrKicked
        notifyDataSetChanged()
    }

    // Stores the fallbacks for resolveGroupId and resolveGroupName without refreshing. QR rows
    // already bound keep the group id and name captured in their click lambda until they are
    // rebound.
    fun setGroupInfo(groupId: String?, groupName: String?, groupHead: String?) {
        defaultGroupId = groupId
        defaultGroupName = groupName
        defaultGroupHead = groupHead
    }

    // Rebinds everything so QR rows pick up the new expiry state for their button.
    fun setVipExpired(expired: Boolean) {
        isVipExpired = expired
        // ⚠️ 通知所有item更新
        notifyDataSetChanged()
    }

    /**
     * ✅ 停止指定ImageView的播放动画
     */
    internal fun stopPlayAnimation(ivPlay: ImageView) {
        // Stops and removes the tracked animation if there is one, then always restores the play
        // icon, so it also resets a view that was never animated.
        try {
            playingAnimations[ivPlay]?.let { animation ->
                if (animation.isRunning) {
                    animation.stop()
                }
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
        // Stops every tracked frame animation and restores the play icon on each view before
        // clearing the map.
        try {
            playingAnimations.forEach { (view, anim) ->
                if (anim.isRunning) {
                    anim.stop()
                }
                // ✅ 恢复为fy2图标
                view.setImageResource(R.drawable.icon_bofang_fy2)
            }
            playingAnimations.clear()
            // Also cancels the pending scheduleAnimationLoop checks, since animHandler carries
            // nothing else.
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
        // Runs in a post on the parent so getHitRect sees laid-out bounds. With extraDp 10 at
        // density 3.0 the rect grows by 30 px on every side, so a 48 x 48 px icon answers touches
        // in a 108 x 108 px area. A parent holds a single TouchDelegate, so enlarging another
        // child of the same parent replaces this one. A view whose parent is not a View is left
        // unchanged.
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
        // Loads an avatar for userId into the view. The current user always gets myHeadImg, and in
        // a one-to-one chat everyone else gets partnerHeadImg. In a group chat the face URL comes
        // from avatarCache or, on a miss, from an IM SDK getUsersInfo request, while
        // loadUserAvatar is first called with an empty URL. Without a logged-in user the uid is
        // empty, which matches only an empty sender id.
        val currentUserId = UserServiceProvider.getUserInfo()?.uid ?: ""
        // The view is tagged with the user id it should show. The async callback below applies its
        // result only if the tag still matches, because a recycled row may have been rebound to
        // another sender in the meantime.
        imageView.setTag(R.id.ivAvatar, userId)

        if (userId == currentUserId) {
            // 自己的头像（使用myHeadImg）
            val nickname = UserServiceProvider.getUserInfo()?.nickname ?: userId
            imageView.loadUserAvatar(myHeadImg, nickname)
        } else {
            // 对方的头像
            if (isGroupChat) {
                // ✅ 群聊：从avatarCache获取头像，如果没有则从IM SDK异步获取
                val cachedAvatar = avatarCache[userId]
                // Cache hit: the nickname passed along comes from TencentIMManager's nickname
                // cache and falls back to the user id.
                if (cachedAvatar != null) {
                    val nickname = TencentIMManager.getInstance().getCachedNickname(userId)
                    imageView.loadUserAvatar(cachedAvatar, nickname ?: userId)
                } else {
                    // 先用默认头像占位
                    imageView.loadUserAvatar("", userId)

                    // 从IM SDK异步获取用户信息
                    V2TIMManager.getInstance().getUsersInfo(listOf(userId), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                        // The nickname falls back to userID when nickName is empty, and is cached
                        // for getUserNickname. A non-empty nickname can only come from a non-null
                        // userInfo, so the !! is reached only when userInfo is set.
                        override fun onSuccess(userInfos: List<V2TIMUserFullInfo>?) {
                            try {
                                val userInfo = userInfos?.firstOrNull()
                                val nickname = if (userInfo?.nickName.isNullOrEmpty()) {
                                    userInfo?.userID
                                } else {
                                    userInfo?.nickName
                                }

                                // 缓存昵称
                                if (!nickname.isNullOrEmpty()) {
                                    TencentIMManager.getInstance().cacheNickname(userInfo!!.userID, nickname)
                                }

                                // Only non-empty face URLs are cached; an empty one still reaches
                                // the view through the tagged post.
                                val avatarUrl = userInfo?.faceUrl ?: ""
                                if (avatarUrl.isNotEmpty()) {
                                    avatarCache[userId] = avatarUrl
                                }

                                // Posted to the view so the load runs on the main thread,
                                // whichever thread the SDK callback uses.
                                imageView.post {
                                    if (imageView.getTag(R.id.ivAvatar) == userId) {
                                        imageView.loadUserAvatar(avatarUrl, nickname ?: userId)
                                    }
                                }
                            } catch (e: Exception) {
                                Log.w("ChatAdapter", "获取用户信息回调处理失败: ${e.message}")
                            }
                        }

                        // On failure, the avatar loaded before the request stays in place.
                        override fun onError(code: Int, desc: String?) {
                            // 获取失败时，使用默认头像（已初始化）
                        }
                    })
                }
            } else {
                // 单聊：使用对方头像
                val cachedNickname = TencentIMManager.getInstance().getCachedNickname(userId)
                // One-to-one chat: the other side always uses partnerHeadImg, whatever userId is.
                imageView.loadUserAvatar(partnerHeadImg, cachedNickname ?: userId)
            }
        }
    }

    /**
     * ✅ 获取用户昵称并显示在 TextView 上（与头像分开获取）
     */
    private fun getUserNickname(userId: String?, nameView: TextView?) {
        // The tag is set before the null checks, so a recycled view bound with no user id also
        // invalidates any request still running for its previous sender.
        nameView?.setTag(R.id.nikeName, userId)
        if (nameView == null || userId.isNullOrEmpty()) return
        try {
            val currentUserId = UserServiceProvider.getUserInfo()?.uid ?: ""
            // Names are shown only for other members in group chats; one-to-one chats and the
            // current user's rows hide the view.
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
                // Cache miss: the view stays hidden until the IM SDK answers, and stays hidden if
                // the request fails or returns no name.
                V2TIMManager.getInstance().getUsersInfo(listOf(userId), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                    override fun onSuccess(userInfos: List<V2TIMUserFullInfo>?) {
                        try {
                            val userInfo = userInfos?.firstOrNull()
                            val nickname = if (userInfo?.nickName.isNullOrEmpty()) {
                                userInfo?.userID
                            } else {
                                userInfo?.nickName
                            }

                            if (!nickname.isNullOrEmpty()) {
                                TencentIMManager.getInstance().cacheNickname(userInfo!!.userID, nickname)

                                // Applied on the main thread, and only if the view is still tagged
                                // with the requested user id.
                                nameView.post {
                                    if (nameView.getTag(R.id.nikeName) == userId) {
                                        nameView.text = nickname
                                        nameView.visibility = View.VISIBLE
                                    }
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
        // Reads the integer type field of the JSON content. Content {"type":3} gives 3, content
        // without the field gives 1, and content that is not a JSON object throws and also gives
        // 1, which getItemViewType treats as the success notice.
        return try {
            val json = JSONObject(message.content)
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
        // Same parsing for admin renewal notices, but the default is 2. {"type":3} gives 3, while
        // a missing field or unparsable content gives 2, which getItemViewType maps to the renewal
        // notice layout.
        return try {
            val json = JSONObject(message.content)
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
        // Rereads the offset from FontSizeManager and rebinds all rows, because applyFontSize
        // reads fontOffset only while binding.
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
        // Sizes are the base plus the offset, in sp; with an offset of 2, a 16 sp message body
        // becomes 18 sp. A null view is ignored.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize + fontOffset)
    }

    /**
     * 判断文本是否为RTL（从右向左）语言（如阿拉伯文）
     * 通过检测第一个强方向字符判断
     */
    private fun isRtlText(text: String): Boolean {
        // Scans until the first character with a strong direction. Weak or neutral characters such
        // as digits, spaces and punctuation are skipped, so "12 abc" is decided by 'a' and returns
        // false. Empty text, or text with no strong character at all, also returns false.
        if (text.isEmpty()) return false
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
        // Without the icon, the padding is reset and the plain text set, which undoes an indented
        // bind from an earlier message in a recycled view. TextOtherViewHolder passes showIcon as
        // true exactly when there is no valid translation, which is also the only case in which it
        // may show the original-text play button.
        if (!showIcon) {
            textView.setPadding(0, 0, 0, 0)
            textView.text = text
            return
        }
        // 首行缩进约28dp
        val indentPx = (28 * textView.context.resources.displayMetrics.density).toInt()
        // The indent is 28 dp converted to pixels, 84 px at density 3.0. The direction of the text
        // decides how the indent is applied.
        val isRtl = isRtlText(text)

        // RTL text gets left padding and a forced RTL direction. Padding shifts every line, not
        // only the first.
        if (isRtl) {
            // RTL 阿拉伯语：使用 padding 模拟右侧首行缩进
            textView.textDirection = View.TEXT_DIRECTION_RTL
            textView.setPadding(indentPx, 0, 0, 0)
            textView.text = text
        } else {
            // LTR 英文/中文：使用 SpannableString + LeadingMarginSpan 实现首行缩进
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.setPadding(0, 0, 0, 0)
            val spannable = SpannableString(text)
            // LTR text gets a first-line margin of indentPx and none on later lines, spanning the
            // whole text, with padding reset to 0.
            spannable.setSpan(LeadingMarginSpan.Standard(indentPx, 0), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannable
        }
    }

    /**
     * 设置当前正在播放的消息ID
     */
    fun setCurrentPlayingMessageId(messageId: String?) {
        // A non-null id rebinds only that row, so its wave animation starts. Null rebinds every
        // voice row, so any running wave stops.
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
        // Needs the adapter context to resolve the status string; without a context nothing is
        // shown. The text is sent as a payload, so only the status view changes.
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
        // Rebinds the row without a payload, so bind recomputes the status text's visibility from
        // voiceSendingMessageIds instead of the payload text staying visible.
        if (index != -1) {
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
        // Sends the status as a VoiceStatusPayload, which the payload overload of onBindViewHolder
        // applies without a full rebind. A message that is not in the list is ignored.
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
        // Any non-empty payload list means a partial update. Only VoiceStatusPayload entries are
        // applied, and other payload objects are ignored without a rebind. An empty list, which
        // RecyclerView passes for plain notifyItemChanged calls, falls through to the full bind.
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
        // Only voice rows react. The self layout is expected to contain tvSendingStatus; the
        // layout for others may not, so that lookup is null-checked.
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
    
    /**
     * 群成员列表回调类，用于处理群成员获取成功或失败的情况
     */
    private class GroupMemberListCallback(
        private val context: Context,
        private val groupId: String,
        private val groupName: String,
        private val adapter: ChatAdapter
    ) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
        /**
         * Members with a role other than ordinary member, collected across all pages. The same
         * callback instance is reused for each page request, so the list keeps growing until the
         * last page arrives.
         */
        private val groupMemberList = ArrayList<GroupMemberData>()

        /**
         * 群成员数据类，用于存储群成员信息
         */
        private data class GroupMemberData(
            val userId: String,
            val nickName: String
        )
        
        /**
         * Collects every member whose role differs from V2TIM_GROUP_MEMBER_ROLE_MEMBER, using an
         * empty string for a null nickname. A nextSeq of 0 means the last page has arrived and the
         * check runs. Otherwise the next page is requested from nextSeq with this same callback.
         */
        override fun onSuccess(result: V2TIMGroupMemberInfoResult) {
            for (member in result.memberInfoList) {
                if (member.role != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) {
                    groupMemberList.add(GroupMemberData(member.userID, member.nickName ?: ""))
                }
            }
            
            // nextSeq 为 0 表示成员已全部拉取完毕
            if (result.nextSeq == 0L) {
                checkForScreenshotUserAndShowDialog()
                return
            }
            
            V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, result.nextSeq, this)
        }
        
        /**
         * A failed member fetch shows the SDK's error text and then shows the QR code dialog
         * anyway, so the button still does something.
         */
        override fun onError(error: Int, desc: String?) {
            Toast.makeText(context, desc, Toast.LENGTH_SHORT).show()
            // 错误情况下也尝试显示二维码，避免阻塞用户操作
            showQRCodeDialog()
        }
        
        /**
         * 检查群成员中是否有截图用户
         */
        private fun checkForScreenshotUserAndShowDialog() {
            // The first collected member whose nickname starts with the fixed prefix wins; only
            // the members gathered in onSuccess are searched. With no match, or with an empty id
            // or name, the QR code dialog is shown instead of the warning.
            var userID = ""
            var nickName = ""
            
            for (member in groupMemberList) {
                if (member.nickName.startsWith("截图用户")) {
                    userID = member.userId
                    nickName = member.nickName
                    break
                }
            }
            
            if (userID.isEmpty() || nickName.isEmpty()) {
                showQRCodeDialog()
                return
            }
            
            showAlertDialog(userID, nickName)
        }
        
        /**
         * 显示警告对话框，提示群内存在截图用户
         */
        private fun showAlertDialog(userID: String, nickName: String) {
            // Warning dialog that names the matched member. Confirm dismisses it and opens the
            // kick screen for that user id; cancel only dismisses it. If building or showing the
            // dialog throws, the error is toasted and the QR code dialog is shown instead.
            try {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                val dialogVfy: View = inflater.inflate(R.layout.dialog_alert_case, null)
                val mBuilder = AlertDialog.Builder(context, R.style.CustomAlertDialog)
                val dialog = mBuilder.create()
                
                dialog.setView(dialogVfy)
                
                val contentText: TextView = dialogVfy.findViewById(R.id.tv_content)
                contentText.text = context.getString(R.string.partner_screenshot_user_exists, nickName)
                
                val tvConfirmBut: TextView = dialogVfy.findViewById(R.id.tv_confirm)
                tvConfirmBut.text = context.getString(R.string.partner_go_to_kick)
                tvConfirmBut.setOnClickListener {
                    dialog.dismiss()
                    JumpUtil.jumpPartnerKick(context, userID)
                }
                
                val tvCancelBut: TextView = dialogVfy.findViewById(R.id.tv_cancel)
                tvCancelBut.text = context.getString(R.string.partner_let_it_go)
                tvCancelBut.setOnClickListener {
                    dialog.dismiss()
                }
                
                // The window attributes are copied, given a fixed pixel width, centred and applied
                // before show(). The custom view is installed on the window after show(),
                // replacing the content the dialog built while being shown. A dialog without a
                // window is never shown.
                val window = dialog.window
                window?.let {
                    val layoutParams = WindowManager.LayoutParams().apply { copyFrom(it.attributes) }
                    layoutParams.width = 690
                    layoutParams.gravity = Gravity.CENTER
                    it.attributes = layoutParams
                    dialog.show()
                    it.setContentView(dialogVfy)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "显示对话框失败: ${e.message}", Toast.LENGTH_SHORT).show()
                showQRCodeDialog()
            }
        }
        
        /**
         * 显示二维码对话框
         */
        private fun showQRCodeDialog() {
            // Builds a QR code that points at the share URL for this group and shows it with the
            // same window sizing as the warning dialog. Failures are only toasted.
            try {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                val dialogVfy: View = inflater.inflate(R.layout.dialog_pattern_scan_error, null)
                val mBuilder = AlertDialog.Builder(context, R.style.CustomAlertDialog)
                val dialog = mBuilder.create()
                
                dialog.setView(dialogVfy)
                
                // The group name is percent-encoded with Uri.encode, so spaces and non-ASCII
                // characters survive in the query string.
                val shareUrl = JumpUtil.shareUrl1 + "?groupName=" + android.net.Uri.encode(groupName)
                
                val qrImageView: ImageView = dialogVfy.findViewById(R.id.iv_qr_image)
                // Size 180 and the logo1 drawable are passed to
                // QrCodeUtils.createCustomQRCodeWithIcon, and its bitmap is set directly on the
                // image view.
                qrImageView.setImageBitmap(
                    QrCodeUtils.createCustomQRCodeWithIcon(
                        shareUrl, 180, context, R.drawable.logo1, "milomo"
                    )
                )
                
                val window = dialog.window
                window?.let {
                    val layoutParams = WindowManager.LayoutParams().apply { copyFrom(it.attributes) }
                    layoutParams.width = 690
                    layoutParams.gravity = Gravity.CENTER
                    it.attributes = layoutParams
                    dialog.show()
                    it.setContentView(dialogVfy)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "显示二维码对话框失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    // Inflates the layout for each view type without attaching it to the parent, since
    // RecyclerView attaches it itself. Each branch pairs one layout with one holder class, and an
    // id not listed throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.d("ChatAdapter", "onCreateViewHolder: viewType=$viewType")
        return when (viewType) {
            VIEW_TYPE_TEXT_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_text_self, parent, false)
                TextSelfViewHolder(view)
            }
            VIEW_TYPE_TEXT_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_text_other, parent, false)
                TextOtherViewHolder(view)
            }
            VIEW_TYPE_IMAGE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_image_self, parent, false)
                ImageSelfViewHolder(view)
            }
            VIEW_TYPE_IMAGE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_image_other, parent, false)
                ImageOtherViewHolder(view)
            }
            VIEW_TYPE_LOCATION_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_location_self, parent, false)
                LocationSelfViewHolder(view)
            }
            VIEW_TYPE_LOCATION_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_location_other, parent, false)
                LocationOtherViewHolder(view)
            }
            VIEW_TYPE_VOICE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_voice_self, parent, false)
                VoiceSelfViewHolder(view)
            }
            VIEW_TYPE_VOICE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_voice_other, parent, false)
                VoiceOtherViewHolder(view)
            }
            VIEW_TYPE_FILE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_file_self, parent, false)
                FileSelfViewHolder(view)
            }
            VIEW_TYPE_FILE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_file_other, parent, false)
                FileOtherViewHolder(view)
            }
            VIEW_TYPE_VIDEO_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_video_self, parent, false)
                VideoSelfViewHolder(view)
            }
            VIEW_TYPE_VIDEO_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_video_other, parent, false)
                VideoOtherViewHolder(view)
            }
            VIEW_TYPE_TIPS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_tips, parent, false)
                TipsViewHolder(view)
            }
            VIEW_TYPE_TIME -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_time, parent, false)
                TimeViewHolder(view)
            }
            VIEW_TYPE_AGENT_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_agent_pay_notify_self, parent, false)
                AgentPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_AGENT_PAY_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_agent_pay_notify_other, parent, false)
                AgentPayNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_CANCEL_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_cancel_pay_notify_self, parent, false)
                CancelPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_CANCEL_PAY_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_cancel_pay_notify_other, parent, false)
                CancelPayNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_PAID_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_paid_pay_notify_self, parent, false)
                PaidPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_PAID_PAY_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_paid_pay_notify_other, parent, false)
                PaidPayNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_FAIL_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_fail_pay_notify_self, parent, false)
                FailPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_gq_notify_self, parent, false)
                AdminRenewNotifySelfViewHolder(view)
            }
            VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_gq_notify_other, parent, false)
                AdminRenewNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_paid_pay_notify_self, parent, false)
                AdminRenewPaidNotifySelfViewHolder(view)
            }
            VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_paid_pay_notify_other, parent, false)
                AdminRenewPaidNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_GROUP_QR_CODE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_group_qrcode, parent, false)
                QrCodeViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }
    
    // Full bind. QR rows are bound inline here. Pay and renewal notice rows get their avatar, and
    // rows from others also get the nickname, before their own bind runs. Every other holder binds
    // itself.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        Log.d("ChatAdapter", "onBindViewHolder: position=$position, type=${message.type}, isSelf=${message.isSelf}, senderId=${message.senderId}")
        when (holder) {
            is QrCodeViewHolder -> {
                Log.d("ChatAdapter", "渲染二维码消息: content=${message.content}")
                Log.d("QRCode_Generate", "生成二维码URL: ${message.content}")
                // The QR image encodes the message content itself at 400 x 400 and is regenerated
                // on every bind of the row.
                val qrCodeBitmap = ZXingUtils.createQRCode(message.content, 400, 400)
                holder.qrImageView.setImageBitmap(qrCodeBitmap)
                
                // 动态解析群ID
                val groupId = resolveGroupId(message)
                // The group id comes from the message, then its IM message, then the adapter
                // default. The name comes from the IM manager's cache or the adapter default. Both
                // are resolved at bind time and captured by the click lambda below.
                val groupName = resolveGroupName(groupId)
                
                // 设置描述文本
                holder.tvDesc.text = holder.itemView.context.getString(R.string.partner_scan_group)
                
                // 应用字体设置
                FontSizeHelper.applyFontSize(holder.tvGroupName, 16f, holder.itemView.context)
                FontSizeHelper.applyFontSize(holder.tvDesc, 12f, holder.itemView.context)
                FontSizeHelper.applyFontSize(holder.setBz, 12f, holder.itemView.context)
                
                // 根据群解散或踢出状态以及VIP过期状态设置按钮状态
                if (isGroupDisbandedOrKicked || isVipExpired) {
                    // 如果群被解散或踢出，或者VIP过期，禁用按钮
                    holder.setBz.isEnabled = false
                    // Disabled rows are dimmed to half opacity and lose their click listener, so a
                    // recycled row cannot keep a listener from an earlier bind.
                    holder.setBz.alpha = 0.5f // 设置半透明效果，视觉上提示按钮已禁用
                    holder.setBz.setOnClickListener(null) // 移除点击事件
                } else {
                    // 否则启用按钮并设置点击事件
                    holder.setBz.isEnabled = true
                    // Re-enabled explicitly, because the holder may have been disabled in a
                    // previous bind.
                    holder.setBz.alpha = 1.0f
                    
                    // 设置msg按钮点击事件
                    holder.setBz.setOnClickListener { view ->
                        val context = view.context ?: return@setOnClickListener
                        
                        // Copies of the bind-time values; a later setGroupInfo does not reach this
                        // listener until the row is rebound.
                        val currentGroupId = groupId
                        val currentGroupName = groupName
                        
                        // 如果群ID为空，则不执行操作
                        if (currentGroupId.isEmpty()) {
                            // If no source gave a group id, the tap is ignored. Otherwise fetching
                            // starts at sequence 0, and GroupMemberListCallback pages through all
                            // members before choosing which dialog to show.
                            return@setOnClickListener
                        }
                        
                        // 拉取群成员列表，检查后显示提示或二维码
                        V2TIMManager.getGroupManager().getGroupMemberList(
                            currentGroupId, 0, 0L,
                            GroupMemberListCallback(context, currentGroupId, currentGroupName, this@ChatAdapter)
                        )
                    }
                }
            }
            is TextSelfViewHolder -> holder.bind(message)
            is TextOtherViewHolder -> holder.bind(message)
            is ImageSelfViewHolder -> holder.bind(message)
            is ImageOtherViewHolder -> holder.bind(message)
            is LocationSelfViewHolder -> holder.bind(message)
            is LocationOtherViewHolder -> holder.bind(message)
            is VoiceSelfViewHolder -> holder.bind(message)
            is VoiceOtherViewHolder -> holder.bind(message)
            is FileSelfViewHolder -> holder.bind(message)
            is FileOtherViewHolder -> holder.bind(message)
            is VideoSelfViewHolder -> holder.bind(message)
            is VideoOtherViewHolder -> holder.bind(message)
            is TipsViewHolder -> {
                // 设置点击事件监听器
                holder.onRevokeEditClickListener = onRevokeEditClickListener
                // The adapter's revoke-edit listener is copied onto the holder before binding, but
                // the clickable span inside TipsViewHolder calls the adapter's own property at
                // click time.
                holder.bind(message)
            }
            is TimeViewHolder -> holder.bind(message)
            is AgentPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                // Notice rows for the user's own messages show only the avatar. The variants for
                // others below also load the nickname, which getUserNickname hides outside group
                // chats.
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AgentPayNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
            is CancelPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is CancelPayNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
            is PaidPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is PaidPayNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
            is FailPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AdminRenewNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AdminRenewNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                
                // 后续消息中是否有对应的已缴费管理员续费通知
                val hasPaidAdminRenewMessageLater = hasPaidAdminRenewMessageLater(position, message)
                // Renewal notices from others also get a flag saying whether a type 3 renewal
                // notice with a later timestamp exists anywhere in the list.
                // hasPaidAdminRenewMessageLater scans the whole list on every such bind.
                holder.bind(message, hasPaidAdminRenewMessageLater)
            }
            is AdminRenewPaidNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AdminRenewPaidNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
        }
    }
    
    override fun getItemCount(): Int = messages.size

    // Item ids come from String.hashCode of the message id, widened to Long. With stable ids
    // enabled in init, RecyclerView matches rows across notifyDataSetChanged by message id rather
    // than by position.
    override fun getItemId(position: Int): Long = messages[position].id.hashCode().toLong()
    
    // Base holder that applies FontSizeHelper scaling once, when the holder is created, and offers
    // an HH:mm formatter in the default locale.
    abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        
        init {
            // 应用字体设置
            FontSizeHelper.applyFontSizeRecursively(itemView, itemView.context)
        }
    }
    
    // 二维码视图持有者
    class QrCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * QR code row: the image, group name, description and action button are looked up once
         * here. onBindViewHolder fills them and decides whether the button is enabled.
         */
        val qrImageView: ImageView = itemView.findViewById(R.id.iv_qr_image)
        val tvGroupName: TextView = itemView.findViewById(R.id.tv_group_name)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_msg)
        val setBz: TextView = itemView.findViewById(R.id.set_bz) // msg按钮
        
        init {
            // 应用字体设置
            FontSizeHelper.applyFontSizeRecursively(itemView, itemView.context)
        }
    }

    
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        // Message types map to row types by kind and sender side. Any type not listed falls back
        // to a text row chosen by isSelf.
        return when (message.type) {
            Message.TYPE_TEXT -> if (message.isSelf) VIEW_TYPE_TEXT_SELF else VIEW_TYPE_TEXT_OTHER
            Message.TYPE_IMAGE -> if (message.isSelf) VIEW_TYPE_IMAGE_SELF else VIEW_TYPE_IMAGE_OTHER
            Message.TYPE_LOCATION -> if (message.isSelf) VIEW_TYPE_LOCATION_SELF else VIEW_TYPE_LOCATION_OTHER
            Message.TYPE_VOICE -> if (message.isSelf) VIEW_TYPE_VOICE_SELF else VIEW_TYPE_VOICE_OTHER
            Message.TYPE_FILE -> if (message.isSelf) VIEW_TYPE_FILE_SELF else VIEW_TYPE_FILE_OTHER
            Message.TYPE_VIDEO -> if (message.isSelf) VIEW_TYPE_VIDEO_SELF else VIEW_TYPE_VIDEO_OTHER
            Message.TYPE_GROUP_QRCODE -> VIEW_TYPE_GROUP_QR_CODE
            Message.TYPE_TIPS -> VIEW_TYPE_TIPS
            Message.TYPE_TIME -> VIEW_TYPE_TIME
            // Notify type 4 always gives VIEW_TYPE_FAIL_PAY_NOTIFY_SELF, whatever isSelf is.
            // Unknown notify types use the success layout.
            Message.TYPE_AGENT_PAY_NOTIFY -> {
                // 根据状态判断是成功通知类还是超时通知类还是余额不足通知类
                val notifyType = getAgentPayNotifyType(message)
                // The notify type from the JSON content decides the layout. Content {"type":2}
                // from another user gives VIEW_TYPE_CANCEL_PAY_NOTIFY_OTHER (18), {"type":3} sent
                // by the user gives VIEW_TYPE_PAID_PAY_NOTIFY_SELF (19), and unparsable content
                // counts as type 1.
                when {
                    notifyType == 1 -> {
                        // 成功通知
                        if (message.isSelf) VIEW_TYPE_AGENT_PAY_NOTIFY_SELF else VIEW_TYPE_AGENT_PAY_NOTIFY_OTHER
                    }
                    notifyType == 2 -> {
                        // 超时通知
                        if (message.isSelf) VIEW_TYPE_CANCEL_PAY_NOTIFY_SELF else VIEW_TYPE_CANCEL_PAY_NOTIFY_OTHER
                    }
                    notifyType == 3 -> {
                        // 余额不足通知
                        if (message.isSelf) VIEW_TYPE_PAID_PAY_NOTIFY_SELF else VIEW_TYPE_PAID_PAY_NOTIFY_OTHER
                    }
                    notifyType == 4 -> {
                        // 申请代付通知
                        VIEW_TYPE_FAIL_PAY_NOTIFY_SELF
                    }
                    else -> {
                        // 未知类型，默认成功通知类
                        if (message.isSelf) VIEW_TYPE_AGENT_PAY_NOTIFY_SELF else VIEW_TYPE_AGENT_PAY_NOTIFY_OTHER
                    }
                }
            }
            Message.TYPE_ADMIN_RENEW_NOTIFY -> {
                // 根据通知类型以及是发送方还是接收方确定viewType
                val notifyType = getAdminRenewNotifyType(message)
                // Types 1 and 2 and any unknown value use the renewal notice layout, and type 3
                // uses the paid layout. {"type":3} with isSelf true gives 24, while content
                // without a type field defaults to 2 and gives 22 or 23. updateMessages repeats
                // this mapping, so the two must change together.
                val result = when {
                    notifyType == 1 || notifyType == 2 -> {
                        // 失败通知
                        if (message.isSelf) VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER
                    }
                    notifyType == 3 -> {
                        // 批量续费成功通知
                        if (message.isSelf) {
                            // 发送方
                            VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_SELF
                        } else {
                            // 接收方
                            VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_OTHER
                        }
                    }

                    else -> {
                        // 未知类型
                        if (message.isSelf) VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER
                    }
                }
                // 添加调试日志
                Log.d("ChatAdapter", "getItemViewType: messageId=${message.id}, type=$notifyType, viewType=$result")
                result
            }

            else -> if (message.isSelf) VIEW_TYPE_TEXT_SELF else VIEW_TYPE_TEXT_OTHER
        }
    }
    
    /**
     * 添加消息
     */
    fun addMessage(message: Message) {
        // Appends at the end and announces only that position, so the rest of the list is not
        // rebound.
        messages.add(message)
        notifyItemInserted(messages.size - 1)
    }
    
    /**
     * 更新消息列表
     */
    fun updateMessages(newMessages: List<Message>) {
        // Replaces the whole list. When the old and new lists are the same size, admin renewal
        // messages that keep their id at the same index are compared by the row type their notify
        // type implies, to find a notice that changed layout.
        val oldSize = messages.size
        val newSize = newMessages.size

        // 记录新数据的类型信息
        val newTypes = newMessages.map { it.type }
        Log.d("ChatAdapter", "updateMessages: size=$newSize, types=$newTypes")

        // 检查是否有管理员续费消息的viewType发生了变化
        var needForceRefresh = false
        // The comparison runs only when the sizes match and stops at the first changed row type.
        // Messages at the same index with different ids are skipped.
        if (oldSize == newSize) {
            // 检查每个消息的viewType是否发生了变化
            for (i in messages.indices) {
                val oldMessage = messages.getOrNull(i)
                val newMessage = newMessages.getOrNull(i)

                if (oldMessage != null && newMessage != null && oldMessage.id == newMessage.id) {
                    // 如果是管理员续费消息，需要检查viewType是否变化
                    if (oldMessage.type == Message.TYPE_ADMIN_RENEW_NOTIFY) {
                        val oldNotifyType = getAdminRenewNotifyType(oldMessage)
                        val newNotifyType = getAdminRenewNotifyType(newMessage)

                        // 计算viewType
                        val oldViewType = when {
                            // Same mapping as getItemViewType for renewal notices. A message from
                            // another user whose content changes from {"type":2} to {"type":3}
                            // turns 23 into 25 and sets needForceRefresh.
                            oldNotifyType == 1 || oldNotifyType == 2 -> if (oldMessage.isSelf) VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER
                            oldNotifyType == 3 -> if (oldMessage.isSelf) VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_OTHER
                            else -> if (oldMessage.isSelf) VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER
                        }
                        val newViewType = when {
                            newNotifyType == 1 || newNotifyType == 2 -> if (newMessage.isSelf) VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER
                            newNotifyType == 3 -> if (newMessage.isSelf) VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_PAID_NOTIFY_OTHER
                            else -> if (newMessage.isSelf) VIEW_TYPE_ADMIN_RENEW_NOTIFY_SELF else VIEW_TYPE_ADMIN_RENEW_NOTIFY_OTHER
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
        // The adapter's list object is kept and refilled, so later changes to the caller's list do
        // not affect the adapter. The Message objects themselves are shared.
        messages.addAll(newMessages)
        
        // Both outcomes refresh the entire list with notifyDataSetChanged; the flag only decides
        // which log line is written.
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
        // Returns a copy, so callers cannot change the adapter's list through it.
        return messages.toList()
    }
    
    // ==================== TTS播放方法 ====================
    
    /**
     * 播放消息的翻译文本（使用讯飞在线语音合成，根据当前用户选择的语言）
     * 支持二次点击停止播放
     */
    fun playTranslationText(message: Message) {
        // Public entry for playing a message's translation without a specific button. With no
        // button, only stopAnimationByMessageId and the stop-all calls touch icons.
        playTranslationTextInternal(message)
    }
    
    /**
     * 智能播放消息（支持语音消息和文本消息）
     * 对于语音消息，播放translation内容（优先）或voiceTranscript
     * 对于文本消息，播放translation内容（优先）或content
     * 支持二次点击停止播放
     */
    fun playMessageTTS(message: Message) {
        // Reads a message aloud with XunfeiOnlineTTS in the user's selected language. A tap on the
        // message that is playing or loading stops everything. A tap on another message first
        // resets the old row's icon, then records this message, starts its loading spinner and
        // launches playMessageTtsCoroutine. Without a context nothing happens, and with a context
        // that is not a LifecycleOwner the state is recorded but no playback is launched.
        val context = this.context ?: return
        
        // 获取要播放的文本内容
        val textToPlay = when (message.type) {
            // Voice messages prefer a translation that is non-empty, not the ##SAME_AS_ORIGINAL##
            // marker and not identical to the transcript. A translation "Hola" with the transcript
            // "Hello" plays "Hola", while a translation equal to the transcript plays the
            // transcript.
            Message.TYPE_VOICE -> {
                // 语音消息：播放有效的translation内容（优先）或voiceTranscript
                if (!message.translation.isNullOrEmpty() &&
                    message.translation != "##SAME_AS_ORIGINAL##" &&
                    message.translation != message.voiceTranscript) {
                    message.translation
                } else {
                    message.voiceTranscript
                }
            }
            // Text messages play any non-empty translation, otherwise the content. Other message
            // types have nothing to read.
            Message.TYPE_TEXT -> {
                // 文本消息：播放translation内容（优先）或content
                if (!message.translation.isNullOrEmpty()) {
                    message.translation
                } else {
                    message.content
                }
            }
            else -> null
        }
        
        if (textToPlay.isNullOrEmpty()) {
            Log.w("ChatAdapter", "没有可播放的文本内容: messageId=${message.id}, type=${message.type}")
            return
        }
        
        Log.d("ChatAdapter", "🎵 playMessageTTS: messageId=${message.id}, type=${message.type}, textToPlay='${textToPlay.take(20)}...'")
        
        // 检查是否正在播放或加载，支持二次点击停止
        if ((currentPlayingMessageId == message.id && XunfeiOnlineTTS.isPlaying()) || 
            currentLoadingMessageId == message.id) {
            // Second tap: either XunfeiOnlineTTS reports this message as playing, or its audio is
            // still loading. Playback, both ids and every animation are cleared, and nothing new
            // starts.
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
        // The previous id is read before stopAllLoadingAnimations clears currentLoadingMessageId,
        // so the old row's icon can still be found and reset.
        if (oldMessageId != null && oldMessageId != message.id) {
            Log.d("ChatAdapter", "切换播放，停止之前消息的动画: previousMessageId=$oldMessageId")
            stopAnimationByMessageId(oldMessageId)
        }
        
        // 如果正在播放，先停止
        if (XunfeiOnlineTTS.isPlaying()) {
            XunfeiOnlineTTS.stopPlaying()
        }
        // All animations are cleared before the new state is recorded; clearing them afterwards
        // would erase the new loading id and spinner.
        stopAllPlayAnimations()
        stopAllLoadingAnimations()
        
        // 获取当前用户的语言代码
        val targetLanguage = LanguageUtils.getCurrentSelectedLanguageCode(context)
        
        Log.d("ChatAdapter", "开始播放TTS: messageId=${message.id}, text=$textToPlay, language=$targetLanguage")
        // Recorded as playing at once; the loading id is set only when the posted lookup finds the
        // row's button.
        currentPlayingMessageId = message.id
        
        // 启动加载动画
        findAndStartLoadingAnimation(message)
        
        // 通知外部TTS开始播放
        onTTSPlayStarted?.invoke(message.id)
        
        // Playback runs in the context's lifecycleScope, so it is cancelled when that lifecycle is
        // destroyed.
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
        // Reads the translation, or the transcript when the translation is unusable, in the user's
        // selected language. When a play button is passed, its spinner is driven directly instead
        // of being looked up in the list.
        val context = this.context ?: return
        
        // 优先使用translation，如果为空则使用voiceTranscript，确保没有重复内容
        val text = when {
            // A translation counts only when it is non-empty, not the ##SAME_AS_ORIGINAL## marker
            // and different from the transcript. Otherwise a non-empty transcript is used, and
            // with neither the method returns.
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
            // Stops playback and clears both ids. If a button was passed, both its play and
            // loading animations are stopped before all loading animations are cleared.
            Log.d("ChatAdapter", "停止播放/加载翻译: messageId=${message.id}")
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
            Log.d("ChatAdapter", "切换播放翻译，停止之前消息的动画: previousMessageId=$oldMessageId")
            stopAnimationByMessageId(oldMessageId)
        }
        
        // 如果正在播放，先停止
        if (XunfeiOnlineTTS.isPlaying()) {
            XunfeiOnlineTTS.stopPlaying()
        }
        // Only loading animations are cleared here; play animations on other rows are left to the
        // stopAnimationByMessageId call above.
        stopAllLoadingAnimations()
        
        // 获取当前用户的语言代码
        val targetLanguage = LanguageUtils.getCurrentSelectedLanguageCode(context)
        
        Log.d("ChatAdapter", "开始播放翻译: messageId=${message.id}, text=$text, language=$targetLanguage")
        // Both ids are set synchronously, so a second tap while the audio is still being prepared
        // reaches the stop branch through currentLoadingMessageId.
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
        // Reads the original content in the sender's language, or "auto" when senderLanguage is
        // null. Stopping on a second tap and the spinner work as in playTranslationTextInternal.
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
        // Marked as playing and loading before the coroutine starts, so a repeated tap during
        // preparation stops it.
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
        // Variant for the user's own messages that tracks nothing. While XunfeiOnlineTTS is
        // playing anything, a tap only stops it and returns; otherwise it starts
        // playSelfTranslationCoroutine. No id or icon animation is updated.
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
        // Same flow for the transcript of the user's own voice message, with the language guessed
        // from the transcript by detectTextLanguage.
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

    /**
     * 检测文本的真实语言
     * @param text 要检测的文本
     * @return 语言代码：zh（中文）、en（英文）、ja（日文）、ko（韩文）、vi（越南文）
     */
    private fun detectTextLanguage(text: String): String {
        // Empty text falls back to the user's selected language, or "zh" when there is no context.
        if (text.isEmpty()) {
            return if (context != null) {
                LanguageUtils.getCurrentSelectedLanguageCode(context)
            } else {
                "zh" // 默认中文
            }
        }

        // 统计不同语言的字符数量
        var chineseCount = 0
        var japaneseCount = 0
        var koreanCount = 0
        var englishCount = 0
        var vietnameseCount = 0

        // Counts characters per script: CJK ideographs, kana, Hangul syllables, printable ASCII
        // except the space (so digits and punctuation count as English), and Latin-1 and extended
        // Latin letters as Vietnamese. For "東京です" the kana give "ja". "café" counts 3 English and
        // 1 Vietnamese and falls through to the selected language. Text with no counted
        // characters, such as only spaces or emoji, ties at 0 and gives "zh".
        for (char in text) {
            when {
                // 中文字符范围（CJK统一汉字）
                char.code in 0x4E00..0x9FFF -> chineseCount++
                // 日文平假名和片假名
                char.code in 0x3040..0x309F || char.code in 0x30A0..0x30FF -> japaneseCount++
                // 韩文字符
                char.code in 0xAC00..0xD7AF -> koreanCount++
                // 英文字符
                char.code in 0x0021..0x007E -> englishCount++
                // 越南文特殊字符（带声调的拉丁字母）
                char.code in 0x00C0..0x00FF ||
                char.code in 0x0100..0x017F ||
                char.code in 0x1E00..0x1EFF -> vietnameseCount++
            }
        }

        // 根据字符统计结果判断语言
        val detectedLanguage = when {
            // 如果包含日文字符，优先判断为日文
            japaneseCount > 0 -> "ja"
            // 如果包含韩文字符，优先判断为韩文
            koreanCount > 0 -> "ko"
            // 如果中文字符数量不少于其他字符，判断为中文
            chineseCount >= englishCount && chineseCount >= vietnameseCount -> "zh"
            // 如果越南文字符数量较多，判断为越南文
            vietnameseCount > englishCount && vietnameseCount > chineseCount -> "vi"
            // 默认判断为用户选择的语言
            else -> if (context != null) {
                // Anything else, such as mostly English text, returns the user's selected language
                // rather than "en"; "en" is used only when there is no context.
                LanguageUtils.getCurrentSelectedLanguageCode(context)
            } else {
                "en" // 默认英文
            }
        }

        Log.d("ChatAdapter", "🎵 [Self] 语言检测: 文本='$text', 中文=$chineseCount, 英文=$englishCount, 越南文=$vietnameseCount, 日文=$japaneseCount, 韩文=$koreanCount, 检测结果=$detectedLanguage")
        return detectedLanguage
    }

    /**
     * 检查当前消息之后是否有type=3的管理员续费消息
     * @param currentPosition 当前消息在列表中的位置
     * @param currentMessage 当前消息
     * @return 如果存在type=3的管理员续费消息则返回true，否则返回false
     */
    private fun hasPaidAdminRenewMessageLater(currentPosition: Int, currentMessage: Message): Boolean {
        // 首先检查当前消息是否已经是type=3消息
        var currentType = 2
        // Decides whether a renewal notice from another user has been superseded. A notice that is
        // itself type 3 never is; otherwise the list is searched for another type 3 renewal notice
        // with a larger timestamp. Unparsable content counts as type 2.
        try {
            val currentContent = org.json.JSONObject(currentMessage.content)
            currentType = currentContent.optInt("type", 2)
        } catch (e: Exception) {
            // 解析失败，使用默认值2
        }

        Log.d("ChatAdapter", "hasPaidAdminRenewMessageLater: currentPosition=$currentPosition, currentType=$currentType, messagesSize=${messages.size}")

        // 如果当前消息已经是type=3，不应该禁用自己的按钮
        if (currentType == 3) {
            Log.d("ChatAdapter", "hasPaidAdminRenewMessageLater: 当前消息已经是type=3，返回false")
            return false
        }

        val currentTimestamp = currentMessage.timestamp
        
        // The whole list is scanned, not only later positions, because "later" means a larger
        // timestamp. A type 2 notice at timestamp 100 and a type 3 notice at 150 give true even if
        // the type 3 notice comes earlier in the list; equal timestamps give false.
        for (i in 0 until messages.size) {
            // 跳过当前消息本身
            if (i == currentPosition) continue
            
            val message = messages[i]
            if (message.type == Message.TYPE_ADMIN_RENEW_NOTIFY) {
                try {
                    // 解析消息内容获取payType和timestamp
                    val content = org.json.JSONObject(message.content)
                    val payType = content.optInt("type", 2)
                    val messageTimestamp = message.timestamp
                    
                    Log.d("ChatAdapter", "hasPaidAdminRenewMessageLater: 检查位置$i, payType=$payType, messageTime=$messageTimestamp, currentTime=$currentTimestamp, messageId=${message.id}")
                    
                    // 检查是否为type=3且时间戳大于当前消息（表示此消息之后发送的）
                    if (payType == 3 && messageTimestamp > currentTimestamp) {
                        Log.d("ChatAdapter", "找到当前消息之后的type=3管理员续费消息，禁用按钮: position=$i, messageId=${message.id}")
                        return true
                    }
                } catch (e: Exception) {
                    Log.e("ChatAdapter", "hasPaidAdminRenewMessageLater: 解析消息失败", e)
                }
            }
        }
        Log.d("ChatAdapter", "hasPaidAdminRenewMessageLater: 没有找到当前消息之后的type=3消息，返回false")
        return false
    }

    /**
     * 更新单条消息的状态
     */
    fun updateSingleMessage(position: Int, updatedMessage: Message) {
        // Positions outside the list are ignored. The message at that position is replaced, not
        // merged.
        if (position in 0 until messages.size) {
            messages[position] = updatedMessage
            notifyItemChanged(position)
        }
    }

    /**
     * 在新的位置预览页面打开位置消息
     */
    private fun openLocationInMap(mediaPath: String?, locationDesc: String?, context: Context) {
        // Expects mediaPath as latitude,longitude, optionally followed by more fields.
        // "31.23,121.47" opens the preview at latitude 31.23 and longitude 121.47. A path without
        // a comma, or parts that are not numbers, are only logged.
        if (mediaPath.isNullOrEmpty() || !mediaPath.contains(",")) {
            Log.e("ChatAdapter", "位置信息无效: $mediaPath")
            return
        }

        try {
            // 解析latlng，支持 "lat,lon" 或 "lat,lon,..." 两种格式
            val parts = mediaPath.split(",")
            if (parts.size >= 2) {
                val latitude = parts[0].toDoubleOrNull()
                val longitude = parts[1].toDoubleOrNull()

                if (latitude != null && longitude != null) {
                    Log.d("ChatAdapter", "内部预览位置: lat=$latitude, lon=$longitude, desc=$locationDesc")

                    // 启动内部预览Activity
                    LocationPreviewActivity.start(context, latitude, longitude, locationDesc.orEmpty())
                } else {
                    Log.e("ChatAdapter", "经纬度解析失败: latitude=$latitude, longitude=$longitude")
                }
            } else {
                Log.e("ChatAdapter", "位置信息格式错误，需要至少2个部分: ${parts.size}")
            }
        } catch (e: Exception) {
            Log.e("ChatAdapter", "打开位置预览失败: ${e.message}")
        }
    }

    /**
     * 格式化文件大小
     */
    private fun formatFileSize(size: Long): String {
        // Uses binary units and integer division, so 1536 bytes show "1KB" and 1,572,864 bytes
        // show "1MB".
        return when {
            size < 1024L -> "${size}B"
            size < 1048576L -> "${size / 1024}KB"
            size < 1073741824L -> "${size / 1048576}MB"
            else -> "${size / 1073741824}GB"
        }
    }

    /**
     * 打开文件
     */
    private fun openFile(context: Context, filePath: String) {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                Log.e("ChatAdapter", "文件不存在: $filePath")
                Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show()
                return
            }

            // 使用FileProvider为文件生成URI
            val authority = "${context.packageName}.fileprovider"
            Log.d("ChatAdapter", "使用FileProvider: $authority")
            // The authority is the package name plus .fileprovider and must match the provider
            // declared for the app; getUriForFile throws otherwise.
            val uri = FileProvider.getUriForFile(context, authority, file)

            // 根据文件扩展名选择合适的MIME类型
            val fileName = file.name
            // The extension is taken after the last dot and lowercased. "Report.PDF" gives "pdf",
            // and a name without a dot gives "" and therefore application/octet-stream.
            val extension = fileName.substringAfterLast('.', "").lowercase()
            val mimeType = when (extension) {
                "doc", "docx" -> "application/msword"
                "xls", "xlsx" -> "application/vnd.ms-excel"
                "ppt", "pptx" -> "application/vnd.ms-powerpoint"
                "pdf" -> "application/pdf"
                "txt" -> "text/plain"
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                "gif" -> "image/gif"
                "mp3" -> "audio/mp3"
                "mp4" -> "video/mp4"
                else -> "application/octet-stream"
            }

            Log.d("ChatAdapter", "打开文件: path=$filePath, uri=$uri, mime=$mimeType")

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, mimeType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // 如果context不是Activity，需要添加此标志
            if (context !is Activity) {
                // A non-Activity context cannot start an activity in its own task, so the new-task
                // flag is added.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 检查系统中是否有应用可以处理此Intent
            val resolveInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

            if (resolveInfoList.isNotEmpty()) {
                Log.d("ChatAdapter", "找到 ${resolveInfoList.size} 个可以打开此文件的应用")

                // 优先尝试使用应用内处理程序
                val appPackages = resolveInfoList.filter {
                    // Handlers from this app's own package are preferred; setPackage then
                    // restricts the intent to this app.
                    it.activityInfo.packageName == context.packageName
                }

                if (appPackages.isNotEmpty()) {
                    // 使用应用内处理程序
                    Log.d("ChatAdapter", "使用应用内处理程序打开文件")
                    intent.setPackage(context.packageName)
                    context.startActivity(intent)
                } else {
                    // 使用系统选择器
                    context.startActivity(Intent.createChooser(intent, "选择应用打开文件"))
                }
            } else {
                // 没有可处理的应用时，改用通配MIME类型
                intent.setDataAndType(uri, "*/*")
                val newIntent = Intent.createChooser(intent, "选择应用打开文件")
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(newIntent)
            }
        } catch (e: Exception) {
            Log.e("ChatAdapter", "打开文件失败", e)
        }
    }

    /**
     * 获取文件的MIME类型
     */
    private fun getMimeType(filePath: String): String {
        val extension = filePath.substringAfterLast('.', "").lowercase()
        return when (extension) {
            "pdf" -> "application/pdf"
            "doc", "docx" -> "application/msword"
            "xls", "xlsx" -> "application/vnd.ms-excel"
            "ppt", "pptx" -> "application/vnd.ms-powerpoint"
            "txt" -> "text/plain"
            else -> "*/*"
        }
    }

    /**
     * 将秒数格式化为 mm:ss
     */
    private fun formatDuration(seconds: Int): String {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * 加载视频缩略图，缩略图不存在时使用视频文件
     */
    private fun loadVideoThumbnail(thumbPath: String?, videoPath: String?, imageView: ImageView) {
        // Prefers an existing thumbnail file, then the video file itself, each loaded through
        // setUrlWithRatio with a target height of 140 and a corner radius of 8. With neither on
        // disk, the placeholder drawable is shown.
        Log.d("ChatAdapter", "loadVideoThumbnail: thumbPath=$thumbPath, videoPath=$videoPath")
        
        when {
            // 优先使用缩略图
            !thumbPath.isNullOrEmpty() && java.io.File(thumbPath).exists() -> {
                Log.d("ChatAdapter", "加载缩略图文件: $thumbPath")
                imageView.setUrlWithRatio(thumbPath, 140, 8)
            }
            // 如果没有缩略图，尝试使用原视频文件
            !videoPath.isNullOrEmpty() && java.io.File(videoPath).exists() -> {
                Log.d("ChatAdapter", "从视频文件加载首帧: $videoPath")
                imageView.setUrlWithRatio(videoPath, 140, 8)
            }
            // 都没有，显示占位图
            else -> {
                Log.w("ChatAdapter", "缩略图和视频文件都不存在，显示占位图")
                imageView.setImageResource(R.drawable.location_placeholder)
            }
        }
    }

    // Takes seconds; 0 means no time and gives an empty string.
    private fun formatTime(timestamp: Long): String {
        if (timestamp == 0L) return ""

        // 将时间戳（秒级）转换为毫秒
        val date = Date(timestamp * 1000)
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        return format.format(date)
    }

    /**
     * 格式化消息时间
     * @param timestamp 消息时间戳（秒级）
     * @return 格式化后的时间字符串
     */
    private fun formatFullTime(timestamp: Long): String {
        // Formats a seconds timestamp for the time separator rows. Today shows HH:mm, yesterday
        // shows the localized yesterday label and the time, two to six calendar days ago shows the
        // weekday and time, earlier this year shows MM-dd HH:mm, and anything older shows
        // yyyy-MM-dd HH:mm. 0 gives an empty string.
        if (timestamp == 0L) return ""

        val messageDate = Date(timestamp * 1000)
        val now = Calendar.getInstance()
        // This holds midnight at the start of today.
        val todayStart = Calendar.getInstance().apply {
            timeInMillis = now.timeInMillis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Only its year and day of year are compared, so keeping the current time of day does not
        // matter.
        val yesterdayStart = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
        val messageTool = Calendar.getInstance().apply {
            time = messageDate
        }
        // 添加调试日志
        Log.d("ChatAdapter", "格式化时间戳: timestamp=$timestamp, 日期=${messageDate}")
        // 判断是否为今天
        val isToday = todayStart.get(Calendar.YEAR) == messageTool.get(Calendar.YEAR) &&
                todayStart.get(Calendar.DAY_OF_YEAR) == messageTool.get(Calendar.DAY_OF_YEAR)
        // 判断是否为昨天
        val isYesterday = yesterdayStart.get(Calendar.YEAR) == messageTool.get(Calendar.YEAR) &&
                yesterdayStart.get(Calendar.DAY_OF_YEAR) == messageTool.get(Calendar.DAY_OF_YEAR)
        // 判断是否为本周（2天到6天之内，不包括今天和昨天）
        val messageDayStart = (messageTool.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Calendar days between the two midnights. Rounding absorbs days that are 23 or 25 hours
        // long; a 23-hour gap gives 0.96, which rounds to 1. A message from three days ago gives 3
        // and is shown with its weekday.
        val daysDiff = Math.round((todayStart.timeInMillis - messageDayStart.timeInMillis) / (1000.0 * 60 * 60 * 24)).toInt()
        val isThisWeek = daysDiff in 2..6
        // 判断是否为今年
        val isThisYear = now.get(Calendar.YEAR) == messageTool.get(Calendar.YEAR)

        // Order matters: today and yesterday are checked before the weekday range. The weekday and
        // date patterns use Locale.CHINA whatever the device locale.
        return when {
            isToday -> {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate)
            }

            isYesterday -> {
                "${context?.getString(R.string.care_message_yesterday)} ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate)}"
            }

            isThisWeek -> {
                val weekFormat = SimpleDateFormat("EEEE", Locale.CHINA)
                val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                "${weekFormat.format(messageDate)} ${timeFormat.format(messageDate)}"
            }

            isThisYear -> {
                val yearFormat = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                yearFormat.format(messageDate)
            }

            else -> {
                val fullFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                fullFormat.format(messageDate)
            }
        }
    }

    /**
     * 播放视频
     */
    private fun playVideo(context: Context, videoPath: String, message: Message) {
        // Plays remote URLs directly and local files through playVideoLocal. Otherwise it
        // downloads the video through the IM message's video element and then plays it. Callers
        // pass an empty path when the message has no videoFilePath, which takes the download
        // route.
        Log.d("ChatAdapter", "开始播放视频: $videoPath")
        Log.d("ChatAdapter", "消息ID: ${message.id}, 消息类型: ${message.type}")
        
        // 判断是否是HTTP URL
        val isHttpUrl = videoPath.startsWith("http://") || videoPath.startsWith("https://")
        
        // Both remote branches call VideoPlayerManager.playVideo with the URL as objectKey; the
        // host check only changes the log message.
        if (isHttpUrl) {
            Log.d("ChatAdapter", "检测到HTTP URL视频: $videoPath")
            
            // 检测是否是火山引擎TOS视频，使用特殊处理
            if (videoPath.contains("volces.com") || videoPath.contains("tos-cn-beijing")) {
                Log.d("ChatAdapter", "检测到火山引擎TOS视频，使用HTTP URL播放: $videoPath")
                try {
                    VideoPlayerManager.playVideo(
                        context = context,
                        videoPath = videoPath,
                        title = "视频播放",
                        objectKey = videoPath
                    )
                } catch (e: Exception) {
                    Log.e("ChatAdapter", "播放火山引擎TOS视频失败: ${e.message}")
                    Toast.makeText(context, context.getString(R.string.chat_video_play_failed, e.message), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.d("ChatAdapter", "检测到其他HTTP URL视频: $videoPath")
                try {
                    VideoPlayerManager.playVideo(
                        context = context,
                        videoPath = videoPath,
                        title = "视频播放",
                        objectKey = videoPath
                    )
                } catch (e: Exception) {
                    Log.e("ChatAdapter", "播放HTTP URL视频失败: ${e.message}")
                    Toast.makeText(context, context.getString(R.string.chat_video_play_failed, e.message), Toast.LENGTH_SHORT).show()
                }
            }
            return
        }
        
        // 检查本地文件是否存在
        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            Log.d("ChatAdapter", "检测到本地视频文件: $videoPath")
            playVideoLocal(context, videoPath)
        } else {
            Log.d("ChatAdapter", "本地文件不存在，尝试腾讯IM下载: $videoPath")
            val imMessage = message.v2TIMMessage
            val videoElem = imMessage?.videoElem
            
            if (videoElem != null) {
                // Downloads into the app's external movies directory as the message id plus .mp4,
                // so repeated taps write to the same file.
                val savePath = "${context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath}/${message.id}.mp4"
                // The downloading flag shows the spinner on the row until the callback clears it
                // on success or error.
                setVoiceDownloadingState(message.id, true)
                // 下载完成后播放本地视频
                videoElem.downloadVideo(savePath, object : V2TIMDownloadCallback {
                    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
                    }

                    override fun onSuccess() {
                        setVoiceDownloadingState(message.id, false)
                        playVideoLocal(context, savePath)
                    }

                    override fun onError(code: Int, desc: String?) {
                        setVoiceDownloadingState(message.id, false)
                        Log.e("ChatAdapter", "视频下载失败: code=$code, desc=$desc")
                        Toast.makeText(context, context.getString(R.string.chat_video_play_failed, desc), Toast.LENGTH_SHORT).show()
                    }
                })
            } else {
                Log.e("ChatAdapter", "无法播放视频: 没有可用的视频源")
                Toast.makeText(context, context.getString(R.string.chat_video_unavailable), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 播放本地视频，文件不存在或为空时提示
     */
    fun playVideoLocal(context: Context, videoPath: String) {
        // Rejects a missing or zero-length file with a toast before handing the path to
        // VideoPlayerManager.
        try {
            Log.e("ChatAdapter", "开始播放本地视频: $videoPath")
            val file = File(videoPath)
            if (!file.exists() || file.length() <= 0L) {
                Log.e("ChatAdapter", "视频文件不存在或大小为0: $videoPath")
                Toast.makeText(context, context.getString(R.string.chat_video_file_not_exist), Toast.LENGTH_SHORT).show()
                return
            }
            VideoPlayerManager.playLocalVideo(context, videoPath, "视频播放")
        } catch (e: Exception) {
            Log.e("ChatAdapter", "播放视频过程中出现异常: ${e.message}")
            e.printStackTrace()
            Toast.makeText(context, context.getString(R.string.chat_video_play_failed, e.message), Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 下载文件到缓存目录
     */
    suspend fun downloadFile(context: Context, url: String, fileName: String): String? = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO and returns the absolute path of the saved copy. It returns null
        // on a non-200 response, an invalid name or any exception.
        try {
            val baseDir = File(context.cacheDir, "files")
            // Only the last path segment of fileName is kept, and an underscore plus the current
            // time in milliseconds is appended. "docs/a.pdf" becomes "a.pdf_" followed by that
            // number, so repeated downloads of one name normally land in different files.
            val cacheFile = File(baseDir, "${File(fileName).name}_${System.currentTimeMillis()}")
            // The canonical path must stay inside cacheDir/files; a name whose canonical form
            // leaves that directory is rejected.
            if (!cacheFile.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                Log.e("ChatAdapter", "文件下载失败，文件名无效: $fileName")
                return@withContext null
            }
            cacheFile.parentFile?.mkdirs()

            val connection = URL(url).openConnection() as HttpURLConnection
            // Connecting and reading each time out after 10 seconds.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            // Only HTTP 200 counts as success; any other status returns null, including redirects
            // that HttpURLConnection does not follow.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.use { input ->
                    cacheFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                return@withContext cacheFile.absolutePath
            } else {
                Log.e("ChatAdapter", "文件下载失败，HTTP ${connection.responseCode}")
                return@withContext null
            }
        } catch (e: Exception) {
            Log.e("ChatAdapter", "文件下载失败: $fileName", e)
            return@withContext null
        }
    }

    // Returns the first non-empty value among the message's own group id, the IM message's groupID
    // and defaultGroupId, or an empty string when all are missing.
    private fun resolveGroupId(message: Message): String {
        val v2 = message.v2TIMMessage
        val candidates = listOf(message.groupId, v2?.groupID, defaultGroupId)
        return candidates.firstOrNull { !it.isNullOrEmpty() } ?: ""
    }
    
    // Returns the cached name from TencentIMManager for a known id, otherwise defaultGroupName,
    // otherwise an empty string.
    private fun resolveGroupName(groupId: String): String {
        if (groupId.isEmpty()) return defaultGroupName.orEmpty()
        TencentIMManager.getInstance().getGroupNameFromCache(groupId)?.let { cached ->
            if (cached.isNotEmpty()) return cached
        }
        return if (!defaultGroupName.isNullOrEmpty()) defaultGroupName!! else ""
    }

    /**
     * 启动指定消息的语音动画
     */
    fun startVoiceAnimationForMessage(messageId: String) {
        // Rebinds the row; the voice holders start their wave view during bind only if this id is
        // also currentPlayingMessageId.
        try {
            // 找到消息在UI中的位置
            val position = messages.indexOfFirst { it.id == messageId }
            if (position != -1) {
                // 触发UI刷新
                Log.d("ChatAdapter", "开始消息ID=${messageId} 的波形动画")
                notifyItemChanged(position)
            } else {
                Log.e("ChatAdapter", "未找到消息ID=${messageId}")
            }
        } catch (e: Exception) {
            Log.e("ChatAdapter", "启动波形动画异常: ${e.message}")
        }
    }
    
    /**
     * 停止所有语音动画
     */
    fun stopAllVoiceAnimations() {
        // Rebinds every voice row, and each bind stops the wave view unless that message is
        // currently playing or sending.
        try {
            // 刷新所有语音消息项
            for (i in messages.indices) {
                val message = messages[i]
                if (message.type == Message.TYPE_VOICE) { // 语音消息类型
                    updateVoiceMessageViewByMessageId(message.id)
                }
            }
            Log.d("ChatAdapter", "已请求停止所有语音波形动画")
        } catch (e: Exception) {
            Log.e("ChatAdapter", "停止语音动画异常: ${e.message}")
        }
    }
    
    /**
     * 根据消息ID更新语音消息视图
     */
    private fun updateVoiceMessageViewByMessageId(messageId: String) {
        val position = messages.indexOfFirst { it.id == messageId }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    /**
     * 当视图被移除时
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Stops the wave view of a recycled voice row so its animation does not carry over to the
        // next message bound into it.
        super.onViewRecycled(holder)
        
        // 确保在ViewHolder被回收时停止动画
        if (holder is VoiceSelfViewHolder) {
            try {
                val voiceWaveView = holder.itemView.findViewById<LineWaveVoiceView>(R.id.voiceWaveView)
                voiceWaveView?.stopRecord()
            } catch (e: Exception) {
                Log.e("ChatAdapter", "停止自己语音动画异常: ${e.message}")
            }
        } else if (holder is VoiceOtherViewHolder) {
            try {
                val voiceWaveView = holder.itemView.findViewById<LineWaveVoiceView>(R.id.voiceWaveView)
                voiceWaveView?.stopRecord()
            } catch (e: Exception) {
                Log.e("ChatAdapter", "停止对方语音动画异常: ${e.message}")
            }
        }
    }

    /**
     * 获取地址描述（仅从缓存读取）
     */
    private fun fetchAddress(context: Context, latitude: Double, longitude: Double, key: String, callback: (String?) -> Unit) {
        // 查缓存
        val cached = locationAddressCache[key]
        // Only the cache is consulted. A hit calls back synchronously; a miss never calls back, so
        // the address text stays as the caller left it.
        if (cached != null) {
            callback(cached)
        }
    }

    /**
     * 预览文件
     * @param context 上下文
     * @param filePathOrUrl 文件路径或URL
     * @param fileName 文件名（用于判断类型）
     */
    fun previewFile(context: Context, filePathOrUrl: String, fileName: String, originalMessageId: String? = null) {
        // Chooses a viewer by the extension of fileName, not of the path. Remote files that match
        // the host check, and remote office or PDF files, are handed to onFileDownload as a
        // synthesized file message. Images and videos open in the app's own viewers, and other
        // remote files open in WebviewActivity. Local files open through a FileProvider intent,
        // falling back to WebviewActivity.
        val extension = fileName.substringAfterLast('.', "").lowercase()
        try {
            val isRemote = filePathOrUrl.startsWith("http://") || filePathOrUrl.startsWith("https://")
            
            // 检查是否是火山引擎TOS链接
            val isVolcEngineTOS = filePathOrUrl.contains("volces.com")
            
            // 火山引擎TOS链接交给下载回调处理，下载后再预览
            if (isRemote && isVolcEngineTOS) {
                Log.d("ChatAdapter", "检测到火山引擎TOS链接，触发下载后预览: $fileName")
                // The synthesized message keeps the real message id when one was passed, otherwise
                // it uses the current time in milliseconds as its id. Its timestamp is in seconds,
                // like other messages.
                val tempMessageId = originalMessageId ?: System.currentTimeMillis().toString()
                val currentTime = System.currentTimeMillis() / 1000
                
                // Type 4 is written as a literal for a file message; the URL goes in fileUrl and
                // the display name in content.
                val tempMessage = Message(
                    id = tempMessageId,
                    type = 4, // FILE
                    content = fileName,
                    senderId = "",
                    receiverId = "",
                    timestamp = currentTime,
                    fileUrl = filePathOrUrl // TOS URL
                )
                
                onFileDownload(context, tempMessage)
                return
            }
            
            val uri = if (isRemote || filePathOrUrl.startsWith("file://")) filePathOrUrl else "file://$filePathOrUrl"
            // 本地文件路径（去掉 file:// 前缀）
            val localFilePath = if (!isRemote) filePathOrUrl.removePrefix("file://") else ""
            
            // 检查本地文件是否存在
            if (!isRemote && !File(localFilePath).exists()) {
                // A local path that does not exist stops here with a toast, before any viewer is
                // chosen.
                Log.e("ChatAdapter", "本地文件不存在: $localFilePath")
                Toast.makeText(context, context.getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show()
                return
            }
            
            when (extension) {
                "jpg", "jpeg", "png", "gif", "bmp", "webp" -> {
                    // 图片预览
                    ImagePreviewActivity.start(context, uri)
                }
                "mp4", "avi", "wmv", "mov", "mkv", "3gp" -> {
                    // 视频预览 - 使用内置播放器
                    val intent = VideoPlayerManager.getVideoPlayerIntent(context, uri, fileName, "")
                    context.startActivity(intent)
                }
                "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx" -> {
                    // Office文档处理：远程文件先下载，本地文件用系统应用打开
                    if (isRemote) {
                        // 远程Office文档 - 交给下载回调处理
                        Log.d("ChatAdapter", "远程Office/PDF文件，开始下载: $fileName")
                        val tempMessageId = originalMessageId ?: System.currentTimeMillis().toString()
                        val currentTime = System.currentTimeMillis() / 1000
                        
                        val tempMessage = Message(
                            id = tempMessageId,
                            type = 4, // FILE
                            content = fileName,
                            senderId = "",
                            receiverId = "",
                            timestamp = currentTime,
                            fileUrl = filePathOrUrl // 传递远程URL
                        )
                        
                        onFileDownload(context, tempMessage)
                    } else {
                        // 本地Office文档 - 直接用系统应用打开
                        Log.d("ChatAdapter", "本地Office/PDF文件，使用系统应用打开: $filePathOrUrl")
                        try {
                            val localFilePath = filePathOrUrl.removePrefix("file://")
                            val localFile = File(localFilePath)
                            val fileUri = FileProvider.getUriForFile(
                                context,
                                "${context.packageName}.fileprovider",
                                localFile
                            )
                            
                            val mimeType = when (extension) {
                                "pdf" -> "application/pdf"
                                "doc", "docx" -> "application/msword"
                                "xls", "xlsx" -> "application/vnd.ms-excel"
                                "ppt", "pptx" -> "application/vnd.ms-powerpoint"
                                else -> "*/*"
                            }
                            
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(fileUri, mimeType)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            
                            if (intent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(intent)
                            } else {
                                intent.setDataAndType(fileUri, "*/*")
                                val chooser = Intent.createChooser(intent, "选择应用打开文件")
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(chooser)
                            }
                        } catch (e: Exception) {
                            // Any failure to build or launch the intent, such as a path outside
                            // the provider's roots, falls back to WebviewActivity with the file
                            // URI.
                            Log.e("ChatAdapter", "打开文件失败", e)
                            // 如果系统应用打开失败，尝试用WebView预览
                            WebviewActivity.start(context, uri, fileName)
                        }
                    }
                }
                else -> {
                    // 尝试使用系统应用打开
                    if (isRemote) {
                        // 远程文件直接用WebView预览
                        WebviewActivity.start(context, uri, fileName)
                    } else {
                        // 本地文件用系统应用打开
                        try {
                            val localFilePath = filePathOrUrl.removePrefix("file://")
                            val localFile = File(localFilePath)
                            val fileUri = FileProvider.getUriForFile(
                                context,
                                "${context.packageName}.fileprovider",
                                localFile
                            )
                            
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(fileUri, "*/*")
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            
                            if (intent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(intent)
                            } else {
                                // 如果系统应用打开失败，用WebView预览
                                WebviewActivity.start(context, uri, fileName)
                            }
                        } catch (e: Exception) {
                            Log.e("ChatAdapter", "打开文件失败", e)
                            WebviewActivity.start(context, uri, fileName)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ChatAdapter", "处理文件结果异常", e)
        }
    }
    
    /**
     * 设置翻译显示状态
     */
    fun setTranslationVisibility(show: Boolean) {
        Log.d("ChatAdapter", "ChatAdapter设置翻译可见性: $show (之前: $showTranslation)")
        showTranslation = show
        notifyDataSetChanged()
    }
    
    /**
     * 设置内容显示模式
     * @param showTranslation true显示翻译，false隐藏
     * @param showOriginal true显示原文，false隐藏
     */
    fun setContentDisplayMode(showTranslation: Boolean, showOriginal: Boolean) {
        // Sets both display flags and rebinds everything, unlike setShowOriginalContent, which
        // only stores its flag.
        Log.d("ChatAdapter", "ChatAdapter设置内容显示模式: 翻译=$showTranslation, 原文=$showOriginal")
        this.showTranslation = showTranslation
        this.showOriginalContent = showOriginal
        notifyDataSetChanged()
    }
    
    // Changes the status of the shared Message object in place and rebinds that row; unknown ids
    // are only logged.
    fun updateMessageStatus(messageId: String, newStatus: Int) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index != -1) {
            messages[index].status = newStatus
            notifyItemChanged(index)
            Log.d("ChatAdapter", "更新消息状态: id=$messageId, newStatus=$newStatus")
        } else {
            Log.e("ChatAdapter", "未找到消息: id=$messageId")
        }
    }

    // Stores true, or removes the key on false, then updates a visible row directly without a
    // rebind. An off-screen row, or any row while no RecyclerView is attached, gets
    // notifyItemChanged so its next bind reads the map.
    fun setVoiceDownloadingState(messageId: String, isDownloading: Boolean) {
        downloadingStates[messageId] = isDownloading
        if (!isDownloading) {
            downloadingStates.remove(messageId) // 下载完成后立即移除，保持状态清晰
        }
        val position = messages.indexOfFirst { it.id == messageId }
        if (position != -1) {
            // 直接操作可见的ViewHolder更新下载状态
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                // 有可见ViewHolder，直接更新
                updateDownloadStateInHolder(viewHolder, isDownloading)
            } else {
                // ViewHolder不可见，通知列表刷新单个条目
                Log.d("ChatAdapter", "ViewHolder不可见，通过notifyItemChanged刷新: position=$position")
                notifyItemChanged(position)
            }
            Log.d("ChatAdapter", "设置下载状态: messageId=$messageId, isDownloading=$isDownloading")
        }
    }

    // Toggles the progress bar against the row's action icon for voice, video and file rows. Image
    // rows only toggle a progress bar, and the layout for the user's own images reuses its sending
    // progress bar for this. Other holder types are left unchanged.
    private fun updateDownloadStateInHolder(holder: RecyclerView.ViewHolder, isDownloading: Boolean) {
        when (holder) {
            is VoiceSelfViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressDownload)
                val ivVoiceIcon = holder.itemView.findViewById<ImageView?>(R.id.ivVoiceIcon)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
                ivVoiceIcon?.visibility = if (isDownloading) View.GONE else View.VISIBLE
            }
            is VoiceOtherViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressDownload)
                val ivVoiceIcon = holder.itemView.findViewById<ImageView?>(R.id.ivVoiceIcon)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
                ivVoiceIcon?.visibility = if (isDownloading) View.GONE else View.VISIBLE
            }
            is VideoSelfViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressDownload)
                val ivPlay = holder.itemView.findViewById<ImageView?>(R.id.ivPlay)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
                ivPlay?.visibility = if (isDownloading) View.GONE else View.VISIBLE
            }
            is VideoOtherViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressDownload)
                val ivPlay = holder.itemView.findViewById<ImageView?>(R.id.ivPlay)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
                ivPlay?.visibility = if (isDownloading) View.GONE else View.VISIBLE
            }
            is FileSelfViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressDownload)
                val ivFileIcon = holder.itemView.findViewById<ImageView?>(R.id.ivFileIcon)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
                ivFileIcon?.visibility = if (isDownloading) View.GONE else View.VISIBLE
            }
            is FileOtherViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressDownload)
                val ivFileIcon = holder.itemView.findViewById<ImageView?>(R.id.ivFileIcon)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
                ivFileIcon?.visibility = if (isDownloading) View.GONE else View.VISIBLE
            }
            is ImageOtherViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressDownload)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
            }

            is ImageSelfViewHolder -> {
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressSending)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    // Marks the row as downloading, preloads the image with Glide and opens ImagePreviewActivity
    // once loading ends, whether it succeeded or failed, clearing the flag in both cases.
    private fun preloadImageAndPreview(messageId: String, imageUrl: String?) {
        Log.d(TAG, "开始预加载图片: $imageUrl")
        setVoiceDownloadingState(messageId, true)
        val context = recyclerView?.context ?: return
        try {
            Glide.with(context)
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide continue its normal handling; the preview
                        // opens with the same URL either way.
                        Log.e(TAG, "图片预加载失败: ${e?.message}")
                        setVoiceDownloadingState(messageId, false)
                        ImagePreviewActivity.Companion.start(context, imageUrl, true)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d(TAG, "图片预加载成功")
                        setVoiceDownloadingState(messageId, false)
                        ImagePreviewActivity.Companion.start(context, imageUrl, true)
                        return false
                    }
                })
                .preload()
        } catch (e: Exception) {
            Log.e(TAG, "图片预加载异常: ${e.message}")
            setVoiceDownloadingState(messageId, false)
            ImagePreviewActivity.Companion.start(context, imageUrl, true)
        }
    }

    private fun shouldShowTime(position: Int): Boolean {
        return false
    }

    // Row for files received from others. The avatar click reads boundMessage, which bind sets, so
    // the listener registered once in init always refers to the message currently shown.
    inner class FileOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
        private val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val wjItem: LinearLayout? = itemView.findViewById(R.id.wj_item)
        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)
        private var boundMessage: Message? = null

        init {
            ivAvatar?.setOnClickListener {
                boundMessage?.let { message ->
                    Log.d(TAG, "文件消息头像点击：userId=${message.senderId}, messageId=${message.id}")
                    onAvatarClickListener?.invoke(message.senderId)
                }
            }
        }

        fun bind(message: Message) {
            boundMessage = message
            Log.d(TAG, "FileOtherViewHolder绑定消息: id=${message.id}, content=${message.content}, type=${message.type}")

            tvFileName.text = message.content
            applyFontSize(tvFileName, 14f)
            // The nickname view is looked up on each bind; getUserNickname hides it outside group
            // chats.
            val nikeName = itemView.findViewById<TextView>(R.id.nikeName)
            applyFontSize(nikeName, 14f)

            ivAvatar?.let { getUserAvatar(message.senderId, it) }
            getUserNickname(message.senderId, nikeName)
            // The icon is chosen by the extension of the file name in content; unknown extensions
            // show the txt icon.
            val extension = message.content.substringAfterLast('.', "").lowercase()
            when (extension) {
                "pdf" -> ivFileIcon.setImageResource(R.drawable.icon_pdf)
                "doc", "docx" -> ivFileIcon.setImageResource(R.drawable.icon_word)
                "xls", "xlsx" -> ivFileIcon.setImageResource(R.drawable.icon_excel)
                "ppt", "pptx" -> ivFileIcon.setImageResource(R.drawable.icon_ppt)
                "txt" -> ivFileIcon.setImageResource(R.drawable.icon_txt)
                else -> ivFileIcon.setImageResource(R.drawable.icon_txt)
            }
            // Taps and long presses go to the wj_item container when the layout has one, otherwise
            // to the whole row.
            val clickTarget = wjItem ?: itemView
            clickTarget.setOnClickListener {
                Log.d(TAG, "====== 文件点击事件触发 ======")
                handleFileClick(message)
            }
            // File menus hand onTranslateDoc to the popup in the slot where image rows pass
            // onMessageTranslate.
            clickTarget.setOnLongClickListener {
                MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus,
                    null,
                    onTranslateDoc,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                ).show(clickTarget)
                true
            }
        }

        /**
         * Prefers an existing local file, then the remote fileUrl, then asks the IM SDK for a
         * fresh URL; each route ends in previewFile.
         */
        private fun handleFileClick(message: Message) {
            val localPath = message.mediaPath
            val ossUrl = message.fileUrl

            Log.d(TAG, "文件点击事件触发")
            Log.d(TAG, "消息ID: ${message.id}")
            Log.d(TAG, "文件名: ${message.content}")
            Log.d(TAG, "本地路径: $localPath")
            Log.d(TAG, "OSS URL: $ossUrl")

            when {
                localPath?.isNotEmpty() == true && File(localPath).exists() -> {
                    Log.d(TAG, "本地文件存在，直接预览")
                    previewFile(itemView.context, localPath, message.content, message.id)
                }
                ossUrl?.isNotEmpty() == true -> {
                    Log.d(TAG, "本地文件不存在，使用URL预览")
                    previewFile(itemView.context, ossUrl, message.content, message.id)
                }
                else -> {
                    Log.w(TAG, "没有可用的文件源，尝试重新获取文件URL")
                    retryGetFileUrlForOther(message)
                }
            }
        }

        /**
         * Asks the file element for its download URL and previews the file; an empty URL or an
         * error is only logged.
         */
        private fun retryGetFileUrlForOther(message: Message) {
            val imMessage = message.v2TIMMessage
            if (imMessage?.fileElem != null) {
                Log.d(TAG, "尝试重新获取他人文件URL: ${message.content}")
                imMessage.fileElem.getUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        if (url.isNullOrEmpty()) {
                            Log.e(TAG, "重新获取他人文件URL为空")
                            return
                        }
                        Log.d(TAG, "重新获取他人文件URL成功")
                        previewFile(itemView.context, url, message.content, message.id)
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "重新获取他人文件URL失败: code=$code, desc=$desc")
                    }
                })
            } else {
                Log.e(TAG, "无法重新获取他人文件URL: V2TIMMessage或fileElem为null")
            }
        }
    }

    // Stable ids must be enabled before the adapter has observers. Setting them during
    // construction ensures that, and getItemId supplies the ids.
    init {
        setHasStableIds(true)
    }

    // Row for images sent by the user. Status 0 shows the sending spinner and has no tap action,
    // status 2 shows the resend icon, and any other status is treated as sent.
    inner class ImageSelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val progressSending: ProgressBar = itemView.findViewById(R.id.progressSending)
        private val imageContainer: View = itemView.findViewById(R.id.imageContainer)
        private val ivSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)

        fun bind(message: Message) {
            val adapter = this@ChatAdapter
            
            // 检查是否正在下载
            val isDownloading = adapter.downloadingStates[message.id] == true
            
            // 设置头像
            ivAvatar?.let {
                adapter.getUserAvatar(message.senderId, it)
            }

            // 处理原图路径优先，缩略图备用
            val thumbnailUrl = message.thumbnailUrl
            // The bubble shows mediaPath when it is set, otherwise thumbnailUrl; the preview on
            // tap prefers the thumbnail instead.
            val imageUrl = message.mediaPath

            // 选择显示的图片URL：优先原图路径，如果原图路径为空则使用缩略图
            val displayImageUrl = if (!imageUrl.isNullOrEmpty()) imageUrl else thumbnailUrl

            // Status 0 removes the tap action so a half-sent image cannot be previewed. Status 2
            // keeps the preview and adds resend. The download spinner is shown only for the
            // remaining statuses.
            when (message.status) {
                0 -> {
                    // 状态 0：显示发送进度，禁用点击
                    progressSending.visibility = View.VISIBLE
                    ivSendFailed.visibility = View.GONE
                    imageContainer.setOnClickListener(null)
                }
                2 -> {
                    // 消息发送失败
                    progressSending.visibility = View.GONE
                    ivSendFailed.visibility = View.VISIBLE
                    ivSendFailed.setOnClickListener {
                        adapter.onResendClickListener?.invoke(message)
                    }

                    if (!displayImageUrl.isNullOrEmpty()) {
                        imageContainer.setOnClickListener {
                            previewFailedImageClick(thumbnailUrl, imageUrl, isDownloading, adapter, message, it)
                        }
                    }
                }
                else -> {
                    // 其他状态：下载中时显示进度条
                    progressSending.visibility = if (isDownloading) View.VISIBLE else View.GONE
                    ivSendFailed.visibility = View.GONE

                    if (!displayImageUrl.isNullOrEmpty()) {
                        imageContainer.setOnClickListener {
                            previewImageClick(thumbnailUrl, imageUrl, isDownloading, adapter, message, it)
                        }
                    }
                }
            }

            // 加载显示图片
            if (!displayImageUrl.isNullOrEmpty()) {
                // Loaded only when a URL exists; with none, the view keeps whatever an earlier
                // bind left in it.
                setUrlWithRatio(ivImage, displayImageUrl, 140, 8)
            }

            // 长按事件处理
            imageContainer.setOnLongClickListener { view ->
                val popup = MessageOptionsPopup(
                    itemView.context,
                    message,
                    adapter.onMessageFocus,
                    null,
                    adapter.onMessageTranslate,
                    adapter.onMessageRevoke,
                    adapter.onMessageShare,
                    adapter.onMessageForward
                )
                popup.show(imageContainer)
                true
            }
        }

        // 预览图片点击事件
        private fun previewImageClick(
            thumbnailUrl: String?,
            imageUrl: String?,
            isDownloading: Boolean,
            adapter: ChatAdapter,
            message: Message,
            view: View
        ) {
            // The downloading flag is read from the adapter at click time, so a second tap while
            // the first preload runs is ignored.
            val displayUrl = thumbnailUrl ?: imageUrl
            if (adapter.downloadingStates[message.id] != true) {
                adapter.preloadImageAndPreview(message.id, displayUrl)
            }
        }

        // 预览失败图片的点击事件
        private fun previewFailedImageClick(
            thumbnailUrl: String?,
            imageUrl: String?,
            isDownloading: Boolean,
            adapter: ChatAdapter,
            message: Message,
            view: View
        ) {
            val displayUrl = thumbnailUrl ?: imageUrl
            if (adapter.downloadingStates[message.id] != true) {
                adapter.preloadImageAndPreview(message.id, displayUrl)
            }
        }
    }

    /**
     * 接收者的图片消息视图
     */
    inner class ImageOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Row for images from others. It works like ImageSelfViewHolder without send status, and
         * it also loads the sender's nickname.
         */
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val progressDownload: ProgressBar = itemView.findViewById(R.id.progressDownload)
        private val imageContainer: View = itemView.findViewById(R.id.imageContainer)
        private var boundMessage: Message? = null  // 保存绑定的消息引用

        /**
         * Registered once; the listener reads boundMessage, so it always reports the sender of the
         * message currently bound.
         */
        init {
            // 在ViewHolder初始化时设置头像点击监听器
            ivAvatar?.setOnClickListener {
                val msg = boundMessage
                if (msg != null) {
                    android.util.Log.d("ChatAdapter", "🔥 ImageOtherViewHolder头像点击：userId=${msg.senderId}, messageId=${msg.id}, position=$adapterPosition")
                    onAvatarClickListener?.invoke(msg.senderId)
                } else {
                    android.util.Log.e("ChatAdapter", "❌ ImageOtherViewHolder boundMessage is null!")
                }
            }
        }

        fun bind(message: Message) {
            boundMessage = message  // 保存消息引用
            val adapter = this@ChatAdapter
            android.util.Log.d("ChatAdapter", "🔥 ImageOtherViewHolder.bind: position=$adapterPosition, messageId=${message.id}, senderId=${message.senderId}")

            // 检查是否正在下载
            val isDownloading = adapter.downloadingStates[message.id] == true

            // 下载中时显示进度条
            progressDownload.visibility = if (isDownloading) View.VISIBLE else View.GONE

            // 设置头像
            ivAvatar?.let {
                adapter.getUserAvatar(message.senderId, it)
            }

            val nickName = itemView.findViewById<TextView>(R.id.nikeName)
            adapter.getUserNickname(message.senderId, nickName)

            // 处理原图路径优先，缩略图备用
            val thumbnailUrl = message.thumbnailUrl
            val imageUrl = message.mediaPath

            // 选择显示的图片URL：优先原图路径，如果原图路径为空则使用缩略图
            val displayImageUrl = if (!imageUrl.isNullOrEmpty()) imageUrl else thumbnailUrl

            // 加载显示图片
            if (!displayImageUrl.isNullOrEmpty()) {
                setUrlWithRatio(ivImage, displayImageUrl, 140, 8)

                imageContainer.setOnClickListener {
                    // 预览图片点击事件
                    val displayUrl = thumbnailUrl ?: imageUrl
                    // Reads the current download state at click time.
                    if (adapter.downloadingStates[message.id] != true) {
                        adapter.preloadImageAndPreview(message.id, displayUrl)
                    }
                }

                // 长按事件处理
                imageContainer.setOnLongClickListener { view ->
                    val popup = MessageOptionsPopup(
                        itemView.context,
                        message,
                        adapter.onMessageFocus,
                        null,
                        adapter.onMessageTranslate,
                        adapter.onMessageRevoke,
                        adapter.onMessageShare,
                        adapter.onMessageForward
                    )
                    popup.show(imageContainer)
                    true
                }
            } else {
                // With no image source, the Glide request is cancelled and the image and handlers
                // are cleared, so a recycled row neither shows nor acts on the previous message's
                // picture.
                Glide.with(ivImage.context).clear(ivImage)
                ivImage.setImageDrawable(null)
                imageContainer.setOnClickListener(null)
                imageContainer.setOnLongClickListener(null)
            }
        }
    }

    // Row for files sent by the user. It shows the resend icon only for status 2 and opens files
    // the same way as the row for others.
    inner class FileSelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
        private val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        private val btnAction: TextView = itemView.findViewById(R.id.btnAction)
        private val wjItem: LinearLayout = itemView.findViewById(R.id.wj_item)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val ivSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)
        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)

        fun bind(message: Message) {
            val adapter = this@ChatAdapter
            Log.d("ChatAdapter", "FileSelfViewHolder绑定消息: id=${message.id}, content=${message.content}, type=${message.type}, status=${message.status}")

            // 绑定文件名
            tvFileName.text = message.content
            adapter.applyFontSize(tvFileName, 14f)
            adapter.applyFontSize(btnAction, 14f)

            // 设置头像
            ivAvatar?.let {
                adapter.getUserAvatar(message.senderId, it)
            }

            // 处理发送状态 - 文件消息重发逻辑
            when (message.status) {
                2 -> {
                    // 仅在发送失败时显示重发图标
                    ivSendFailed.visibility = View.VISIBLE
                    ivSendFailed.setOnClickListener {
                        adapter.onResendClickListener?.invoke(message)
                    }
                }
                else -> {
                    ivSendFailed.visibility = View.GONE
                }
            }

            // 统一的点击处理
            wjItem.setOnClickListener {
                Log.d("ChatAdapter", "====== 自己文件点击事件触发 ======")
                handleSelfFileClick(message)
            }

            // 长按事件处理
            wjItem.setOnLongClickListener { view ->
                val popup = MessageOptionsPopup(
                    itemView.context,
                    message,
                    adapter.onMessageFocus,
                    null,
                    adapter.onTranslateDoc,
                    adapter.onMessageRevoke,
                    adapter.onMessageShare,
                    adapter.onMessageForward
                )
                popup.show(wjItem)
                true
            }

            // 设置文件图标
            val fileExtension = message.content.substringAfterLast('.', "").lowercase()
            // Unknown extensions fall back to the Word icon here, while FileOtherViewHolder falls
            // back to the txt icon.
            when {
                listOf("pdf").contains(fileExtension) -> {
                    ivFileIcon.setImageResource(R.drawable.icon_pdf)
                }
                listOf("doc", "docx").contains(fileExtension) -> {
                    ivFileIcon.setImageResource(R.drawable.icon_word)
                }
                listOf("xls", "xlsx").contains(fileExtension) -> {
                    ivFileIcon.setImageResource(R.drawable.icon_excel)
                }
                listOf("ppt", "pptx").contains(fileExtension) -> {
                    ivFileIcon.setImageResource(R.drawable.icon_ppt)
                }
                listOf("txt").contains(fileExtension) -> {
                    ivFileIcon.setImageResource(R.drawable.icon_txt)
                }
                else -> {
                    ivFileIcon.setImageResource(R.drawable.icon_word) // 默认图标
                }
            }
        }

        /**
         * 处理自己文件的点击事件
         */
        private fun handleSelfFileClick(message: Message) {
            // 优先使用本地文件路径，如果没有则使用URL
            val localFilePath = message.mediaPath
            // The order is an existing local file, then the remote URL, then a fresh URL from the
            // IM SDK.
            val fileUrl = message.fileUrl

            Log.d("ChatAdapter", "SelfFileClick: localPath=$localFilePath, fileUrl=$fileUrl")

            // 优先尝试使用本地文件路径
            if (!localFilePath.isNullOrEmpty() && File(localFilePath).exists()) {
                Log.d("ChatAdapter", "本地文件存在，直接预览")
                val adapter = this@ChatAdapter
                adapter.previewFile(itemView.context, localFilePath, message.content, message.id)
            }
            // 如果本地文件不存在，但有URL，尝试使用URL预览
            else if (!fileUrl.isNullOrEmpty()) {
                Log.d("ChatAdapter", "本地文件不存在，使用URL预览")
                val adapter = this@ChatAdapter
                adapter.previewFile(itemView.context, fileUrl, message.content, message.id)
            }
            // 如果本地文件和URL都不可用，尝试重新获取文件URL
            else {
                Log.w("ChatAdapter", "SelfFileClick: 本地文件和URL都不可用，尝试重新获取文件URL")
                retryGetFileUrl(message)
            }
        }



        /**
         * 重新获取文件URL并预览
         */
        private fun retryGetFileUrl(message: Message) {
            // Same retry as in FileOtherViewHolder: the IM file element is asked for its URL,
            // which is previewed when non-empty; otherwise the outcome is only logged.
            val v2TimMessage = message.v2TIMMessage
            if (v2TimMessage?.fileElem != null) {
                Log.d("ChatAdapter", "尝试重新获取文件URL: ${message.content}")
                v2TimMessage.fileElem.getUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        Log.d("ChatAdapter", "TIM SDK重新获取URL成功: $url")
                        if (!url.isNullOrEmpty()) {
                            val adapter = this@ChatAdapter
                            adapter.previewFile(itemView.context, url, message.content, message.id)
                        } else {
                            Log.e("ChatAdapter", "TIM SDK重新获取URL为空")
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.e("ChatAdapter", "TIM SDK重新获取URL失败: code=$code, desc=$desc")
                    }
                })
            } else {
                Log.e("ChatAdapter", "无法重新获取文件URL: V2TIMMessage或fileElem为null")
            }
        }
    }

    // 位置消息静态地图加载监听
    private inner class LocationSelfMapListener(val url: String) : RequestListener<Bitmap> {
        /**
         * Logs static map loads; returning false leaves the target handling to Glide.
         */
        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Only the part before &key= is logged, so the key parameter never reaches the log.
            Log.d("ChatAdapter", "地图加载成功: ${url.substringBefore("&key=")}")
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            Log.e("ChatAdapter", "地图加载失败: ${e?.message}, URL: ${url.substringBefore("&key=")}")
            return false
        }
    }

    private inner class LocationOtherMapListener : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            Log.e("ChatAdapter", "地图加载失败: ${e?.message}")
            return false
        }
        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
            Log.d("ChatAdapter", "地图加载成功")
            return false
        }
    }

    // Returns the file for name inside baseDir, or null when its canonical path leaves the
    // directory (a name such as "../x") or canonicalisation fails. A null baseDir makes the check
    // use the working directory.
    private fun fileInDirectory(baseDir: File?, name: String): File? {
        return try {
            val file = File(baseDir, name)
            val basePath = (baseDir ?: File("")).canonicalFile.path
            val filePath = file.canonicalFile.path
            if (filePath.startsWith(basePath + File.separator)) file else null
        } catch (e: IOException) {
            null
        }
    }

    // Downloads mediaPath into the cache directory on a background coroutine, then offers the file
    // through a share chooser on the main thread. The cached file is named after the message
    // content and must resolve inside cacheDir. Any failure shows a toast.
    private fun shareFileMessage(message: Message, context: Context) {
        val url = message.mediaPath
        if (url.isNullOrBlank()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show()
            return
        }
        // The coroutine scope is not tied to any lifecycle, so the download continues even if the
        // screen goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A name that would leave the cache directory throws here, with the content as the
                // message, and the catch turns that into the failure toast.
                val cacheFile = fileInDirectory(context.cacheDir, message.content)
                    ?: throw IOException(message.content)
                val connection = URL(url).openConnection()
                connection.connect()
                connection.getInputStream().use { input ->
                    cacheFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                // This uses APPLICATION_ID plus .provider as the authority, which must match a
                // provider declared for the app.
                val uri = FileProvider.getUriForFile(
                    context,
                    "${BuildConfig.APPLICATION_ID}.provider",
                    cacheFile
                )
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "*/*"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                withContext(Dispatchers.Main) {
                    context.startActivity(Intent.createChooser(shareIntent, "分享文件"))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Asks the server for the size with a HEAD request and formats the Content-Length. An unknown
    // or zero length, or any error, gives an empty string. The request blocks the calling thread,
    // so callers must not be on the main thread.
    private fun getFileSizeString(mediaPath: String?): String {
        if (mediaPath.isNullOrBlank()) return ""

        return try {
            val url = URL(mediaPath)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connect()

            val size = connection.contentLength
            connection.disconnect()

            if (size <= 0) {
                return ""
            }

            when {
                size < 1024 -> "${size}B"
                size < 1024 * 1024 -> "${size / 1024}KB"
                // Sizes from 1 MiB up get one decimal in the default locale, so 1,572,864 bytes
                // give "1.5M".
                size < 1024 * 1024 * 1024 -> "${"%.1f".format(size / 1024f / 1024f)}M"
                else -> "${"%.1f".format(size / 1024f / 1024f / 1024f)}GB"
            }
        } catch (e: IOException) {
            ""
        } catch (e: Exception) {
            ""
        }
    }

    // Same thresholds and output format as getFileSizeString, for a byte count already known: 2048
    // gives "2KB" and 1,572,864 gives "1.5M".
    private fun formatFileSizeFromBytes(bytes: Long): String {
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> "${bytes / 1024}KB"
            bytes < 1024 * 1024 * 1024 -> "${"%.1f".format(bytes / 1024f / 1024f)}M"
            else -> "${"%.1f".format(bytes / 1024f / 1024f / 1024f)}GB"
        }
    }

    // The var onAvatarClickListener already has a JVM getter named getOnAvatarClickListener, so
    // this function gets a different JVM name to avoid a signature clash. From Kotlin both can be
    // called.
    @JvmName("getOnAvatarClickListenerFn")
    fun getOnAvatarClickListener(): ((String) -> Unit)? {
        return onAvatarClickListener
    }

    @JvmName("getOnMessageFocusFn")
    fun getOnMessageFocus(): ((Message) -> Unit)? {
        return onMessageFocus
    }

    @JvmName("getOnMessageRevokeFn")
    fun getOnMessageRevoke(): ((Message) -> Unit)? {
        return onMessageRevoke
    }

    @JvmName("getOnMessageShareFn")
    fun getOnMessageShare(): ((Message) -> Unit)? {
        return onMessageShare
    }

    @JvmName("getOnResendClickListenerFn")
    fun getOnResendClickListener(): ((Message) -> Unit)? = onResendClickListener

    @JvmName("getOnMessageForwardFn")
    fun getOnMessageForward(): ((Message) -> Unit)? {
        return onMessageForward
    }


    // Writes a resolved address into the holder it was created for; a null address leaves the text
    // unchanged.
    private inner class LocationOtherAddressCallback(private val holder: LocationOtherViewHolder) : (String?) -> Unit {

        override fun invoke(address: String?) {
            if (address != null) {
                holder.tvLocationAddress?.text = address
            }
        }
    }

    private inner class LocationSelfAddressCallback(private val holder: LocationSelfViewHolder) : (String?) -> Unit {
        override fun invoke(address: String?) {
            if (address != null) {
                holder.tvLocationAddress?.text = address
            }
        }
    }

    /**
     * 他人发送的位置消息
     */
    inner class LocationOtherViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Row for locations from others. The content holds either "title&&address" or only a
         * title; with only a title, the address comes from locationAddressCache keyed by
         * mediaPath.
         */
        private var boundMessage: Message? = null
        private val ivMap: ImageView = itemView.findViewById(R.id.ivMap)
        private val cardLocation: View = itemView.findViewById(R.id.cardLocation)
        private val tvLocationDesc: TextView =
            itemView.findViewById(R.id.tvLocationDesc)
        val tvLocationAddress: TextView? =
            itemView.findViewById(R.id.tvLocationAddress)
        private val ivAvatar: ImageView? =
            itemView.findViewById(R.id.ivAvatar)
        init {
            ivAvatar?.setOnClickListener {
                boundMessage?.let { message ->
                    Log.d(TAG, "位置消息头像点击：userId=${message.senderId}, messageId=${message.id}")
                    onAvatarClickListener?.invoke(message.senderId)
                }
            }
        }

        fun bind(message: Message) {
            boundMessage = message
            val content = message.content

            applyFontSize(tvLocationDesc, 14f)
            applyFontSize(tvLocationAddress, 12f)

            // Content "Park&&1 Main St" gives the title "Park" and the address "1 Main St"; any
            // text after a second && is dropped.
            if (content.contains("&&")) {
                val parts = content.split("&&")
                if (parts.size >= 2) {
                    tvLocationDesc.text = parts[0].trim()
                    tvLocationAddress?.text = parts[1].trim()  // 用&&里面的文字
                } else {
                    tvLocationDesc.text = content
                }
            } else {
                tvLocationDesc.text = content
                // Without &&, valid coordinates take the address from the cache, or the address is
                // cleared before fetchAddress, so a recycled row does not keep the previous
                // address. Invalid coordinates leave the address view untouched.
                val locationParts = message.mediaPath?.split(",")
                if (locationParts != null && locationParts.size >= 2) {
                    val latitude = locationParts[0].toDoubleOrNull()
                    val longitude = locationParts[1].toDoubleOrNull()
                    val cacheKey = message.mediaPath ?: ""
                    if (latitude != null && longitude != null) {
                        val cachedAddress = locationAddressCache[cacheKey]
                        if (cachedAddress != null) {
                            tvLocationAddress?.text = cachedAddress
                        } else {
                            tvLocationAddress?.text = ""
                            fetchAddress(itemView.context, latitude, longitude,
                                cacheKey, LocationOtherAddressCallback(this))
                        }
                    }
                }
            }

            if (ivAvatar != null) {
                getUserAvatar(message.senderId, ivAvatar)
            }
            val nameView = itemView.findViewById<TextView>(R.id.nikeName)
            getUserNickname(message.senderId, nameView)
            // mediaPath is parsed again to build the static map image. Longitude is written before
            // latitude in both the location and the marker parameters.
            val locationParts = message.mediaPath?.split(",")

            if (locationParts != null && locationParts.size >= 2) {
                val latitude = locationParts[0].toDoubleOrNull()
                val longitude = locationParts[1].toDoubleOrNull()

                if (latitude != null && longitude != null) {
                    // The base URL can be overridden with the amap.restapi.url system property.
                    val mapUrl = System.getProperty("amap.restapi.url", "https://restapi.amap.com") + "/v3/staticmap?" +
                            "location=$longitude,$latitude&" +
                            "zoom=16&size=400*200&markers=mid,,A:$longitude,$latitude&" +
                            "key=YOUR_AMAP_KEY"

                    Log.d(TAG, "高德静态图URL: ${mapUrl.substringBefore("&key=")}")

                    Glide.with(itemView.context)
                        .asBitmap()
                        .load(mapUrl)
                        .placeholder(R.drawable.location_placeholder)
                        .error(R.drawable.location_placeholder)
                        .listener(LocationOtherMapListener())
                        .into(ivMap)
                } else {
                    ivMap.setImageResource(R.drawable.location_placeholder)
                    Log.e(TAG, "经纬度解析失败: $locationParts")
                }
            } else {
                ivMap.setImageResource(R.drawable.location_placeholder)
                Log.e(TAG, "mediaPath格式错误: ${message.mediaPath}")
            }


            // 添加点击事件
            ivMap.setOnClickListener {
                // Tapping the map opens LocationPreviewActivity with the full content as its
                // description, including any && part.
                openLocationInMap(message.mediaPath, message.content, itemView.context)
            }

            // 长按菜单
            cardLocation.setOnLongClickListener {
                // For received locations the long press is on the card; for sent ones it is on the
                // map image.
                val menu = MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus,
                    null,
                    null,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                )
                menu.show(cardLocation)
                true
            }

            Log.d(TAG, "=== 位置消息绑定完成(他人) ===")
        }
    }

    /**
     * 自己发送的位置消息
     */
    inner class LocationSelfViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val ivMap: ImageView = itemView.findViewById(R.id.ivMap)
        private val tvLocationDesc: TextView =
            itemView.findViewById(R.id.tvLocationDesc)
        val tvLocationAddress: TextView? =
            itemView.findViewById(R.id.tvLocationAddress)
        private val ivAvatar: ImageView? =
            itemView.findViewById(R.id.ivAvatar)
        /**
         * Same parsing and map loading as LocationOtherViewHolder, without the nickname or avatar
         * click handling; the long press attaches to the map image.
         */
        fun bind(message: Message) {
            val content = message.content
            applyFontSize(tvLocationDesc, 14f)
            applyFontSize(tvLocationAddress, 12f)
            if (content.contains("&&")) {
                val parts = content.split("&&")
                Log.e(TAG, "bind: 1" + content)
                if (parts.size >= 2) {
                    Log.e(TAG, "bind: 2" + parts[0].trim())
                    tvLocationDesc.text = parts[0].trim()
                    tvLocationAddress?.text = parts[1].trim()  // 用&&里面的文字
                    Log.e(TAG, "bind: 3" + parts[1].trim())
                } else {
                    tvLocationDesc.text = content
                }
            } else {
                tvLocationDesc.text = content
                val locationParts = message.mediaPath?.split(",")
                if (locationParts != null && locationParts.size >= 2) {
                    val latitude = locationParts[0].toDoubleOrNull()
                    val longitude = locationParts[1].toDoubleOrNull()
                    val cacheKey = message.mediaPath ?: ""
                    if (latitude != null && longitude != null) {
                        val cachedAddress = locationAddressCache[cacheKey]
                        if (cachedAddress != null) {
                            tvLocationAddress?.text = cachedAddress
                        } else {
                            tvLocationAddress?.text = ""
                            fetchAddress(
                                itemView.context, latitude, longitude,
                                cacheKey, LocationSelfAddressCallback(this)
                            )
                        }
                    }
                }
            }
            if (ivAvatar != null) {
                getUserAvatar(message.senderId, ivAvatar)
            }
            val locationParts = message.mediaPath?.split(",")
            if (locationParts != null && locationParts.size >= 2) {
                val latitude = locationParts[0].toDoubleOrNull()
                val longitude = locationParts[1].toDoubleOrNull()
                if (latitude != null && longitude != null) {
                    val mapUrl = System.getProperty("amap.restapi.url", "https://restapi.amap.com") + "/v3/staticmap?" +
                            "location=$longitude,$latitude&" +
                            "zoom=16&size=400*200&markers=mid,,A:$longitude,$latitude&" +
                            "key=YOUR_AMAP_KEY"
                    Glide.with(itemView.context)
                        .asBitmap()
                        .load(mapUrl)
                        .placeholder(R.drawable.location_placeholder)
                        .error(R.drawable.location_placeholder)
                        .listener(LocationSelfMapListener(mapUrl))
                        .into(ivMap)
                } else {
                    ivMap.setImageResource(R.drawable.location_placeholder)
                    Log.e(TAG, "经纬度解析失败: $locationParts")
                }
            } else {
                ivMap.setImageResource(R.drawable.location_placeholder)
                Log.e(TAG, "mediaPath格式错误: ${message.mediaPath}")
            }
            ivMap.setOnClickListener {
                openLocationInMap(message.mediaPath, message.content, itemView.context)
            }
            ivMap.setOnLongClickListener {
                val menu = MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus,
                    null,
                    null,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                )
                menu.show(ivMap)
                true
            }
            Log.d(TAG, "=== 位置消息绑定完成(自己) ===")
        }
    }
    
    // Row for text from others. What it shows depends on whether a valid translation exists, on
    // showOriginalContent and showTranslation, and on the selected app language for the play
    // buttons.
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
                separatorView.visibility = View.GONE
            } else {
                // 模式2：显示原文（包括无翻译的情况）
                applyFirstLineIndent(tvMessage, message.content, !hasValidTranslation)
                // The original is shown whenever originals are on or there is no valid
                // translation. The first-line indent is reserved only when there is no
                // translation.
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
                // For the language codes mn, ko, tr and bg no play button is shown. For every
                // other language the original can be read aloud in the sender's language.
                if (languageCode != "mn" && languageCode != "ko" && languageCode != "tr" && languageCode != "bg") {
                    ivVoiceIconText.visibility = View.VISIBLE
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
                // The translation block appears only when there is a valid translation and
                // showTranslation is on. With originals off and translation display off, a
                // translated message shows neither text.
                applyFirstLineIndent(tvTranslation, message.translation ?: "", true)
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
                // The screen position is only logged; the popup anchors to the bubble view.
                messageBubble.getLocationOnScreen(location)
                Log.d(TAG, "messageBubble屏幕位置: x=${location[0]}, y=${location[1]}")
                
                val popup = MessageOptionsPopup(
                    itemView.context,
                    message,
                    onFocus = onMessageFocus,
                    onCopy = onMessageCopy,
                    onTranslate = onMessageTranslate,
                    onRevoke = onMessageRevoke,
                    onShare = onMessageShare,
                    onForward = onMessageForward
                )
                // 使用 messageBubble 作为定位锚点
                popup.show(messageBubble)
                true
            }
        }
    }
    
    // Row for text sent by the user. The original is always shown, and a translation only when it
    // was requested manually.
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
            if (message.status == Message.STATUS_FAILED) {
                ivSendFailed.visibility = View.VISIBLE
            } else {
                ivSendFailed.visibility = View.GONE
            }
            // The resend listener is set on every bind, but the icon is visible only for failed
            // messages.
            ivSendFailed.setOnClickListener {
                // 点击重新发送
                onResendClickListener?.invoke(message)
            }
            
            // 发送方消息：只在手动翻译时显示翻译内容
            val hasTranslation = !message.translation.isNullOrEmpty()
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
                    onFocus = onMessageFocus,
                    onCopy = onMessageCopy,
                    onTranslate = onMessageTranslate,
                    onRevoke = onMessageRevoke,
                    onShare = onMessageShare,
                    onForward = onMessageForward
                )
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
            // The row's layout params are forced to full width on every bind.
            itemView.layoutParams = isFullSpan
        }
    }
    
    // System tip row. A tip for a revoked message whose text contains the localized re-edit label
    // shows that label as a blue clickable link for 120 seconds after the message timestamp; after
    // that the label is stripped.
    inner class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTips: TextView = itemView.findViewById(R.id.tvTips)
        /**
         * Assigned by onBindViewHolder, but the span click goes through the adapter's own
         * listener.
         */
        var onRevokeEditClickListener: ((String) -> Unit)? = null
        
        fun bind(message: Message) {
            // 🔥 动态设置字体大小
            applyFontSize(tvTips, 14f)
            // 🔥 撤回重新编辑特殊标记
            val REVOKE_EDIT_SIG = itemView.context.getString(R.string.chat_revoke_re_edit)
            if (message.revokedContent != null && message.content.contains(REVOKE_EDIT_SIG)) {
                // 判断消息是否在撤回的2分钟之内
                val isMessageInTime = (System.currentTimeMillis() / 1000) - message.timestamp <= 120

                Log.e(TAG, "bind=================================================: ${(System.currentTimeMillis() / 1000) - message.timestamp} ++++++++++++++++++++++++++ $isMessageInTime")

                // A revoke 60 seconds ago keeps the link, and one 121 seconds ago loses it. The
                // check runs only during bind, so the link stays until the row is bound again.
                if (isMessageInTime) {
                    // 添加空格
                    val newText = message.content.replace(" $REVOKE_EDIT_SIG", "") + " $REVOKE_EDIT_SIG"
                    // 创建SpannableString用于设置特殊样式
                    val spannableString = SpannableString(newText)
                    // Every occurrence of the label with a leading space is removed, then the
                    // label is appended once after a space, so the span covers exactly one
                    // trailing label. indexOf finds that label unless it also appears earlier
                    // without a leading space.
                    val revokeEditStartIndex = newText.indexOf(REVOKE_EDIT_SIG)
                    val revokeEditEndIndex = revokeEditStartIndex + REVOKE_EDIT_SIG.length

                    // 设置文本颜色为蓝色（#5179FF）
                    val blueColor = try {
                        // Falls back to parsing the hex value if the color resource cannot be
                        // resolved.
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
                            this@ChatAdapter.onRevokeEditClickListener?.invoke(message.id)
                        }
                    }
                    spannableString.setSpan(clickableSpan, revokeEditStartIndex, revokeEditEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    tvTips.text = spannableString
                    // LinkMovementMethod makes the ClickableSpan receive taps; the other branches
                    // reset it to null so recycled rows lose the link behaviour.
                    tvTips.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    // 移除空格
                    val newText = message.content.replace(" $REVOKE_EDIT_SIG", "")
                    tvTips.text = newText
                    tvTips.movementMethod = null
                }
            } else {
                // 提示消息内容
                tvTips.text = message.content
                tvTips.movementMethod = null
            }
        }
    }

    /**
     * 接收视频ViewHolder
     */
    inner class VideoOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Row for received videos. Failed or risky videos show a fixed-size broken placeholder and
         * have no tap action. Otherwise the row shows a cover, a play icon or a download spinner,
         * and a tap plays videoFilePath.
         */
        private val ivVideoThumbnail: ImageView = itemView.findViewById(R.id.ivVideoThumbnail)
        private val ivPlayButton: ImageView = itemView.findViewById(R.id.ivPlay)
        private val videoContainer: View = itemView.findViewById(R.id.videoContainer)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)
        private val ivSendFailed: ImageView? = itemView.findViewById(R.id.ivSendFailed)
        // ✅ 保存当前绑定的消息
        private var boundMessage: Message? = null

        init {
            // 设置头像点击监听器
            ivAvatar?.setOnClickListener {
                boundMessage?.let { message ->
                    android.util.Log.d("ChatAdapter", "视频消息头像点击：userId=${message.senderId}, messageId=${message.id}")
                    getOnAvatarClickListener()?.invoke(message.senderId)
                }
            }
        }

        fun bind(message: Message) {
            // ✅ 保存当前消息
            boundMessage = message

            // ✅ 详细调试：打印消息的关键字段
            android.util.Log.d("videoStatus", "VideoOtherViewHolder.bind: messageId=${message.id}, status=${message.status}, STATUS_FAILED=${Message.STATUS_FAILED}, hasRiskContent=${message.hasRiskContent}, mediaPath=${message.mediaPath}, videoPath=${message.videoFilePath}")
            
            // ✅ 是否正在下载
            val isDownloading = downloadingStates[message.id] ?: false
            // ✅ 昵称视图
            val tvUserName = itemView.findViewById<TextView>(R.id.nikeName)
            // The nickname view gets a fixed base size of 14 sp before getUserNickname decides
            // whether it is visible.
            applyFontSize(tvUserName, 14f)  // 视频消息昵称字体14
            // ✅ 获取并设置对方头像
            ivAvatar?.let { avatarView ->
                getUserAvatar( message.senderId,avatarView)
            }
            // ✅ 设置用户昵称
            getUserNickname(message.senderId,tvUserName)
            val videoUrl = message.mediaPath
            val videoFilePath = message.videoFilePath


            // ✅ 长按显示消息操作菜单
            videoContainer.setOnLongClickListener {
                val popup = MessageOptionsPopup(
                    context = itemView.context,
                    message = message,
                    onFocus = getOnMessageFocus(),
                    onTranslate = null,
                    onCopy = null,
                    onRevoke = getOnMessageRevoke(),
                    onShare = getOnMessageShare(),
                    onForward = getOnMessageForward()
                )
                popup.show(videoContainer)
                true
            }

            // ✅ 本地截图封面路径
            val localThumbnailPath = File(
                Environment.getExternalStorageDirectory(),
                "Android/data/${itemView.context.packageName}/files/snapshots"
            )
                .let { File(it, "thumb_${message.id.replace("-", "_")}.jpg") }
                .absolutePath

            // Cover source: mediaPath if it is an existing file, then the snapshot file under the
            // app's external files named thumb_ plus the id with dashes replaced by underscores
            // (id "a-b" gives thumb_a_b.jpg), then videoFilePath, then the placeholder.
            val finalThumbnailPath = when {
                !videoUrl.isNullOrEmpty() && File(videoUrl).exists() -> videoUrl
                File(localThumbnailPath).exists() -> localThumbnailPath
                else -> null
            }

            // ✅ 先判断视频是否不可用
            when {
                // ✅ 失败或有风险内容时显示失败状态
                message.status == Message.STATUS_FAILED || 
                (message.status == Message.STATUS_SENT && message.hasRiskContent) -> {
                    // Unavailable means the status is failed, or the status is sent but the
                    // message is flagged with risky content.
                    android.util.Log.d("videoStatus", "VideoOtherViewHolder: 视频不可用 (status=${message.status}, hasRiskContent=${message.hasRiskContent})")
                    
                    // ✅ 设置封面尺寸
                    val thumbWidth = (150 * ivVideoThumbnail.context.resources.displayMetrics.density).toInt()
                    // The placeholder is 150 x 200 dp, which is 450 x 600 px at density 3.0,
                    // replacing whatever size an earlier bind gave the view.
                    val thumbHeight = (200 * ivVideoThumbnail.context.resources.displayMetrics.density).toInt()
                    
                    val thumbParams = ivVideoThumbnail.layoutParams
                    thumbParams.width = thumbWidth
                    thumbParams.height = thumbHeight
                    ivVideoThumbnail.layoutParams = thumbParams
                    ivVideoThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                    
                    // 加载失败占位图
                    com.bumptech.glide.Glide.with(ivVideoThumbnail.context)
                        .load(R.drawable.video_broken_placeholder)
                        .into(ivVideoThumbnail)
                    
                    // ✅ 显示"视频损坏"提示
                    ivSendFailed?.visibility = View.VISIBLE
                    ivPlayButton.visibility = View.GONE
                    progressDownload?.visibility = View.GONE
                    
                    // ✅ 禁用视频容器点击事件
                    videoContainer.setOnClickListener(null)
                }
                
                // ✅ 默认情况：显示视频和封面
                else -> {
                    // ✅ 清除之前的加载请求
                    com.bumptech.glide.Glide.with(ivVideoThumbnail.context)
                        .clear(ivVideoThumbnail)
                    
                    // Any earlier Glide request was cleared just above, so the new cover cannot be
                    // overwritten by a late load for the previous message.
                    ivSendFailed?.visibility = View.GONE

                    // ✅ 加载视频封面
                    if (finalThumbnailPath != null) {
                        ivVideoThumbnail.setUrlWithRatio(finalThumbnailPath, targetHeight = 140, radiusPx = 8)

                    } else if (!videoFilePath.isNullOrEmpty()) {
                        ivVideoThumbnail.setUrlWithRatio(videoFilePath, targetHeight = 140, radiusPx = 8)

                    } else {
                        ivVideoThumbnail.setImageResource(R.drawable.video_broken_placeholder)
                    }

                    // ✅ 显示播放按钮和进度
                    if (isDownloading) {
                        ivPlayButton.visibility = View.GONE
                        progressDownload?.visibility = View.VISIBLE
                    } else {
                        ivPlayButton.visibility = View.VISIBLE
                        progressDownload?.visibility = View.GONE
                    }

                    // ✅ 点击播放视频
                    videoContainer.setOnClickListener {
                        // A missing videoFilePath is passed as "", which playVideo treats as not
                        // on disk, so it downloads the video through the IM SDK.
                        playVideo(itemView.context, videoFilePath ?: "", message)
                    }
                }
            }
        }
    }

    /**
     * 发送视频ViewHolder
     */
    inner class VideoSelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivVideoThumbnail: ImageView = itemView.findViewById(R.id.ivVideoThumbnail)
        private val ivPlayButton: ImageView = itemView.findViewById(R.id.ivPlay)
        private val progressSending: ProgressBar = itemView.findViewById(R.id.progressSending)
        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)
        private val videoContainer: View = itemView.findViewById(R.id.videoContainer)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val ivSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)
        /**
         * Row for videos sent by the user. Status 0 is sending; failed or risky messages show the
         * broken placeholder; every other status shows a playable cover.
         */
        fun bind(message: Message) {
            // ✅ 详细调试：打印消息的关键字段
            android.util.Log.d("videoStatus", "VideoSelfViewHolder.bind: messageId=${message.id}, status=${message.status}, STATUS_FAILED=${Message.STATUS_FAILED}, hasRiskContent=${message.hasRiskContent}, mediaPath=${message.mediaPath}, videoPath=${message.videoFilePath}")
            
            // ✅ 是否正在下载
            val isDownloading = downloadingStates[message.id] ?: false
            // ✅ 获取并设置本人头像
            ivAvatar?.let { avatarView ->
                getUserAvatar( message.senderId,avatarView)
            }
            val videoUrl = message.mediaPath
            val videoFilePath = message.videoFilePath
            
            // ✅ 根据状态显示不同的UI
            when (message.status) {
                // Sending: spinner on, no play icon and no tap action.
                0 -> {
                    // 视频正在发送中
                    // ✅ 清除之前的加载请求
                    com.bumptech.glide.Glide.with(ivVideoThumbnail.context)
                        .clear(ivVideoThumbnail)
                    
                    // ✅ 加载视频封面
                    loadVideoThumbnail(videoUrl, videoFilePath, ivVideoThumbnail)
                    
                    // ✅ 显示发送中进度，隐藏播放按钮和错误提示
                    progressSending.visibility = View.VISIBLE
                    progressDownload?.visibility = View.GONE
                    ivPlayButton.visibility = View.GONE
                    ivSendFailed.visibility = View.GONE
                    // ✅ 禁用视频容器点击事件
                    videoContainer.setOnClickListener(null)
                }
                else -> {
                    // 发送失败，或有风险内容（视频不可用）
                    if (message.status == Message.STATUS_FAILED || (message.status == Message.STATUS_SENT && message.hasRiskContent)) {
                        // Failed or risky: the row shows the broken placeholder at a fixed size,
                        // as in VideoOtherViewHolder.
                        android.util.Log.d("videoStatus", "VideoSelfViewHolder: 视频失败 (status=${message.status}, hasRiskContent=${message.hasRiskContent})")
                        
                        // ✅ 隐藏进度条和播放按钮
                        progressSending.visibility = View.GONE
                        progressDownload?.visibility = View.GONE
                        ivPlayButton.visibility = View.GONE
                        
                        // ✅ 显示"视频损坏"提示
                        ivSendFailed.visibility = View.VISIBLE
                        
                        // ✅ 设置封面尺寸
                        val thumbWidth = (150 * ivVideoThumbnail.context.resources.displayMetrics.density).toInt()
                        val thumbHeight = (200 * ivVideoThumbnail.context.resources.displayMetrics.density).toInt()
                        
                        val thumbParams = ivVideoThumbnail.layoutParams
                        thumbParams.width = thumbWidth
                        thumbParams.height = thumbHeight
                        ivVideoThumbnail.layoutParams = thumbParams
                        ivVideoThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                        
                        // 加载失败占位图
                        com.bumptech.glide.Glide.with(ivVideoThumbnail.context)
                            .load(R.drawable.video_broken_placeholder)
                            .into(ivVideoThumbnail)
                        
                        // ✅ 如果有风险内容，禁用重发功能
                        if (message.hasRiskContent) {
                            // 禁用重发功能
                            ivSendFailed.setOnClickListener(null)
                            // Risky content disables resend on both the icon and the bubble; a
                            // plain failure lets either tap resend.
                            videoContainer.setOnClickListener(null)
                        } else {
                            // 允许重发功能
                            ivSendFailed.setOnClickListener { 
                                getOnResendClickListener()?.invoke(message)
                            }
                            videoContainer.setOnClickListener { 
                                getOnResendClickListener()?.invoke(message)
                            }
                        }
                    } else {
                        // 视频可用
                        // ✅ 清除之前的加载请求
                        com.bumptech.glide.Glide.with(ivVideoThumbnail.context)
                            .clear(ivVideoThumbnail)
                        
                        // ✅ 隐藏进度和错误提示
                        progressSending.visibility = View.GONE
                        ivSendFailed.visibility = View.GONE
                        
                        // ✅ 本地截图封面路径
                        val localThumbnailPath = File(
                            Environment.getExternalStorageDirectory(),
                            "Android/data/${itemView.context.packageName}/files/snapshots"
                        ).let { File(it, "thumb_${message.id.replace("-", "_")}.jpg") }.absolutePath

                        // Sent videos try mediaPath first without checking that the file exists,
                        // then the snapshot file, then videoFilePath.
                        if (!videoUrl.isNullOrEmpty()) {
                            ivVideoThumbnail.setUrlWithRatio(videoUrl, targetHeight = 140, radiusPx = 8)
                        } else if (File(localThumbnailPath).exists()) {
                            ivVideoThumbnail.setUrlWithRatio(localThumbnailPath, targetHeight = 140, radiusPx = 8)
                        } else if (!videoFilePath.isNullOrEmpty()) {
                            ivVideoThumbnail.setUrlWithRatio(videoFilePath, targetHeight = 140, radiusPx = 8)
                        } else {
                            ivVideoThumbnail.setImageResource(R.drawable.video_broken_placeholder)
                        }
                        
                        // ✅ 根据下载状态显示播放按钮或进度
                        if (isDownloading) {
                            // 正在下载，显示进度，隐藏播放按钮
                            progressDownload?.visibility = View.VISIBLE
                            ivPlayButton.visibility = View.GONE
                        } else {
                            // 未在下载，显示播放按钮，隐藏进度
                            progressDownload?.visibility = View.GONE
                            ivPlayButton.visibility = View.VISIBLE
                            
                            // 设置播放按钮点击事件
                            ivPlayButton.setOnClickListener {
                                // The play icon gets its listener only while not downloading; the
                                // container listener below is set in both cases.
                                playVideo(itemView.context, message.videoFilePath ?: "", message)
                            }
                        }
                        
                        // 设置视频容器点击事件
                        videoContainer.setOnClickListener {
                            playVideo(itemView.context, message.videoFilePath ?: "", message)
                        }
                    }
                }
            }
            // The long-press menu is attached in every state, including sending and failed.
            videoContainer.setOnLongClickListener {
                val popup = MessageOptionsPopup(
                    context = itemView.context,
                    message = message,
                    onFocus = getOnMessageFocus(),
                    onTranslate = null,
                    onCopy = null,
                    onRevoke = getOnMessageRevoke(),
                    onShare = getOnMessageShare(),
                    onForward = getOnMessageForward()
                )
                popup.show(videoContainer)
                true
            }
        }
    }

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

        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)

        // 保存当前绑定的消息对象，用于点击事件
        private var boundMessage: Message? = null

        init {
            // 设置头像点击监听器
            ivAvatar.setOnClickListener {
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
         * Binds a received voice message. The downloading flag takes priority over the playing
         * state for the icon and the wave. The text block shows the translation or transcript when
         * showTranslation is on. The voice bar is hidden only when originals are off and there is
         * text to show instead.
         */
        fun bind(message: Message) {
            // 保存当前消息对象，用于头像点击事件
            boundMessage = message

            // 0. 时长
            tvDuration.text = "${message.mediaDuration ?: 0}\""

            // 加载头像
            getUserAvatar(message.senderId, ivAvatar)
            getUserNickname(message.senderId, itemView.findViewById(R.id.nikeName))

            applyFontSize(tvDuration, 12f)
            applyFontSize(tvVoiceTranscript, 16f)
            applyFontSize(itemView.findViewById(R.id.nikeName), 14f)

            // The text play icon reads the translation, or the transcript, through
            // playTranslationTextInternal, which can animate this exact view.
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
            // Downloading takes priority over playing: a row that is both downloading and current
            // shows only the spinner, with the wave stopped.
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
                    ivVoiceIcon.visibility = View.VISIBLE
                    progressDownload?.visibility = View.GONE
                    voiceWaveView.stopRecord()  // 停止波形动画
                    Log.d("ChatAdapter", "显示待播放状态(他人): id=${message.id}")
                }
            }

            // 设置图标点击事件
            ivVoiceIcon.setOnClickListener {
                Log.d("ChatAdapter", "点击播放按钮(他人): id=${message.id}")
                // Both the icon and the whole bar hand playback to onPlayAudio; the adapter only
                // reflects the state it is told.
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
            // With originals off and a transcript present, the bar is hidden. With originals off
            // but no translation or transcript, it stays, so the row is never empty.
            val shouldShowVoice = showOriginalContent || !hasTextContent

            // 绑定翻译 UI - 显示整个语音文字内容（仅当有文字内容且全局 showTranslation 开启时）
            if (hasTextContent && showTranslation) {
                // The translation wins over the transcript under the same validity test as
                // playTranslationTextInternal, so the text shown is the text read aloud.
                val textToShow: String? =
                    if (hasTranslation) message.translation else message.voiceTranscript

                // 应用首行缩进
                applyFirstLineIndent(tvVoiceTranscript, textToShow ?: "")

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
                // The voice block runs after the text block, so its separator setting overrides
                // the one made above.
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
                // One listener serves the bar, the whole row and the text block, and the popup is
                // anchored to the voice bar.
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

    // 设置显示/隐藏原文
    fun setShowOriginalContent(show: Boolean) {
        // Only stores the flag; rows keep their layout until the caller triggers a rebind.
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
    
    // 设置语音消息发送状态
    fun setVoiceMessageSending(messageId: String, isSending: Boolean) {
        // Adds or removes the id and rebinds the row, so VoiceSelfViewHolder switches between the
        // sending spinner and the normal play state.
        if (isSending) {
            voiceSendingMessageIds.add(messageId)
            Log.d(TAG, "✅ 标记语音消息为发送中: id=$messageId")
        } else {
            voiceSendingMessageIds.remove(messageId)
            Log.d(TAG, "❌ 取消标记语音消息发送中: id=$messageId")
        }
        
        // 查找当前消息在列表中的位置，并更新UI
        val position = messages.indexOfFirst { it.id == messageId }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    // Member extension, callable only with the adapter in scope: 16.dpToPx(context) at density 2.0
    // gives 32, with fractions truncated toward zero.
    fun Int.dpToPx(context: Context): Int {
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
        private val progressDownload: android.widget.ProgressBar? = itemView.findViewById(R.id.progressDownload)
        private val ivSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)

        /**
         * Binds a voice message sent by the user. The states are checked in the order failed,
         * sending, downloading, playing, idle, and the first match decides the icon, the spinners,
         * the status text and the wave animation.
         */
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
                // The text icon reads the user's own transcript in a detected language; it does
                // not use the translation shown beside it.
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
            
            Log.d(TAG, "语音消息状态: id=${message.id}, 发送中=$isSending, 播放中=$isPlaying, 下载中=$isDownloading, status=${message.status}")
            
            // 处理消息发送失败的情况（status 为 2 表示发送失败）
            if (message.status == Message.STATUS_FAILED) {
                // Failed rows show only the resend icon; the other indicators and the wave are
                // turned off.
                ivVoiceIcon.visibility = View.GONE
                sendingProgressBar.visibility = View.GONE
                tvSendingStatus.visibility = View.GONE
                progressDownload?.visibility = View.GONE
                ivSendFailed.visibility = View.VISIBLE
                voiceWaveView.stopRecord()

                ivSendFailed.setOnClickListener {
                    onResendClickListener?.invoke(message)
                }
                Log.d(TAG, "显示失败状态: id=${message.id}")
            } else if (isSending) {
                // 显示发送状态
                ivVoiceIcon.visibility = View.GONE
                // Sending rows animate the wave and show the status text, whose wording comes from
                // a VoiceStatusPayload when one has been applied.
                sendingProgressBar.visibility = View.VISIBLE
                tvSendingStatus.visibility = View.VISIBLE
                progressDownload?.visibility = View.GONE
                ivSendFailed.visibility = View.GONE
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
                // isSending is the value captured at bind, so a row that stops sending becomes
                // tappable only after the rebind that setVoiceMessageSending triggers.
                if (!isSending && message.status != Message.STATUS_FAILED) {
                    Log.d(TAG, "点击播放语音: id=${message.id}")
                    onPlayAudio?.invoke(message)
                } else {
                    Log.d(TAG, "消息正在发送中或已失败，忽略点击: id=${message.id}")
                }
            }
            
            // 在语音消息主容器中也添加点击事件 (只在未发送、未失败时可用)
            voiceLayout.setOnClickListener {
                if (!isSending && message.status != Message.STATUS_FAILED) {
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
            // Text exists when there is a valid translation or a non-empty transcript. With text,
            // the voice bar follows showOriginalContent; without text, the bar is always shown.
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
                // Shows the valid translation, else the transcript, else cloudCustomData. This row
                // sets the text without the first-line indent that received voice rows use.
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
            // The same menu listener covers the bar, the whole row and the text block.
            voiceLayout.setOnLongClickListener(menuListener)
            itemView.setOnLongClickListener(menuListener)
            textTranslation.setOnLongClickListener(menuListener)
        }
    }
}
