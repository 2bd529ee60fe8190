/*
 * Binds care-message records to recycler rows, filling a sender name, a relative time, a
 * group-or-chat source line, an avatar, a body chosen by message type, and a two-state status
 * button. Each bind reads the item plus two adapter-held maps: a session avatar cache filled
 * through updateAvatar, and per-position expand flags for voice transcripts. Clicks and long
 * presses are forwarded through nullable callback properties, and only updateItemStatus changes an
 * item's status, by swapping a copied item into the list and rebinding that one row. Voice
 * transcripts measure their laid-out line count after layout to decide whether an expand toggle is
 * shown.
 */
package com.almevio.main.ui.room.adapter

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.framework.utils.DisplayUtil
import com.almevio.glide.setUrlRound
import com.almevio.main.R
import com.almevio.main.databinding.ItemCareMessageBinding
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ext.loadUserAvatar
import com.almevio.network.api.CareMessageItem
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CareMessageAdapter : BaseRecyclerViewAdapter<CareMessageItem, ItemCareMessageBinding>() {

    // 头像缓存：sessionId -> avatarUrl
    private val avatarCache = mutableMapOf<String, String?>()
    
    // 保存每个语音消息的展开状态：position -> isExpanded
    private val expandStates = mutableMapOf<Int, Boolean>()

    // 状态点击监听器
    var onCareStatusClickListener: ((CareMessageItem, Int, Int) -> Unit)? = null
    
    // 长按监听器
    var onCareItemLongClickListener: ((CareMessageItem, Int) -> Unit)? = null
    
    // 语音点击监听器
    var onVoiceClickListener: ((CareMessageItem) -> Unit)? = null
    
    // 搜索关键词，用于高亮显示
    var searchKeyword: String? = null

    /**
     * The generated setter of the searchKeyword property already has the JVM signature
     * setSearchKeyword(String), so this function needs another JVM name; the two listener setters
     * below use the same rule. Setting the keyword does not rebind rows by itself, so it shows at
     * the next bind.
     */
    @JvmName("setSearchKeywordValue")
    fun setSearchKeyword(keyword: String?) { searchKeyword = keyword }

    @JvmName("setOnCareStatusClickListenerValue")
    fun setOnCareStatusClickListener(listener: (CareMessageItem, Int, Int) -> Unit) { onCareStatusClickListener = listener }

    @JvmName("setOnCareItemLongClickListenerValue")
    fun setOnCareItemLongClickListener(listener: (CareMessageItem, Int) -> Unit) { onCareItemLongClickListener = listener }
    
    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemCareMessageBinding {
        // Passing false leaves attaching the row view to the RecyclerView, which places it itself;
        // the parent is used only for layout params.
        return ItemCareMessageBinding.inflate(layoutInflater, parent, false)
    }

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemCareMessageBinding>,
        item: CareMessageItem?,
        position: Int
    ) {
        // A null item returns at once, so the holder keeps whatever a previous bind put on its
        // views.
        item ?: return
        
        val binding = holder.binding

        // 1. 显示名称
        binding.tvName.text = item.senderName

        item.status

        // 3. 时间
        if (item.msgTime > 0) {
            // msgTime is in seconds and formatDate expects milliseconds, so a msgTime of 1,000
            // becomes 1,000,000 ms; zero or negative times show an empty date.
            binding.tvDate.text = formatDate(item.msgTime * 1000, holder.itemView.context)
        } else {
            binding.tvDate.text = ""
        }

        // 4. 来源提示：根据 chatType 区分群聊与单聊
        val isGroup = item.chatType?.equals("GROUP", ignoreCase = true) == true
        // Any casing of GROUP counts as a group, so group and Group match; a null or other
        // chatType is treated as a single chat and picks the chat wording.
        if (isGroup) {
            binding.tvSource.visibility = View.VISIBLE
            binding.divider.visibility = View.VISIBLE
            binding.tvSource.text = holder.itemView.context.getString(R.string.care_message_from_group, item.sessionName ?: "")
        } else {
            binding.tvSource.visibility = View.VISIBLE
            binding.divider.visibility = View.VISIBLE
            binding.tvSource.text = holder.itemView.context.getString(R.string.care_message_from_chat, item.sessionName ?: "")
        }

        // 5. 头像加载：使用缓存中的头像地址
        val sessionId = item.sessionId ?: ""
        // Avatar URLs are read only from avatarCache, which only updateAvatar fills, so until that
        // runs for a session the loaders receive null; an empty sessionId skips the lookup
        // entirely.
        val cachedAvatar = if (sessionId.isNotEmpty()) avatarCache[sessionId] else null
        val finalAvatarUrl = cachedAvatar
        // Fallback chain for the name passed to the avatar loaders, for example sender and session
        // name both null gives the sessionId, which may itself be empty.
        val displayName = item.senderName ?: item.sessionName ?: sessionId
        
        if (isGroup) {
            binding.imgAvatar.loadGroupAvatar(finalAvatarUrl, item.sessionName ?: displayName)
        } else {
            binding.imgAvatar.loadUserAvatar(finalAvatarUrl, item.senderName ?: displayName)
        }

        // 6. 消息内容：根据消息类型显示对应内容
        when (item.msgType) {
            "TIMTextElem" -> {
                // 文本消息：从 msgContent 中获取 text 字段
                binding.tvContent.visibility = View.VISIBLE
                // Every message-type branch sets all four content areas, because a reused holder
                // may still show the area of whatever message type it last displayed.
                binding.relImgVideo.visibility = View.GONE
                binding.relVoice.visibility = View.GONE
                binding.relFile.visibility = View.GONE
                
                // The text key is converted with toString, so a non-string value still shows; only
                // a missing key or missing msgContent falls back to content, then to an empty
                // string.
                val text = (item.msgContent?.get("text")?.toString()) ?: item.content ?: ""
                // 实现关键词高亮
                binding.tvContent.text = highlightKeyword(text, searchKeyword)
            }
            "TIMImageElem" -> {
                // 图片消息：显示图片（imgSpbf 仅视频显示）
                binding.tvContent.visibility = View.GONE
                binding.relVoice.visibility = View.GONE
                binding.relFile.visibility = View.GONE
                binding.relImgVideo.visibility = View.VISIBLE
                binding.imgSpbf.visibility = View.GONE  // 图片不需要播放按钮
                
                // getImageUrl returns null when msgContent, imageInfoArray or a usable url is
                // missing, and both null and an empty string lead to the error drawable below.
                val imageUrl = getImageUrl(item)
                if (!imageUrl.isNullOrEmpty()) {
                    // 加载图片，判断是本地文件还是网络地址
                    loadImage(binding.imgVideo, imageUrl)
                } else {
                    // 图片路径无效，显示占位图
                    binding.imgVideo.setImageResource(R.drawable.icon_img_error)
                }
            }
            "TIMVideoFileElem" -> {
                // 视频消息：显示视频缩略图和播放按钮（两个图标都显示）
                binding.tvContent.visibility = View.GONE
                binding.relVoice.visibility = View.GONE
                binding.relFile.visibility = View.GONE
                binding.relImgVideo.visibility = View.VISIBLE
                binding.imgSpbf.visibility = View.VISIBLE  // 视频显示播放按钮
                
                // 使用缩略图显示视频封面
                val thumbUrl = item.msgContent?.get("thumbUrl")?.toString()
                if (!thumbUrl.isNullOrEmpty()) {
                    loadImage(binding.imgVideo, thumbUrl)
                } else {
                    // 如果没有缩略图，显示默认图标
                    binding.imgVideo.setImageResource(R.drawable.icon_img_error)
                }
            }
            "TIMSoundElem" -> {
                // 语音消息：显示语音条和可展开的文字
                binding.tvContent.visibility = View.GONE
                binding.relImgVideo.visibility = View.GONE
                binding.relFile.visibility = View.GONE
                binding.relVoice.visibility = View.VISIBLE
                
                // 语音时长（兼容Int/Long/Double/String类型）
                val secondObj = item.msgContent?.get("second")
                // Seconds may arrive as several numeric types; a Double is truncated, so 4.7 shows
                // 4, and a String must be a whole number, so "5" gives 5 while "5.0" gives 0.
                val duration = when (secondObj) {
                    is Int -> secondObj
                    is Long -> secondObj.toInt()
                    is Double -> secondObj.toInt()
                    is String -> secondObj.toIntOrNull() ?: 0
                    else -> {
                        Log.d("CareMessageAdapter", "语音消息时长获取失败，second值: $secondObj (类型: ${secondObj?.javaClass?.simpleName})")
                        0
                    }
                }
                
                // 处理语音转文字内容
                var voiceText = ""
                try {
                    // text 字段可能是 JSON 字符串格式，需要解析
                    val textField = item.msgContent?.get("text")?.toString() ?: ""
                    if (textField.isNotEmpty()) {
                        // 尝试解析为 JSON，依次提取 original、origional 字段
                        val jsonObject = JSONObject(textField)
                        voiceText = jsonObject.optString("original").takeIf { it.isNotEmpty() }
                            ?: jsonObject.optString("origional").takeIf { it.isNotEmpty() }
                            ?: textField
                    }
                } catch (e: Exception) {
                    // 如果不是 JSON，直接使用原始字符串
                    Log.d("CareMessageAdapter", "解析语音文本JSON失败: ${e.message}")
                    // Plain text such as hello makes the JSONObject constructor throw, so the raw
                    // field is shown unchanged.
                    voiceText = item.msgContent?.get("text")?.toString() ?: ""
                }
                
                // 设置文字内容
                binding.fyVoice.text = voiceText
                
                // 恢复展开状态（如果之前展开过）
                val isExpanded = expandStates[position] ?: false
                // The saved flag is keyed by adapter position, not by item, and is applied only
                // once the layout pass has measured the transcript.
                binding.fyVoice.let { textView ->
                    setupVoiceTextExpansion(binding, textView, binding.openMsg, voiceText, isExpanded, position)
                }
                
                // 语音时长显示（包括空文本的情况）
                binding.tvVoice.text = "${duration}\""
                Log.d("CareMessageAdapter", "语音消息显示时长: ${duration}秒，msgContent: ${item.msgContent}")
            }
            "TIMFileElem" -> {
                // 文件消息：显示文件图标和文件名
                binding.tvContent.visibility = View.GONE
                binding.relImgVideo.visibility = View.GONE
                binding.relVoice.visibility = View.GONE
                binding.relFile.visibility = View.VISIBLE
                
                // 文件名
                val fileName = (item.msgContent?.get("fileName")?.toString())
                    ?: item.content ?: holder.itemView.context.getString(R.string.care_message_unknown_file)
                binding.tvFileName.text = fileName

                binding.imgFile.setImageResource(R.drawable.icon_word)
            }
            else -> {
                // 其他类型：显示 content 或默认文本
                binding.tvContent.visibility = View.VISIBLE
                binding.relImgVideo.visibility = View.GONE
                binding.relVoice.visibility = View.GONE
                binding.relFile.visibility = View.GONE
                // Types outside the five handled above show content as plain text, without keyword
                // highlighting, or a localized unknown-type string.
                binding.tvContent.text = item.content ?: holder.itemView.context.getString(R.string.care_message_unknown_type)
            }
        }

        // 7. 状态显示：status=2 显示"伙伴已完成"，其余状态显示"交给伙伴去完成"
        when (item.status) {
            // Status 1 and any unlisted value, null included, share the same pending look; only 2
            // switches background, hides completedStatus and shows the completed label.
            1 -> {
                // 待处理：显示"交给伙伴去完成"
                binding.llStatus.setBackgroundResource(R.drawable.shape_0a_20)
                binding.completedStatus.visibility = View.VISIBLE
                binding.btnCareStatus.text = holder.itemView.context.getString(R.string.partner_to_complete)
            }
            2 -> {
                // 已处理：显示"伙伴已完成"
                binding.llStatus.setBackgroundResource(R.drawable.shape_ce_20)
                binding.completedStatus.visibility = View.GONE
                binding.btnCareStatus.text = holder.itemView.context.getString(R.string.partner_completed)
            }
            else -> {
                // 没有关怀状态或其他状态：显示"交给伙伴去完成"
                binding.llStatus.setBackgroundResource(R.drawable.shape_0a_20)
                binding.completedStatus.visibility = View.VISIBLE
                binding.btnCareStatus.text = holder.itemView.context.getString(R.string.partner_to_complete)
            }
        }

        // 8. 状态点击回调：点击根据当前状态触发交给伙伴或完成
        binding.llStatus.setOnClickListener {
            // The click proposes the opposite state: 1 asks for 2, while 2 or anything else asks
            // for 1. The row only changes once the host calls updateItemStatus or supplies new
            // data.
            val newStatus = if (item.status == 1) 2 else 1
            onCareStatusClickListener?.invoke(item, position, newStatus)
        }

        // The item is passed without its position, so a receiver has to locate it in the data
        // itself.
        binding.relVoice.setOnClickListener { onVoiceClickListener?.invoke(item) }

        // 9. 长按操作
        holder.itemView.setOnLongClickListener {
            onCareItemLongClickListener?.invoke(item, position)
            // Returning true consumes the long press, so the row does not also deliver a normal
            // click.
            true
        }
    }

    /**
     * 高亮关键词：将搜索关键词在文本中用指定颜色显示
     * @param text 原始文本
     * @param keyword 搜索关键词
     * @return 高亮后的文本
     */
    private fun highlightKeyword(text: String, keyword: String?): CharSequence {
        // A null or empty keyword, or empty text, returns the plain string without any span.
        if (keyword.isNullOrEmpty() || text.isEmpty()) {
            return text
        }

        // 不区分大小写的查找关键词
        val lowerText = text.lowercase()
        val lowerKeyword = keyword.lowercase()
        
        // Matching is case-insensitive and marks only the first occurrence; later matches remain
        // uncoloured.
        val startIndex = lowerText.indexOf(lowerKeyword)
        if (startIndex == -1) {
            // 未找到关键词，返回原文本
            return text
        }

        // 创建可变的 SpannableString
        val spannable = SpannableString(text)
        // The span covers as many characters as the keyword has, starting at the match found in
        // the lowercased copy.
        val endIndex = startIndex + keyword.length

        // 设置高亮颜色：#FF5179FF
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5179FF")),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        return spannable
    }

    /**
     * 设置语音文字展开/收缩功能
     */
    private fun setupVoiceTextExpansion(
        binding: ItemCareMessageBinding,
        textView: TextView,
        expandButton: ImageView,
        text: String,
        isExpanded: Boolean,
        position: Int
    ) {
        // With no transcript the toggle is hidden and its listener cleared, so a recycled row
        // cannot flip the expand state of a position that has no text.
        if (text.isEmpty()) {
            // 没有文字内容，隐藏展开按钮
            expandButton.visibility = View.GONE
            textView.maxLines = 3
            // 清除旧的监听器，避免复用时的问题
            expandButton.setOnClickListener(null)
            return
        }

        textView.text = text

        // 设置展开按钮点击事件（先设置，确保在视图树监听器触发后也能工作）
        expandButton.setOnClickListener {
            // Each tap reads and writes expandStates at this position and applies maxLines and
            // icon directly, so the state survives rebinding without a new layout pass.
            val currentState = expandStates[position] ?: false
            val newState = !currentState
            expandStates[position] = newState
            
            if (newState) {
                // 展开
                textView.maxLines = Int.MAX_VALUE
                expandButton.setImageResource(R.drawable.icon_voice_sq)
            } else {
                // 收起
                textView.maxLines = 3
                expandButton.setImageResource(R.drawable.icon_voice_zk)
            }
        }
        
        // 先设置默认状态（收起状态）
        textView.maxLines = 3

        // 检查文字行数是否超过3行
        val viewTreeObserver = textView.viewTreeObserver
        // A dead observer cannot take listeners, so the text stays capped at three lines and no
        // measurement happens.
        if (!viewTreeObserver.isAlive) {
            // 如果视图树观察器不可用，直接显示文字（已经设置为收起状态）
            return
        }
        
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes it run once per setup call; without it every
                // later layout of the row would re-measure.
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                
                // 可用显示宽度（去除 padding）
                val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight
                // Zero width means the view has not been measured yet, so the whole setup is
                // posted to run again, which registers a fresh listener.
                if (availableWidth <= 0) {
                    // 若宽度还没计算出，等下一帧再尝试
                    textView.post { setupVoiceTextExpansion(binding, textView, expandButton, text, isExpanded, position) }
                    return
                }

                // A copy of the view's paint is measured so the measurement cannot change how the
                // TextView itself draws.
                val paint = TextPaint(textView.paint)
                paint.textSize = textView.textSize

                // 用 StaticLayout 计算在 availableWidth 下文本会占用多少行（真实排版）
                val lineCount = if (paint.measureText(text) <= availableWidth) {
                    // 单行情形
                    1
                } else {
                    // Full line breaking at the available width with no extra spacing or padding
                    // gives the real line count, for text too wide for a single line.
                    val sl = StaticLayout.Builder.obtain(text, 0, text.length, paint, availableWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(0f, 1f)
                        .setIncludePad(false)
                        .build()
                    sl.lineCount
                }

                // 调试日志：用于定位行数计算是否正确
                Log.d("CareMessageAdapter", "语音消息文本行数: $lineCount, 文本长度: ${text.length}, 可用宽度: $availableWidth")

                // Three lines or fewer need no toggle; for example a transcript laid out in five
                // lines shows it, restored to the saved expanded or collapsed look.
                if (lineCount <= 3) {
                    // 若行数 <= 3，隐藏展开按钮并确保收起
                    expandButton.visibility = View.GONE
                    textView.maxLines = 3
                } else {
                    // 超过 3 行：显示展开按钮（按钮已经在外部设置好了点击事件）
                    expandButton.visibility = View.VISIBLE

                    // 根据传入的展开状态恢复 UI
                    if (isExpanded) {
                        textView.maxLines = Integer.MAX_VALUE
                        expandButton.setImageResource(R.drawable.icon_voice_sq)
                    } else {
                        textView.maxLines = 3
                        expandButton.setImageResource(R.drawable.icon_voice_zk)
                    }
                }
            }
        })
    }

    /**
     * 从消息内容中获取图片URL
     * TIMImageElem的imageInfoArray包含不同尺寸的图片，优先选择原图(type=2)
     * 如果找不到原图，则选择压缩图(type=0)，最后选择第一个
     */
    private fun getImageUrl(item: CareMessageItem): String? {
        val msgContent = item.msgContent ?: return null
        // Each entry of imageInfoArray is expected as a map with type and url keys; a missing or
        // non-list array returns null.
        val imageInfoArray = msgContent["imageInfoArray"] as? List<*> ?: return null
        
        if (imageInfoArray.isEmpty()) return null
        
        // 优先查找原图(type=2)
        val originalImage = imageInfoArray.firstOrNull { 
            (it as? Map<*, *>)?.get("type")?.toString()?.toIntOrNull() == 2 
        }
        
        // 如果找不到原图，选择压缩图(type=0)
        val compressedImage = imageInfoArray.firstOrNull { 
            (it as? Map<*, *>)?.get("type")?.toString()?.toIntOrNull() == 0 
        }
        
        // 如果都找不到，选择第一个
        val firstImage = imageInfoArray.firstOrNull()
        
        // Example: entries with types 1 and 0 give the type 0 entry; entries with types 1 and 3
        // fall back to the first entry, the type 1 one.
        val targetImage = originalImage ?: compressedImage ?: firstImage
        
        return (targetImage as? Map<*, *>)?.get("url")?.toString()
    }

    /**
     * 加载图片：判断是本地文件还是网络地址
     * @param imageView 目标ImageView
     * @param imagePath 图片路径（可能是本地文件路径或网络URL）
     */
    private fun loadImage(imageView: ImageView, imagePath: String) {
        // 判断是否为本地文件路径
        val isLocalFile = imagePath.startsWith("/") || imagePath.startsWith("file://")
        
        if (isLocalFile) {
            // 本地文件：去掉 file:// 前缀（如果存在）
            val filePath = if (imagePath.startsWith("file://")) {
                imagePath.substring(7)  // 去掉 "file://" 前缀
            } else {
                imagePath
            }
            
            val file = File(filePath)
            // The existence check lets a missing local file show the error drawable at once
            // instead of going through a Glide load.
            if (file.exists()) {
                // 使用Glide加载本地文件
                Glide.with(imageView.context)
                    .load(file)
                    .error(R.drawable.icon_img_error)
                    .into(imageView)
            } else {
                // 文件不存在，显示错误图
                imageView.setImageResource(R.drawable.icon_img_error)
            }
        } else {
            // 网络地址：使用setUrlRound加载
            setUrlRound(imageView, imagePath, DisplayUtil.dpToPx(8))
        }
    }

    /**
     * 格式化消息内容（兼容不同消息类型：文本/图片/语音/视频…）
     */
    private fun formatMessageContent(item: CareMessageItem): String {
        return when (item.msgType) {
            "text" -> item.content ?: ""
            "image" -> "[图片]"
            "video" -> "[视频]"
            "voice" -> "[语音]"
            "file" -> "[文件]"
            else -> item.content ?: ""
        }
    }

    /**
     * 格式化日期
     */
    private fun formatDate(timestamp: Long, context: Context): String {
        // The two calendars use the default time zone, so today, yesterday and weekday are judged
        // by the device's local date.
        val currentCalendar = Calendar.getInstance()
        val targetCalendar = Calendar.getInstance()
        targetCalendar.timeInMillis = timestamp

        val isSameYear = currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
        val isToday = isSameYear && currentCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)
        // Yesterday compares day-of-year numbers, which is only meaningful inside one calendar
        // year, so both checks require the same year.
        val isYesterday = isSameYear && (currentCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR) == 1)

        // This is the number of calendar days between the two dates, whatever the hour. For
        // example, late evening three days ago seen early this morning gives 3.
        val diff = Math.round((startOfDay(currentCalendar) - startOfDay(targetCalendar)) / (1000.0 * 60 * 60 * 24))
        // Two to six days back shows a weekday name; one day back is already caught by
        // isYesterday, and future times give a negative diff.
        val isWithinWeek = diff in 2..6

        // The checks run in order, so a message from today matches isToday even though isSameYear
        // is also true.
        return when {
            isToday -> {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
            }
            isYesterday -> {
                val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
                "${context.getString(R.string.care_message_yesterday)} $timeStr"
            }
            isWithinWeek -> {
                // Weekday and month-day formats always use Chinese locale names, while the time
                // and full-date formats follow the device locale.
                SimpleDateFormat("EEEE", Locale.CHINA).format(Date(timestamp))
            }
            isSameYear -> {
                SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(timestamp))
            }
            else -> {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(timestamp))
            }
        }
    }

    private fun startOfDay(calendar: Calendar): Long {
        // Cloning keeps the caller's calendar at its original time while the copy is truncated to
        // midnight.
        val day = calendar.clone() as Calendar
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        return day.timeInMillis
    }

    /**
     * 更新头像缓存并刷新对应项
     */
    fun updateAvatar(sessionId: String, avatarUrl: String) {
        // The cache is written before notifying, so rebinding rows read the new URL from
        // avatarCache; every row sharing the session is notified, since several messages can come
        // from one session.
        avatarCache[sessionId] = avatarUrl
        // 只更新对应 sessionId 的 item，而不是整个列表
        data?.forEachIndexed { index, it ->
            if (it.sessionId == sessionId) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * 更新关怀状态：只更新指定位置的数据，而不是整个列表
     */
    fun updateItemStatus(position: Int, newStatus: Int) {
        val data = data
        // Positions outside the list are ignored without notifying, so a stale position from a
        // click callback does nothing.
        if (data != null && position >= 0 && position < data.size) {
            // The item is copied with the new status and replaced in the list, so the next bind of
            // this position sees the updated status.
            val item = data[position].copy(status = newStatus)
            data[position] = item
            notifyItemChanged(position)
        }
    }
}
