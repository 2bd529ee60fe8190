package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.glide.setUrlWithRatio
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import java.io.File

/**
 * Binds received and sent video messages. downloadingStates is keyed by message id, and an id with
 * no entry counts as not downloading. Callbacks are fetched through getters at tap time, so they
 * can be set after the rows are bound.
 */
class ChatAdapter(
    private val context: Context,
    private val downloadingStates: Map<String, Boolean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onAvatarClickListener: ((String) -> Unit)? = null  // 头像点击监听器
    private var onMessageFocus: ((Message) -> Unit)? = null  // 关注回调
    private var onMessageForward: ((Message) -> Unit)? = null  // 转发回调
    private var onMessageRevoke: ((Message) -> Unit)? = null    // 撤回回调
    private var onMessageShare: ((Message) -> Unit)? = null  // 分享回调
    private var onResendClickListener: ((Message) -> Unit)? = null  // 重新发送监听器

    /**
     * 接收视频ViewHolder
     */
    inner class VideoOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivVideoThumbnail: ImageView = itemView.findViewById(R.id.ivVideoThumbnail)
        private val ivPlayButton: ImageView = itemView.findViewById(R.id.ivPlay)
        private val videoContainer: View = itemView.findViewById(R.id.videoContainer)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)
        private val ivSendFailed: ImageView? = itemView.findViewById(R.id.ivSendFailed)
        // ✅ 保存当前绑定的消息
        private var boundMessage: Message? = null

        /**
         * The avatar listener is attached once per holder, but holders are recycled across
         * messages, so it reads boundMessage when tapped instead of capturing a message here.
         */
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
                    onFocusClick = getOnMessageFocus(),
                    onEditClick = null,
                    onCopyClick = null,
                    onRevokeClick = getOnMessageRevoke(),
                    onShareClick = getOnMessageShare(),
                    onForwardClick = getOnMessageForward()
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

            // Cover priority: mediaPath only when it names an existing file, then the snapshot
            // file, else null so the branch below falls back to videoFilePath or the placeholder.
            // For id "a-b" the snapshot looked up is snapshots/thumb_a_b.jpg.
            val finalThumbnailPath = when {
                !videoUrl.isNullOrEmpty() && File(videoUrl).exists() -> videoUrl
                File(localThumbnailPath).exists() -> localThumbnailPath
                else -> null
            }

            // ✅ 先判断视频是否不可用
            when {
                // ✅ 失败或有风险内容时显示失败状态
                message.status == Message.STATUS_FAILED || 
                (message.status == 1 && message.hasRiskContent) -> {
                    // Reached for STATUS_FAILED, or for status 1 together with hasRiskContent;
                    // risk content under any other status still takes the normal branch.
                    android.util.Log.d("videoStatus", "VideoOtherViewHolder: 视频不可用 (status=${message.status}, hasRiskContent=${message.hasRiskContent})")
                    
                    // ✅ 设置封面尺寸
                    val thumbWidth = (150 * ivVideoThumbnail.context.resources.displayMetrics.density).toInt()
                    // A fixed 150 x 200 dp frame converted to pixels; at density 3.0 this is 450 x
                    // 600 px.
                    val thumbHeight = (200 * ivVideoThumbnail.context.resources.displayMetrics.density).toInt()
                    
                    // The params object is changed and then assigned back so the view lays out
                    // again with the new size.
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
                    
                    // Reset on every bind, because a recycled holder may still show the failed
                    // icon from the previous message.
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
                        // Only the visible indicator changes while downloading; the container
                        // click below is attached either way.
                        ivPlayButton.visibility = View.GONE
                        progressDownload?.visibility = View.VISIBLE
                    } else {
                        ivPlayButton.visibility = View.VISIBLE
                        progressDownload?.visibility = View.GONE
                    }

                    // ✅ 点击播放视频
                    videoContainer.setOnClickListener {
                        // A null videoFilePath is passed on as an empty string.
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
         * This holder keeps no message field; every listener set here captures the message of the
         * current bind.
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
                // Status 0 means still sending: the cover loads but taps are disabled, while the
                // long-press menu set at the end of bind still applies.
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
                    if (message.status == Message.STATUS_FAILED || (message.status == 1 && message.hasRiskContent)) {
                        // Same unavailable condition as the received holder: STATUS_FAILED, or
                        // status 1 with risk content.
                        android.util.Log.d("videoStatus", "VideoSelfViewHolder: 视频失败 (status=${message.status}, hasRiskContent=${message.hasRiskContent})")
                        
                        // ✅ 隐藏进度条和播放按钮
                        progressSending.visibility = View.GONE
                        progressDownload?.visibility = View.GONE
                        ivPlayButton.visibility = View.GONE
                        
                        // ✅ 显示"视频损坏"提示
                        ivSendFailed.visibility = View.VISIBLE
                        
                        // ✅ 设置封面尺寸
                        val thumbWidth = (150 * ivVideoThumbnail.context.resources.displayMetrics.density).toInt()
                        // Same fixed frame as the received holder, e.g. 300 x 400 px at density
                        // 2.0.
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
                            // Both listeners are cleared explicitly because a recycled holder may
                            // still carry resend listeners from an earlier failed message.
                            videoContainer.setOnClickListener(null)
                        } else {
                            // 允许重发功能
                            ivSendFailed.setOnClickListener { 
                                // The resend callback is looked up at tap time; if none is set,
                                // the tap does nothing.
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

                        // Here mediaPath wins whenever it is non-empty, with no existence check,
                        // unlike the received holder; the snapshot file and then videoFilePath are
                        // fallbacks.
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
                            // The play button gets a listener only when shown; while downloading
                            // it is GONE, so a listener left from an earlier bind cannot be
                            // tapped.
                            ivPlayButton.visibility = View.VISIBLE
                            
                            // 设置播放按钮点击事件
                            ivPlayButton.setOnClickListener {
                                playVideo(itemView.context, message.videoFilePath ?: "", message)
                            }
                        }
                        
                        // 设置视频容器点击事件
                        videoContainer.setOnClickListener {
                            // The container starts playback in every download state, including
                            // while the download progress is showing.
                            playVideo(itemView.context, message.videoFilePath ?: "", message)
                        }
                    }
                }
            }
            // Set after the status branches so the options menu is available in every state,
            // including sending and failed.
            videoContainer.setOnLongClickListener {
                val popup = MessageOptionsPopup(
                    context = itemView.context,
                    message = message,
                    onFocusClick = getOnMessageFocus(),
                    onEditClick = null,
                    onCopyClick = null,
                    onRevokeClick = getOnMessageRevoke(),
                    onShareClick = getOnMessageShare(),
                    onForwardClick = getOnMessageForward()
                )
                popup.show(videoContainer)
                true
            }
        }
    }
}
