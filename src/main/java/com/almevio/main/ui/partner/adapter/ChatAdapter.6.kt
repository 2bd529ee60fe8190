package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.home.activity.WebviewActivity
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.VideoPlayerManager
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.widget.LineWaveVoiceView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatAdapter(
    private val messages: MutableList<Message>,
    private var defaultGroupName: String?,
    private var isSafeMode: Boolean,
    private var isLockedUser: Boolean,
    private val onFileDownload: (Context, Message) -> Unit,
    private var defaultGroupId: String = "",
    private val locationAddressCache: MutableMap<String, String> = mutableMapOf(),
    private val isButlerRobot: Boolean = false,
    private val sessionTitle: String = "",
    private var recyclerView: RecyclerView? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    // 用于跟踪正在下载的消息ID（只跟踪真正在下载的，不包括已下载的）
    private val downloadingStates = mutableMapOf<String, Boolean>()

    private var showTranslation = false
    private var showOriginalContent = true

    /**
     * 播放本地视频，文件不存在或为空时提示
     */
    fun playVideoLocal(context: Context, videoPath: String) {
        try {
            Log.e("ChatAdapter", "开始播放本地视频: $videoPath")
            val file = File(videoPath)
            // A zero-length file is treated the same as a missing one.
            if (!file.exists() || file.length() <= 0L) {
                Log.e("ChatAdapter", "视频文件不存在或大小为0: $videoPath")
                Toast.makeText(context, context.getString(R.string.chat_video_file_not_exist), Toast.LENGTH_SHORT).show()
                return
            }
            VideoPlayerManager.playLocalVideo(context, videoPath, "视频播放")
        } catch (e: Exception) {
            Log.e("ChatAdapter", "播放视频过程中出现异常: ${e.message}")
            e.printStackTrace()
            // Any exception from the player is reported with its message instead of propagating.
            Toast.makeText(context, context.getString(R.string.chat_video_play_failed, e.message), Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 下载文件到缓存目录
     */
    suspend fun downloadFile(context: Context, url: String, fileName: String): String? = withContext(Dispatchers.IO) {
        // Every failure path yields null: a rejected name, a non-200 status, a timeout or an I/O
        // error. On success the absolute cache path is returned.
        try {
            val baseDir = File(context.cacheDir, "files")
            val cacheFile = File(baseDir, "${File(fileName).name}_${System.currentTimeMillis()}")
            // File(fileName).name drops any directory part, and this canonical check keeps the
            // result inside cache/files. For example, "a/b/report.pdf" becomes
            // "report.pdf_<millis>". The timestamp suffix stops repeat downloads of one name from
            // overwriting each other.
            if (!cacheFile.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                Log.e("ChatAdapter", "文件下载失败，文件名无效: $fileName")
                return@withContext null
            }
            cacheFile.parentFile?.mkdirs()

            val connection = URL(url).openConnection() as HttpURLConnection
            // Both timeouts are 10 s, in milliseconds.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            // Only HTTP 200 counts as success. Any other status returns null before the output
            // stream is opened, so no file content is written.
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

    private fun resolveGroupId(message: Message): String {
        val v2 = message.v2TIMMessage
        // Order is message.groupId, then the IM message's groupID, then defaultGroupId. Null and
        // empty are both skipped, and "" is returned if all are blank.
        val candidates = listOf(message.groupId, v2?.groupID, defaultGroupId)
        return candidates.firstOrNull { !it.isNullOrEmpty() } ?: ""
    }
    
    private fun resolveGroupName(groupId: String): String {
        // An empty id skips the cache. A non-empty cached name wins; otherwise the default name is
        // used, or "".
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
        try {
            // 找到消息在UI中的位置
            val position = messages.indexOfFirst { it.id == messageId }
            // Only the first message with this id is refreshed. An unknown id is logged and
            // ignored.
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
        try {
            // 刷新所有语音消息项
            for (i in messages.indices) {
                val message = messages[i]
                // Type 6 is handled as voice here. Each such row is found again by id, so a row
                // whose id repeats an earlier one refreshes the earlier position.
                if (message.type == 6) { // 语音消息类型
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
        super.onViewRecycled(holder)
        
        // 确保在ViewHolder被回收时停止动画
        if (holder is VoiceSelfViewHolder) {
            try {
                val voiceWaveView = holder.itemView.findViewById<LineWaveVoiceView>(R.id.voiceWaveView)
                // A layout without voiceWaveView yields null, which is skipped.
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
        // The callback is invoked only on a cache hit. A miss returns without calling it.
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
        // The extension is taken after the last dot and lowercased, so "Report.PDF" gives "pdf". A
        // name with no dot gives "" and lands in the else branch.
        val extension = fileName.substringAfterLast('.', "").lowercase()
        try {
            val isRemote = filePathOrUrl.startsWith("http://") || filePathOrUrl.startsWith("https://")
            
            // 检查是否是火山引擎TOS链接
            val isVolcEngineTOS = filePathOrUrl.contains("volces.com")
            
            // 火山引擎TOS链接交给下载回调处理，下载后再预览
            if (isRemote && isVolcEngineTOS) {
                Log.d("ChatAdapter", "检测到火山引擎TOS链接，触发下载后预览: $fileName")
                // Without originalMessageId the current millis serve as the message id. The
                // timestamp is in seconds, e.g. 1700000000123 ms gives 1700000000.
                val tempMessageId = originalMessageId ?: System.currentTimeMillis().toString()
                val currentTime = System.currentTimeMillis() / 1000
                
                val tempMessage = Message(
                    id = tempMessageId,
                    type = 4, // FILE
                    content = fileName,
                    senderId = "",
                    senderName = "",
                    timestamp = currentTime,
                    url = filePathOrUrl // TOS URL
                )
                
                onFileDownload(context, tempMessage)
                return
            }
            
            val uri = if (isRemote || filePathOrUrl.startsWith("file://")) filePathOrUrl else "file://$filePathOrUrl"
            // 本地文件路径（去掉 file:// 前缀）
            val localFilePath = if (!isRemote) filePathOrUrl.removePrefix("file://") else ""
            
            // 检查本地文件是否存在
            if (!isRemote && !File(localFilePath).exists()) {
                // For remote input localFilePath is "" and this existence check is skipped.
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
                            senderName = "",
                            timestamp = currentTime,
                            url = filePathOrUrl // 传递远程URL
                        )
                        
                        onFileDownload(context, tempMessage)
                    } else {
                        // 本地Office文档 - 直接用系统应用打开
                        Log.d("ChatAdapter", "本地Office/PDF文件，使用系统应用打开: $filePathOrUrl")
                        try {
                            val localFilePath = filePathOrUrl.removePrefix("file://")
                            val localFile = File(localFilePath)
                            // The authority must match "<package>.fileprovider". getUriForFile
                            // throws IllegalArgumentException for a file outside the provider's
                            // configured paths, which falls through to the WebView preview in the
                            // catch.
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
                            // The read grant lets the receiving app open the content URI. NEW_TASK
                            // is needed because context may not be an Activity.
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
                            
                            // A local file with no handler falls back to the WebView, not a
                            // chooser.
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
            // Any exception left over is only logged; the caller gets no signal.
            Log.e("ChatAdapter", "处理文件结果异常", e)
        }
    }
    
    /**
     * 设置翻译显示状态
     */
    fun setTranslationVisibility(show: Boolean) {
        Log.d("ChatAdapter", "ChatAdapter设置翻译可见性: $show (之前: $showTranslation)")
        showTranslation = show
        // The flag applies to the whole adapter, so every row is refreshed.
        notifyDataSetChanged()
    }
    
    /**
     * 设置内容显示模式
     * @param showTranslation true显示翻译，false隐藏
     * @param showOriginal true显示原文，false隐藏
     */
    fun setContentDisplayMode(showTranslation: Boolean, showOriginal: Boolean) {
        Log.d("ChatAdapter", "ChatAdapter设置内容显示模式: 翻译=$showTranslation, 原文=$showOriginal")
        this.showTranslation = showTranslation
        this.showOriginalContent = showOriginal
        // Both flags are set before the single full refresh, so rows never bind with one flag
        // updated and the other stale.
        notifyDataSetChanged()
    }
    
    fun updateMessageStatus(messageId: String, newStatus: Int) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index != -1) {
            // The status is changed on the shared list element itself, then only that row is
            // refreshed.
            messages[index].status = newStatus
            notifyItemChanged(index)
            Log.d("ChatAdapter", "更新消息状态: id=$messageId, newStatus=$newStatus")
        } else {
            Log.e("ChatAdapter", "未找到消息: id=$messageId")
        }
    }

    fun setVoiceDownloadingState(messageId: String, isDownloading: Boolean) {
        // The map holds only active downloads. Passing false removes the entry, so absence means
        // not downloading.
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

}
