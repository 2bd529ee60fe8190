package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.glide.setUrlWithRatio
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File

class ChatAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onAvatarClickListener: ((String) -> Unit)? = null
    private var onResendClickListener: ((Message) -> Unit)? = null

    // 添加重发点击回调
    fun setOnResendClickListener(listener: (Message) -> Unit) {
        this.onResendClickListener = listener
    }
    private var onMessageTranslate: ((Message) -> Unit)? = null
    private var onMessageRevoke: ((Message) -> Unit)? = null
    private var onMessageShare: ((Message) -> Unit)? = null
    private var onMessageFocus: ((Message) -> Unit)? = null
    private var onMessageForward: ((Message) -> Unit)? = null

    // 单独管理每个消息的下载状态
    private val downloadingStates: MutableMap<String, Boolean> = mutableMapOf()

    init {
        // Stable ids let RecyclerView match holders to items across updates, so each item's id
        // must stay the same for the same message and differ between messages.
        setHasStableIds(true)
    }

    fun setOnMessageTranslate(listener: (Message) -> Unit) {
        this.onMessageTranslate = listener
    }

    fun setOnMessageRevoke(listener: (Message) -> Unit) {
        this.onMessageRevoke = listener
    }

    fun setOnMessageShare(listener: (Message) -> Unit) {
        this.onMessageShare = listener
    }

    fun setOnMessageFocus(listener: (Message) -> Unit) {
        this.onMessageFocus = listener
    }

    fun setOnMessageForward(listener: (Message) -> Unit) {
        this.onMessageForward = listener
    }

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
            val imageUrl = message.mediaPath

            // 选择显示的图片URL：优先原图路径，如果原图路径为空则使用缩略图
            val displayImageUrl = if (!imageUrl.isNullOrEmpty()) imageUrl else thumbnailUrl

            when (message.status) {
                0 -> {
                    // 状态 0：显示发送进度，禁用点击
                    progressSending.visibility = View.VISIBLE
                    ivSendFailed.visibility = View.GONE
                    // Holders are recycled, so the listener a previous message left on the
                    // container is cleared while sending.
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
                // Returning true consumes the long press, so the click listener does not also
                // fire.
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
            // This is the reverse of the display order: the preview prefers the thumbnail. Only
            // null falls back, so an empty thumbnailUrl is passed on as is.
            val displayUrl = thumbnailUrl ?: imageUrl
            if (!isDownloading) {
                // Ignored while a download for this message is in progress, which keeps repeated
                // taps from starting more previews.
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
            if (!isDownloading) {
                adapter.preloadImageAndPreview(message.id, displayUrl)
            }
        }
    }

    /**
     * 接收者的图片消息视图
     */
    inner class ImageOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val progressDownload: ProgressBar = itemView.findViewById(R.id.progressDownload)
        private val imageContainer: View = itemView.findViewById(R.id.imageContainer)
        private var boundMessage: Message? = null  // 保存绑定的消息引用

        init {
            // 在ViewHolder初始化时设置头像点击监听器
            ivAvatar?.setOnClickListener {
                // The listener is set once per holder, so it reads the message bound at click
                // time. A recycled holder therefore reports its current sender, and the message is
                // null only before the first bind.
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
            // Assigned first so the avatar listener from init sees this message.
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
                    // Uses the isDownloading value captured at bind, not the current map state.
                    if (!isDownloading) {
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
            }
        }
    }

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
                // Status 2 is the failed state, the only one that offers resend.
                2 -> {
                    // 仅在发送失败时显示重发图标
                    ivSendFailed.visibility = View.VISIBLE
                    ivSendFailed.setOnClickListener {
                        adapter.onResendClickListener?.invoke(message)
                    }
                }
                else -> {
                    // Hidden explicitly because a recycled holder may still show the icon from a
                    // failed message.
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
                    adapter.onMessageTranslate,
                    adapter.onMessageRevoke,
                    adapter.onMessageShare,
                    adapter.onMessageForward
                )
                popup.show(wjItem)
                true
            }

            // 设置文件图标
            val fileExtension = message.content.substringAfterLast('.', "").lowercase()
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
                    // Also covers names without an extension.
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
                // Used only when there is neither a usable local file nor a stored URL.
                retryGetFileUrl(message)
            }
        }



        /**
         * 重新获取文件URL并预览
         */
        private fun retryGetFileUrl(message: Message) {
            val v2TimMessage = message.v2TIMMessage
            // Reading into a local val lets the null check smart-cast, so fileElem can be used
            // without "!!" below.
            if (v2TimMessage?.fileElem != null) {
                Log.d("ChatAdapter", "尝试重新获取文件URL: ${message.content}")
                // The URL arrives asynchronously. The callback captures this message, so it
                // previews the file that was tapped even if the holder has been rebound since.
                v2TimMessage.fileElem.getUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        Log.d("ChatAdapter", "TIM SDK重新获取URL成功: $url")
                        if (!url.isNullOrEmpty()) {
                            val adapter = this@ChatAdapter
                            adapter.previewFile(itemView.context, url, message.content, message.id)
                        } else {
                            // A null or empty URL is only logged. Nothing is shown to the user.
                            Log.e("ChatAdapter", "TIM SDK重新获取URL为空")
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        // Errors are only logged and the tap does nothing visible.
                        Log.e("ChatAdapter", "TIM SDK重新获取URL失败: code=$code, desc=$desc")
                    }
                })
            } else {
                Log.e("ChatAdapter", "无法重新获取文件URL: V2TIMMessage或fileElem为null")
            }
        }
    }
}
