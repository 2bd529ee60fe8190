package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.almevio.main.R
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File

class ChatAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "ChatAdapter"
    }

    var onAvatarClickListener: ((String) -> Unit)? = null
    var onMessageFocus: ((Message) -> Unit)? = null
    var onMessageTranslate: ((Message) -> Unit)? = null
    var onMessageRevoke: ((Message) -> Unit)? = null
    var onMessageShare: ((Message) -> Unit)? = null
    var onMessageForward: ((Message) -> Unit)? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Shows the progress bar while downloading and hides the type's icon, or the reverse. Views
     * are looked up by ID on each call and are nullable, so a layout without one of them is
     * skipped. Holder types not listed are left unchanged.
     */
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
                // Self image layouts reuse progressSending as their download indicator.
                val progressDownload = holder.itemView.findViewById<ProgressBar?>(R.id.progressSending)
                progressDownload?.visibility = if (isDownloading) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The RecyclerView is held only while attached and cleared on detach, so the adapter does
        // not keep it afterwards.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    private fun preloadImageAndPreview(messageId: String, imageUrl: String) {
        Log.d(TAG, "开始预加载图片: $imageUrl")
        setVoiceDownloadingState(messageId, true)
        // Without an attached RecyclerView there is no context, so this returns without opening
        // the preview.
        val context = recyclerView?.context ?: return
        try {
            Glide.with(context)
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.e(TAG, "图片预加载失败: ${e?.message}")
                        setVoiceDownloadingState(messageId, false)
                        ImagePreviewActivity.Companion.start(context, imageUrl, true)
                        // Both callbacks open the preview, so a failed preload still lets the
                        // preview try the URL itself. Returning false leaves Glide's own result
                        // handling in place.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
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
            // Exceptions thrown while building the request are handled like a load failure. The
            // state is cleared and the preview still opens.
            Log.e(TAG, "图片预加载异常: ${e.message}")
            setVoiceDownloadingState(messageId, false)
            ImagePreviewActivity.Companion.start(context, imageUrl, true)
        }
    }

    private fun shouldShowTime(position: Int): Boolean {
        return false
    }

    inner class FileOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
        private val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        private val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        private val wjItem: LinearLayout? = itemView.findViewById(R.id.wj_item)
        private val progressDownload: ProgressBar? = itemView.findViewById(R.id.progressDownload)
        /**
         * The avatar listener is set once in init and reads this field at click time. A recycled
         * holder therefore reports the sender of the message it currently shows.
         */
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
            val nikeName = itemView.findViewById<TextView>(R.id.nikeName)
            applyFontSize(nikeName, 14f)

            ivAvatar?.let { getUserAvatar(message.senderId, it) }
            getUserNickname(message.senderId, nikeName)
            // Only the text after the last dot counts, lowercased. "Report.PDF" gives "pdf",
            // "a.tar.gz" gives "gz", and a name with no dot gives "", which falls to else.
            val extension = message.content.substringAfterLast('.', "").lowercase()
            when (extension) {
                "pdf" -> ivFileIcon.setImageResource(R.drawable.icon_pdf)
                "doc", "docx" -> ivFileIcon.setImageResource(R.drawable.icon_word)
                "xls", "xlsx" -> ivFileIcon.setImageResource(R.drawable.icon_excel)
                "ppt", "pptx" -> ivFileIcon.setImageResource(R.drawable.icon_txt)
                "txt" -> ivFileIcon.setImageResource(R.drawable.icon_txt)
                else -> ivFileIcon.setImageResource(R.drawable.icon_txt)
            }
            // The whole item takes the clicks when the layout has no wj_item.
            val clickTarget = wjItem ?: itemView
            // Listeners are replaced on every bind, so each one captures the message bound at that
            // time.
            clickTarget.setOnClickListener {
                Log.d(TAG, "====== 文件点击事件触发 ======")
                handleFileClick(message)
            }
            clickTarget.setOnLongClickListener {
                MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus,
                    null,
                    onMessageTranslate,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                ).show(clickTarget)
                // Returning true consumes the long press, so no click fires after it.
                true
            }
        }

        private fun handleFileClick(message: Message) {
            val localPath = message.mediaPath
            val ossUrl = message.fileUrl

            Log.d(TAG, "文件点击事件触发")
            Log.d(TAG, "消息ID: ${message.id}")
            Log.d(TAG, "文件名: ${message.content}")
            Log.d(TAG, "本地路径: $localPath")
            Log.d(TAG, "OSS URL: $ossUrl")

            when {
                // A local copy is used only if the path is non-empty and the file exists.
                // Otherwise the URL is used, and if both are missing the URL is fetched again from
                // the IM message.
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

        private fun retryGetFileUrlForOther(message: Message) {
            val imMessage = message.v2TIMMessage
            // With no IM message or file element, nothing is previewed and the click only logs.
            if (imMessage?.fileElem != null) {
                Log.d(TAG, "尝试重新获取他人文件URL: ${message.content}")
                imMessage.fileElem.getUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        // A null or empty URL ends here without a preview.
                        if (url.isNullOrEmpty()) {
                            Log.e(TAG, "重新获取他人文件URL为空")
                            return
                        }
                        Log.d(TAG, "重新获取他人文件URL成功")
                        // This uses the message captured when the click happened, not whatever the
                        // holder is bound to when the callback returns.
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

}
