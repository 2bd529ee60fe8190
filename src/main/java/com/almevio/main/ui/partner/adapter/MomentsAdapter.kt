/*
 * Binds moment posts to RecyclerView rows, each showing an avatar, a nickname, a relative post
 * time, collapsible text, a media grid and like controls. The adapter holds the list: setData
 * replaces it, addData appends only items whose id is not already present, and updateLikeStatus
 * swaps one item for a copy with new like fields and redraws that row. Taps on the avatar, delete,
 * like, like list and media are passed to the constructor callbacks, so the host decides what
 * happens and reports the result back through updateLikeStatus or setData.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.MediaItem
import com.almevio.common.model.MomentItem
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.ItemMomentBinding
import com.almevio.main.ext.loadAvatar

/**
 * 动态列表适配器
 */
class MomentsAdapter(
    private val context: Context,
    private val onLikeClick: (postId: Long, isLiked: Boolean) -> Unit,
    private val onLikeListClick: (postId: Long) -> Unit,
    private val onHeadClick: (userUid: String?, nickname: String?, headImg: String?) -> Unit,
    private val onDeleteClick: (postId: Long) -> Unit,
    private val onMediaClick: (MediaItem) -> Unit
) : RecyclerView.Adapter<MomentsAdapter.ViewHolder>() {
    
    private val dataList = mutableListOf<MomentItem>()
    /**
     * Read once when the adapter is built; a later change of signed-in user only affects delete
     * visibility in a new adapter.
     */
    private val currentUserUid = UserServiceProvider.getUserInfo()?.uid
    
    /**
     * Replaces everything and redraws all rows, so it suits a first load or refresh rather than
     * paging.
     */
    fun setData(list: List<MomentItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }
    
    fun addData(list: List<MomentItem>) {
        // Captured before appending, so it is the position of the first new row. Example: 10 rows,
        // 3 incoming, 1 already present gives notifyItemRangeInserted(10, 2).
        val startPosition = dataList.size
        // 去重：只添加不存在的动态
        val existingIds = dataList.map { it.id }.toSet()
        val newItems = list.filter { it.id !in existingIds }
        // An empty page, or one made only of known ids, changes nothing and sends no notification.
        if (newItems.isNotEmpty()) {
            dataList.addAll(newItems)
            notifyItemRangeInserted(startPosition, newItems.size)
        }
    }
    
    /**
     * 更新动态的点赞状态
     */
    fun updateLikeStatus(postId: Long, isLiked: Boolean) {
        // An id that is not in the list is ignored.
        val index = dataList.indexOfFirst { it.id == postId }
        if (index != -1) {
            val item = dataList[index]
            // Moves the stored count by one in the direction of isLiked without checking the
            // previous flag, so callers should pass the new state opposite to the current one. For
            // example, 4 likes and isLiked true gives 5.
            val newLikeCount = if (isLiked) item.likeCount + 1 else item.likeCount - 1
            // Replaces the entry with a copy so the next bind reads the new count and flag.
            val updatedItem = item.copy(
                likeCount = newLikeCount,
                isLiked = isLiked
            )
            dataList[index] = updatedItem
            notifyItemChanged(index)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMomentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }
    
    override fun getItemCount(): Int = dataList.size
    
    /**
     * 时间格式化：根据规则显示不同格式
     * 1. 超过365天：显示 yyyy-MM-dd
     * 2. 7-365天：显示 MM-dd
     * 3. 昨天之前的7天内：显示 星期三、星期四
     * 4. 昨天：显示 昨天 HH:mm
     * 5. 今天：显示 HH:mm
     */
    private fun formatTimeDisplay(timestamp: Long): String {
        // Any failure in the relative rules falls back to a full date and time.
        return try {
            val calendar = java.util.Calendar.getInstance()
            // Taken before the calendar is moved to midnight, because the week and year bounds
            // count back from this moment, not from midnight.
            val now = calendar.timeInMillis
            
            // 获取今天 00:00:00 的时间戳
            calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
            calendar.set(java.util.Calendar.MINUTE, 0)
            calendar.set(java.util.Calendar.SECOND, 0)
            calendar.set(java.util.Calendar.MILLISECOND, 0)
            val todayStart = calendar.timeInMillis
            
            // 昨天 00:00:00
            val yesterdayStart = todayStart - 24 * 60 * 60 * 1000
            
            // 7天前的时间戳（用于判断星期）
            val weekStart = now - 7 * 24 * 60 * 60 * 1000L
            
            // 365天前的时间戳
            val oneYearAgo = now - 365 * 24 * 60 * 60 * 1000L
            
            // Checks run newest first, each bound lower than the last. Example at Wednesday 10:00:
            // a post from Tuesday 23:00 shows as yesterday, Sunday shows as a weekday name, ten
            // days ago shows MM-dd. Future timestamps fall into today.
            when {
                // 今天
                timestamp >= todayStart -> {
                    java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                        .format(java.util.Date(timestamp))
                }
                // 昨天
                timestamp >= yesterdayStart -> {
                    val timeStr = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                        .format(java.util.Date(timestamp))
                    // The string resource takes the formatted HH:mm as its argument.
                    context.getString(R.string.moments_yesterday, timeStr)
                }
                // 7天内
                timestamp >= weekStart -> {
                    // 获取时间戳对应的日期
                    val postCalendar = java.util.Calendar.getInstance()
                    postCalendar.timeInMillis = timestamp
                    
                    // 获取星期几（使用 Calendar 常量）
                    val dayOfWeek = postCalendar.get(java.util.Calendar.DAY_OF_WEEK)
                    
                    // 根据星期几显示对应的文本
                    when (dayOfWeek) {
                        java.util.Calendar.SUNDAY -> context.getString(R.string.moments_sunday)
                        java.util.Calendar.MONDAY -> context.getString(R.string.moments_monday)
                        java.util.Calendar.TUESDAY -> context.getString(R.string.moments_tuesday)
                        java.util.Calendar.WEDNESDAY -> context.getString(R.string.moments_wednesday)
                        java.util.Calendar.THURSDAY -> context.getString(R.string.moments_thursday)
                        java.util.Calendar.FRIDAY -> context.getString(R.string.moments_friday)
                        java.util.Calendar.SATURDAY -> context.getString(R.string.moments_saturday)
                        else -> ""
                    }
                }
                // 365天内
                timestamp >= oneYearAgo -> {
                    java.text.SimpleDateFormat("MM-dd", java.util.Locale.getDefault())
                        .format(java.util.Date(timestamp))
                }
                // 超过365天
                else -> {
                    java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                        .format(java.util.Date(timestamp))
                }
            }
        } catch (e: Exception) {
            // Fallback that shows both date and time.
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
                .format(java.util.Date(timestamp))
        }
    }
    
    /**
     * Inner so it can reach context, currentUserUid, the callbacks and formatTimeDisplay. Holders
     * are recycled, so bind must set each view's state in both branches.
     */
    inner class ViewHolder(private val binding: ItemMomentBinding) : RecyclerView.ViewHolder(binding.root) {
        
        fun bind(item: MomentItem) {
            // 加载头像
            binding.ivAvatar.loadAvatar(item.headImg, item.nickname ?: "")
            
            // 昵称
            binding.tvNickname.text = item.nickname
            
            // 发布时间（根据规则格式化）
            binding.tvCreateTime.text = formatTimeDisplay(item.createTime)
            
            // 删除按钮（只有自己的动态才显示）
            if (item.userUid == currentUserUid) {
                // Only this branch sets a delete listener; in the other branch the view is hidden.
                binding.ivDelete.visibility = View.VISIBLE
                binding.ivDelete.onClick {
                    onDeleteClick(item.id)
                }
            } else {
                binding.ivDelete.visibility = View.GONE
            }
            
            // 内容（处理超过5行的展开/收起）
            if (!item.content.isNullOrEmpty()) {
                binding.tvContent.visibility = View.VISIBLE
                binding.tvContent.text = item.content
                // Resets any 5-line limit left by an earlier item in this holder, so lineCount
                // below measures the full text.
                binding.tvContent.maxLines = Int.MAX_VALUE
                
                // 延迟检查行数（等待布局完成）
                binding.tvContent.post {
                    // Runs after layout, when lineCount is known. Text of exactly 5 lines gets no
                    // toggle.
                    if (binding.tvContent.lineCount > 5) {
                        // 超过5行，设置最大5行
                        binding.tvContent.maxLines = 5
                        binding.tvContent.ellipsize = android.text.TextUtils.TruncateAt.END
                        binding.tvExpand.visibility = View.VISIBLE
                        binding.tvExpand.text = context.getString(R.string.moments_expand)
                        // Drops the listener from an earlier item before setting the new one.
                        binding.tvExpand.setOnClickListener(null) // 清除之前的点击事件
                        binding.tvExpand.onClick {
                            // The current maxLines serves as the expanded or collapsed state, so
                            // no separate flag is kept.
                            if (binding.tvContent.maxLines == 5) {
                                // 展开
                                binding.tvContent.maxLines = Int.MAX_VALUE
                                binding.tvExpand.text = context.getString(R.string.moments_collapse)
                            } else {
                                // 收起
                                binding.tvContent.maxLines = 5
                                binding.tvExpand.text = context.getString(R.string.moments_expand)
                            }
                        }
                    } else {
                        // 不足5行，隐藏展开按钮
                        binding.tvExpand.visibility = View.GONE
                    }
                }
            } else {
                binding.tvContent.visibility = View.GONE
                binding.tvExpand.visibility = View.GONE
            }
            
            // 图片/视频展示
            val mediaList = item.mediaList
            if (!mediaList.isNullOrEmpty()) {
                binding.rvMedia.visibility = View.VISIBLE
                
                // 设置适配器
                val mediaAdapter = MomentsMediaAdapter(context, mediaList) { mediaItem ->
                    onMediaClick(mediaItem)
                }
                // A new media adapter is made on every bind, holding this item's list.
                binding.rvMedia.adapter = mediaAdapter
                
                // 判断是否有视频
                val hasVideo = mediaList.any { it.mediaType == 2 }
                
                // 根据媒体数量设置列数
                val spanCount = when (mediaList.size) {
                    // Example: 4 items give a 2×2 grid, 2 items stay in one row of 3 columns, 1
                    // item gets a single column.
                    1 -> 1  // 单张一列
                    4 -> 2  // 四张两列
                    else -> 3  // 其余三列
                }
                
                binding.rvMedia.layoutManager = GridLayoutManager(context, spanCount)
                
                // 清除旧的ItemDecoration
                while (binding.rvMedia.itemDecorationCount > 0) {
                    // Removes decorations added by earlier binds of this recycled holder, so
                    // spacing does not build up.
                    binding.rvMedia.removeItemDecorationAt(0)
                }
                
                // 添加间距
                val spacing = context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_4)
                binding.rvMedia.addItemDecoration(
                    GridSpacingItemDecoration(spanCount, spacing, false)
                )
                
                // 计算并设置RecyclerView的宽度
                val itemWidth = if (mediaList.size == 1) {
                    // The code treats mediaType 2 as video. A lone video gets the dp_200 width and
                    // a lone image gets dp_116. Several items use dp_200 when any is a video and
                    // dp_112 otherwise.
                    if (mediaList[0].mediaType == 2) {
                        context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_200)
                    } else {
                        context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_116)
                    }
                } else if (hasVideo) {
                    context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_200)
                } else {
                    context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_112)
                }
                
                // Columns times item width plus the gaps between them. For example, a width of 300
                // px and spacing of 10 px with 3 columns gives 920 px; a single column has no gap.
                val totalWidth = (itemWidth * spanCount) + (spacing * (spanCount - 1))
                
                val layoutParams = binding.rvMedia.layoutParams
                layoutParams.width = totalWidth
                // Assigning the params back requests a new layout with the new width.
                binding.rvMedia.layoutParams = layoutParams
            } else {
                binding.rvMedia.visibility = View.GONE
            }
            
            // 点赞状态
            if (item.isLiked) {
                // Icon choice follows the stored flag, which updateLikeStatus changes.
                binding.imgLike.setBackgroundResource(R.drawable.icon_yidianzan)
            } else {
                binding.imgLike.setBackgroundResource(R.drawable.icon_weidianzan)
            }
            
            // 点赞数量
            binding.tvLikeCount.text = item.likeCount.toString()
            
            // 点赞按钮点击
            binding.llLike.onClick {
                // Sends the flag captured at bind time. After updateLikeStatus the row is rebound,
                // so the next tap sends the new state.
                onLikeClick(item.id, item.isLiked)
            }
            
            // 点赞列表点击
            binding.llLikeList.onClick {
                // Taps are ignored while the count is zero or below.
                if (item.likeCount > 0) {
                    onLikeListClick(item.id)
                }
            }
            
            // 头像点击
            binding.ivAvatar.onClick {
                onHeadClick(item.userUid, item.nickname, item.headImg)
            }
        }
    }
}
