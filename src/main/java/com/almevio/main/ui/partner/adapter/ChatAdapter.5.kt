package com.almevio.main.ui.partner.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.almevio.framework.utils.LanguageUtils
import com.almevio.glide.setUrlWithRatio
import com.almevio.main.R
import com.almevio.main.ui.partner.LocationPreviewActivity
import com.almevio.main.ui.partner.VideoPlayerManager
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Adapter over the given mutable message list, which it edits in place. The context is optional:
 * without it, language detection uses fixed defaults, and the yesterday label has no localized
 * text.
 */
class ChatAdapter(
    private val messages: MutableList<Message> = mutableListOf(),
    private val context: Context? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 检测文本的真实语言
     * @param text 要检测的文本
     * @return 语言代码：zh（中文）、en（英文）、ja（日文）、ko（韩文）、vi（越南文）
     */
    private fun detectTextLanguage(text: String): String {
        // Empty text cannot be counted, so it gets the user's selected language, or "zh" when
        // there is no context.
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

        // Each character is tested against the ranges in order and counted once at most. Spaces
        // and any code outside these ranges are not counted.
        for (char in text) {
            // The Latin ranges count every accented letter as Vietnamese, whatever its source
            // language. Digits and ASCII punctuation count as English.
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
                // Mostly-ASCII text never returns "en" directly; it takes the selected language
                // whenever a context exists.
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
        // Unparsable or missing content is treated as type 2.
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
        
        // The whole list is scanned, not only later positions. "Later" means a strictly greater
        // timestamp, so a renew message with the same timestamp does not count.
        for (i in 0 until messages.size) {
            // 跳过当前消息本身
            if (i == currentPosition) continue
            
            val message = messages[i]
            // Only type-104 messages are checked. One that fails to parse is logged and skipped,
            // and the scan continues.
            if (message.type == 104) {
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
        // An out-of-range position is ignored without notifying the adapter.
        if (position in 0 until messages.size) {
            messages[position] = updatedMessage
            notifyItemChanged(position)
        }
    }

    /**
     * 在新的位置预览页面打开位置消息
     */
    private fun openLocationInMap(mediaPath: String?, locationDesc: String?, context: Context) {
        // A path without a comma cannot hold "lat,lon", so it is rejected before splitting.
        if (mediaPath.isNullOrEmpty() || !mediaPath.contains(",")) {
            Log.e("ChatAdapter", "位置信息无效: $mediaPath")
            return
        }

        try {
            // 解析latlng，支持 "lat,lon" 或 "lat,lon,..." 两种格式
            val parts = mediaPath.split(",")
            // Only the first two parts are used; anything after the second comma is ignored.
            if (parts.size >= 2) {
                val latitude = parts[0].toDoubleOrNull()
                val longitude = parts[1].toDoubleOrNull()

                if (latitude != null && longitude != null) {
                    Log.d("ChatAdapter", "内部预览位置: lat=$latitude, lon=$longitude, desc=$locationDesc")

                    // 启动内部预览Activity
                    LocationPreviewActivity.start(context, latitude, longitude, locationDesc)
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
        // Integer division truncates: 1536 gives "1KB" and 1048575 gives "1023KB". Zero and
        // negative sizes fall into the byte case.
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
            val uri = FileProvider.getUriForFile(context, authority, file)

            // 根据文件扩展名选择合适的MIME类型
            val fileName = file.name
            val extension = fileName.substringAfterLast('.', "").lowercase()
            // The newer Office extensions share the older Office MIME types. Unknown extensions
            // become octet-stream.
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
            // The receiving app reads through the content URI, so it needs this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // 如果context不是Activity，需要添加此标志
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 检查系统中是否有应用可以处理此Intent
            val resolveInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

            if (resolveInfoList.isNotEmpty()) {
                Log.d("ChatAdapter", "找到 ${resolveInfoList.size} 个可以打开此文件的应用")

                // 优先尝试使用应用内处理程序
                val appPackages = resolveInfoList.filter {
                    it.activityInfo.packageName == context.packageName
                }

                // A handler inside this app is preferred; setPackage keeps the intent from
                // resolving elsewhere.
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
            // Failures here, including a missing handler, are only logged; no toast is shown.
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
        // Minutes are not capped: 125 gives "02:05" and 3700 gives "61:40".
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * 加载视频缩略图，缩略图不存在时使用视频文件
     */
    private fun loadVideoThumbnail(thumbPath: String?, videoPath: String?, imageView: ImageView) {
        Log.d("ChatAdapter", "loadVideoThumbnail: thumbPath=$thumbPath, videoPath=$videoPath")
        
        // A thumbnail is preferred over the video file. Both checks use File.exists(), so a remote
        // URL never matches and gets the placeholder.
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

    private fun formatTime(timestamp: Long): String {
        // Zero means no timestamp and yields an empty string.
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
        // Timestamps are in seconds and are multiplied by 1000 before being formatted.
        if (timestamp == 0L) return ""

        val messageDate = Date(timestamp * 1000)
        val now = Calendar.getInstance()
        // This holds the current moment, not midnight.
        val todayStart = Calendar.getInstance().apply {
            timeInMillis = now.timeInMillis
        }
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
        val daysDiff = ((todayStart.timeInMillis - messageTool.timeInMillis) / (1000 * 60 * 60 * 24)).toInt()
        val isThisWeek = daysDiff in 2..6
        // 判断是否为今年
        val isThisYear = now.get(Calendar.YEAR) == messageTool.get(Calendar.YEAR)

        // The cases are checked in order, so today and yesterday take precedence over the week and
        // year formats.
        return when {
            isToday -> {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate)
            }

            isYesterday -> {
                "${context?.getString(R.string.care_message_yesterday)} ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate)}"
            }

            isThisWeek -> {
                // The weekday and date formats always use Locale.CHINA, while the time of day
                // follows the device locale.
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
        Log.d("ChatAdapter", "开始播放视频: $videoPath")
        Log.d("ChatAdapter", "消息ID: ${message.id}, 消息类型: ${message.type}")
        
        // 判断是否是HTTP URL
        val isHttpUrl = videoPath.startsWith("http://") || videoPath.startsWith("https://")
        
        // Both URL branches make the same call and differ only in their log text. The early return
        // keeps URLs away from the local-file check.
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
                        originalPath = videoPath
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
                        originalPath = videoPath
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
                // The download lands in the app's external Movies directory, named by message id,
                // so repeated downloads of one message overwrite the same file.
                val savePath = "${context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath}/${message.id}.mp4"
                // The downloading flag is set before the request, and both callbacks clear it.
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

}
