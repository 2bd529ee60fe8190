/*
 * A RecyclerView adapter that shows a list of moment posts. Each row shows a relative time, a
 * delete button and review banner for the viewer's own posts only, text that folds past five
 * lines, a media grid whose columns depend on the item count, and like controls. Data comes in
 * through setData, which replaces everything, or addData, which appends items whose ids are new,
 * and updateLikeStatus patches a single row. Each change calls the matching notify method. User
 * actions are not handled here; they go to the constructor callbacks with the post id or media
 * item.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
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
import com.almevio.main.databinding.ItemMomentPartnerBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * onLikeClick receives the post id and the liked state as it was when the row was bound, so the
 * caller decides what to toggle and then reports back through updateLikeStatus.
 */
class MomentsPartnerAdapter(
    private val context: Context,
    private val onLikeClick: (Long, Boolean) -> Unit,
    private val onLikeListClick: (Long) -> Unit,
    private val onDeleteClick: (Long) -> Unit,
    private val onMediaClick: (MediaItem) -> Unit
) : RecyclerView.Adapter<MomentsPartnerAdapter.ViewHolder>() {

    private val dataList = mutableListOf<MomentItem>()
    /**
     * Read once when the adapter is built, so a later change of signed-in user is not picked up by
     * this adapter. Bound rows compare it with each item's userUid to decide ownership.
     */
    private val currentUserUid = UserServiceProvider.getUserInfo()?.uid

    /**
     * Replaces the whole list, so notifyDataSetChanged rebinds every visible row.
     */
    fun setData(list: List<MomentItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<MomentItem>) {
        // Taken before appending so it marks the first inserted position. Example: 10 held items
        // and 3 incoming with one id already present gives 2 added, inserted at positions 10 and
        // 11. Incoming items are checked only against ids already held, not against each other.
        val startPos = dataList.size
        // Skip items whose id is already in the list
        val existingIds = dataList.map { it.id }.toSet()
        val uniqueList = list.filter { newItem -> newItem.id !in existingIds }
        if (uniqueList.isNotEmpty()) {
            dataList.addAll(uniqueList)
            notifyItemRangeInserted(startPos, uniqueList.size)
        }
    }

    /**
     * An unknown postId changes nothing. Otherwise the count moves by one from the stored value,
     * for example 7 becomes 8 on a like, and the row is replaced by a copy and rebound.
     */
    fun updateLikeStatus(postId: Long, isLiked: Boolean) {
        val index = dataList.indexOfFirst { it.id == postId }
        if (index != -1) {
            val item = dataList[index]
            var newCount = item.likeCount
            if (isLiked) newCount++ else newCount--
            dataList[index] = item.copy(likeCount = newCount, isLiked = isLiked)
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemMomentPartnerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Buckets a millisecond timestamp, newest first: today gives the clock time, yesterday gives a
     * localized string with the time, the last seven days give a weekday name, the last 365 days
     * give month-day, and anything older gives the full date.
     */
    private fun formatTimeDisplay(timestamp: Long): String {
        return try {
            val now = Calendar.getInstance()
            // Read before the apply block below, because apply mutates this same Calendar to
            // midnight and would otherwise shift the week and year windows.
            val currentTimestamp = now.timeInMillis

            val today = now.apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val todayStart = today.timeInMillis
            val yesterdayStart = todayStart - 24 * 60 * 60 * 1000L
            // The week and year windows count back from the current moment, not from midnight,
            // unlike the today and yesterday bounds.
            val weekStart = currentTimestamp - 7 * 24 * 60 * 60 * 1000L
            val yearStart = currentTimestamp - 365 * 24 * 60 * 60 * 1000L

            when {
                timestamp >= todayStart -> {
                    // 当天：显示具体时间 HH:mm
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
                }
                timestamp >= yesterdayStart -> {
                    // 昨日：带 HH:mm 的"昨天"文案
                    val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
                    context.getString(R.string.moments_yesterday, timeStr)
                }
                // Yesterday is matched first, so a weekday name appears only for times between
                // yesterday's midnight and seven days back. Example: three days ago falls here.
                timestamp >= weekStart -> {
                    // 一周内：显示星期几
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = timestamp
                    when (calendar.get(Calendar.DAY_OF_WEEK)) {
                        Calendar.MONDAY -> context.getString(R.string.moments_monday)
                        Calendar.TUESDAY -> context.getString(R.string.moments_tuesday)
                        Calendar.WEDNESDAY -> context.getString(R.string.moments_wednesday)
                        Calendar.THURSDAY -> context.getString(R.string.moments_thursday)
                        Calendar.FRIDAY -> context.getString(R.string.moments_friday)
                        Calendar.SATURDAY -> context.getString(R.string.moments_saturday)
                        Calendar.SUNDAY -> context.getString(R.string.moments_sunday)
                        else -> ""
                    }
                }
                timestamp >= yearStart -> {
                    // 一年内：显示月-日
                    SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timestamp))
                }
                else -> {
                    // 超过一年：显示年-月-日
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(timestamp))
                }
            }
        } catch (e: Exception) {
            // If any step throws, such as a string lookup, the full date and time is shown
            // instead.
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp))
        }
    }

    // Inner class to access the adapter's context and callbacks
    inner class ViewHolder(private val binding: ItemMomentPartnerBinding) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Every section sets visibility in both directions because recycled holders keep whatever
         * the previous item left behind.
         */
        fun bind(item: MomentItem) {
            // Time
            binding.tvCreateTime.text = formatTimeDisplay(item.createTime)

            // Delete
            if (item.userUid == currentUserUid) {
                binding.ivDelete.visibility = View.VISIBLE
                binding.ivDelete.onClick { onDeleteClick(item.id) }
            } else {
                binding.ivDelete.visibility = View.GONE
            }

            // Risk
            if (item.userUid == currentUserUid) {
                 // A null status counts as 2, so the banner is hidden. Only 1 (under review) and 3
                 // (only visible to me) show it, each with its own icon and text.
                 val status = item.reviewStatus ?: 2
                 when (status) {
                     1 -> {
                         // 审核中
                         binding.llRisk.visibility = View.VISIBLE
                         binding.llRisk.setBackgroundColor(Color.parseColor("#4D0A0D08"))
                         binding.imgRisk.setImageResource(R.drawable.icon_tishi_me)
                         binding.tvRisk.text = itemView.context.getString(R.string.moments_under_review)
                     }
                     3 -> {
                         // 仅自己可见
                         binding.llRisk.visibility = View.VISIBLE
                         binding.llRisk.setBackgroundColor(Color.parseColor("#4D0A0D08"))
                         binding.imgRisk.setImageResource(R.drawable.icon_jskj)
                         binding.tvRisk.text = itemView.context.getString(R.string.moments_only_visible_to_me)
                     }
                     else -> {
                         // 2 or anything else
                         binding.llRisk.visibility = View.GONE
                     }
                 }
            } else {
                binding.llRisk.visibility = View.GONE
            }

            // Content
            if (!item.content.isNullOrEmpty()) {
                 binding.tvContent.visibility = View.VISIBLE
                 binding.tvContent.text = item.content
                 
                 // 超过5行时折叠，可展开/收起
                 binding.tvContent.maxLines = Integer.MAX_VALUE
                 // Deferred with post because lineCount is only valid after the TextView has been
                 // laid out.
                 binding.tvContent.post {
                     if (binding.tvContent.lineCount > 5) {
                         binding.tvContent.maxLines = 5
                         binding.tvContent.ellipsize = TextUtils.TruncateAt.END
                         binding.tvExpand.visibility = View.VISIBLE
                         binding.tvExpand.text = context.getString(R.string.moments_expand)
                         binding.tvExpand.setOnClickListener(null) // Clear previous if any
                         binding.tvExpand.onClick {
                             // The current maxLines serves as the expanded or collapsed state, so
                             // each rebind starts folded again.
                             if (binding.tvContent.maxLines == 5) {
                                 binding.tvContent.maxLines = Integer.MAX_VALUE
                                 binding.tvExpand.text = context.getString(R.string.moments_collapse)
                             } else {
                                 binding.tvContent.maxLines = 5
                                 binding.tvExpand.text = context.getString(R.string.moments_expand)
                             }
                         }
                     } else {
                         binding.tvExpand.visibility = View.GONE
                     }
                 }
            } else {
                 binding.tvContent.visibility = View.GONE
                 binding.tvExpand.visibility = View.GONE
            }

            // Media
            val mediaList = item.mediaList
            if (!mediaList.isNullOrEmpty()) {
                binding.rvMedia.visibility = View.VISIBLE
                // A new media adapter is created on every bind, and thumbnail taps go straight to
                // onMediaClick.
                val adapter = MomentsMediaAdapter(context, mediaList) { mediaItem ->
                    onMediaClick(mediaItem)
                }
                binding.rvMedia.adapter = adapter

                val hasVideo = mediaList.any { it.mediaType == 2 }
                // One item uses one column, exactly four use a 2x2 grid, and every other count
                // uses three columns.
                val spanCount = when (mediaList.size) {
                    1 -> 1
                    4 -> 2
                    else -> 3
                }
                binding.rvMedia.layoutManager = GridLayoutManager(context, spanCount)
                
                // Existing decorations are removed first so that rebinding a recycled view does
                // not stack spacing.
                while (binding.rvMedia.itemDecorationCount > 0) {
                    binding.rvMedia.removeItemDecorationAt(0)
                }
                val spacing = context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_4)
                binding.rvMedia.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, false))
                
                // Grid width: cell size times span count plus spacing between cells
                val width = when {
                    mediaList.size == 1 -> {
                        if (mediaList[0].mediaType == 2) { // Video
                            context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_200)
                        } else {
                            context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_116)
                        }
                    }
                    hasVideo -> context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_200)
                    else -> context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_112)
                }
                // Example: four images give 2 columns, so the width is 2 times the dp_112 cell
                // plus one dp_4 gap. A single item has no gap. Any video among several items
                // widens every cell to dp_200.
                val totalWidth = width * spanCount + spacing * (spanCount - 1)
                val lp = binding.rvMedia.layoutParams
                lp.width = totalWidth
                binding.rvMedia.layoutParams = lp
            } else {
                binding.rvMedia.visibility = View.GONE
            }

            // Like
            if (item.isLiked) {
                binding.imgLike.setBackgroundResource(R.drawable.icon_yidianzan)
            } else {
                binding.imgLike.setBackgroundResource(R.drawable.icon_weidianzan)
            }
            binding.tvLikeCount.text = "${item.likeCount}"
            
            // The lambda captures this bound item. After updateLikeStatus, notifyItemChanged
            // rebinds the row, so the next tap sends the updated isLiked.
            binding.llLike.onClick { onLikeClick(item.id, item.isLiked) }
            binding.llLikeList.onClick { onLikeListClick(item.id) }
        }
    }
}
