/*
 * Shows a list of MomentItem cards in a two-column waterfall grid, sizing each cover image from
 * its thumbnail's aspect ratio. Callers fill the list with setData or addData, and
 * onBindViewHolder binds each card through ViewHolder.bind. A tap on the like icon plays an
 * animation and reports the tap to onLikeClick, but does not change the item. The item changes
 * only when the caller then calls updateLikeStatus, which edits it in place and sends a like
 * payload. That payload takes the partial-bind path, so the running animation is not replaced by a
 * static icon.
 */
package com.almevio.main.ui.home.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.almevio.common.model.MediaItem
import com.almevio.common.model.MomentItem
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.databinding.ItemShopWaterfallBinding
import com.almevio.main.ext.loadUserAvatar

/**
 * 瀑布流商城陈列适配器
 */
class ShopWaterfallAdapter(
    private val context: Context,
    private val onItemClick: (MomentItem) -> Unit, // 点击item回调
    private val onLikeClick: (Long, Boolean) -> Unit, // 点赞回调
    private val onUserClick: (String, String, String) -> Unit // 用户信息/头像点击回调
) : RecyclerView.Adapter<ShopWaterfallAdapter.ViewHolder>() {

    /**
     * This is the only backing list, and it holds the caller's MomentItem objects themselves, so
     * updateLikeStatus changes objects the caller may also hold.
     */
    private val dataList = mutableListOf<MomentItem>()

    companion object {
        // Marks a notifyItemChanged call that only the like count and icon need refreshing, so the
        // partial onBindViewHolder skips the full bind.
        private const val PAYLOAD_LIKE_STATUS = "like_status"
    }

    /**
     * 设置新数据
     */
    fun setData(list: List<MomentItem>) {
        // Replaces all items with no diffing; notifyDataSetChanged makes every visible holder bind
        // again from scratch.
        android.util.Log.d("ShopWaterfallAdapter", "setData 被调用, 新数据量=${list.size}, 旧数据量=${dataList.size}")
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
        android.util.Log.d("ShopWaterfallAdapter", "setData 完成, 当前数据量=${dataList.size}, itemCount=$itemCount")
    }

    /**
     * 添加更多数据
     */
    fun addData(list: List<MomentItem>) {
        // The start position is read before addAll, so the inserted range begins at the old size:
        // 10 existing items plus 5 new gives notifyItemRangeInserted(10, 5).
        val startPos = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(startPos, list.size)
    }

    /**
     * 更新点赞状态
     */
    fun updateLikeStatus(postId: Long, isLiked: Boolean) {
        // Matches the first item with this id; an id not in the list is ignored.
        val index = dataList.indexOfFirst { it.id == postId }
        if (index >= 0) {
            val item = dataList[index]

            // 避免重复刷新
            if (item.isLiked == isLiked) return

            // The count is adjusted locally and never goes below zero when unliking: a count of 0
            // stays 0.
            item.isLiked = isLiked
            item.likeCount = if (isLiked) {
                item.likeCount + 1
            } else {
                maxOf(0, item.likeCount - 1)
            }
            // Sends the payload instead of a full rebind, so only updateLikeStatus(item) runs on
            // the holder.
            notifyItemChanged(index, PAYLOAD_LIKE_STATUS)
        }
    }

    /**
     * An inner class so it can reach the adapter's context and callbacks.
     */
    inner class ViewHolder(
        private val binding: ItemShopWaterfallBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MomentItem) {
            // 标题
            binding.tvTitle.text = item.title ?: item.content

            // 用户昵称
            binding.tvUserName.text = item.nickname ?: ""

            // 用户头像
            binding.ivUserAvatar.loadUserAvatar(item.headImg, item.nickname)

            // 点赞状态 + 点赞数
            updateLikeStatus(item)

            // 是否是当前用户自己
            val currentUserId = UserServiceProvider.getUserInfo()?.uid
            val isMyPost = item.userUid == currentUserId

            // The risk banner is shown only on the viewer's own posts. A null reviewStatus counts
            // as 2, so the banner is hidden.
            if (isMyPost) {
                // 自己可见
                when (item.reviewStatus ?: 2) {
                    1 -> { // 审核中，展示“审核中”
                        binding.llRisk.visibility = View.VISIBLE
                        binding.imgRisk.setImageResource(R.drawable.icon_tishi_me)
                        binding.tvRisk.text = "审核中"
                    }
                    2 -> { // 审核通过，隐藏
                        binding.llRisk.visibility = View.GONE
                    }
                    3 -> { // 仅自己可见，展示“仅自己可见”
                        binding.llRisk.visibility = View.VISIBLE
                        binding.imgRisk.setImageResource(R.drawable.icon_jskj)
                        binding.tvRisk.text = "仅自己可见"
                    }
                    else -> { // 其他未知，隐藏
                        binding.llRisk.visibility = View.GONE
                    }
                }
            } else {
                // 其他人不可见
                binding.llRisk.visibility = View.GONE
            }

            // 商品展示文件（取第一个媒体作为封面）
            val mediaItem = item.mediaList?.firstOrNull()
            // Clearing the Glide target stops an earlier request on this recycled view from later
            // overwriting the placeholder.
            if (mediaItem == null) {
                // 为空是使用占位图
                Glide.with(context).clear(binding.ivCover)
                binding.ivCover.setImageResource(R.drawable.icon_bofang_shop)
                binding.ivPlayIcon.visibility = View.GONE
            } else {
                // A mediaType of 2 shows the play icon over the cover.
                loadCoverImage(binding.ivCover, mediaItem)
                // 视频类型显示播放图标
                binding.ivPlayIcon.visibility = if (mediaItem.mediaType == 2) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // item 点击回调
            binding.root.setOnClickListener {
                onItemClick(item)
            }

            // 点赞按钮
            binding.ivLike.setOnClickListener {
                // The animation is chosen from the state before the tap. onLikeClick gets that
                // same old isLiked value, so the receiver must work out the new state from it.
                val postId = item.id
                if (!item.isLiked) {
                    playLikeAnimation(binding.ivLike)
                } else {
                    playUnLikeAnimation(binding.ivLike)
                }
                onLikeClick(postId, item.isLiked)
            }

            // 用户头像点击暂不处理
            val userClick = View.OnClickListener {
            }
            // Replaces any earlier listener with one that does nothing.
            binding.ivUserAvatar.setOnClickListener(userClick)
        }

        /**
         * 更新点赞图标和点赞数显示
         */
        fun updateLikeStatus(item: MomentItem) {
            // A zero count uses INVISIBLE, not GONE, so the row keeps its space.
            if (item.likeCount > 0) {
                binding.tvLikeCount.text = item.likeCount.toString()
                binding.tvLikeCount.visibility = View.VISIBLE
            } else {
                binding.tvLikeCount.visibility = View.INVISIBLE
            }

            // The count text is already updated at this point. If a like animation is still
            // running, the method returns early so a payload refresh right after a tap does not
            // cut the animation off.
            val currentDrawable = binding.ivLike.drawable
            // 如果动画正在播放，不要覆盖为静图
            if (currentDrawable is AnimationDrawable && currentDrawable.isRunning) {
                return
            }
            binding.ivLike.setImageResource(
                if (item.isLiked) R.drawable.icon_dz01 else R.drawable.dianzan01
            )
        }

        /**
         * 根据宽高比设置封面尺寸，并以顶部圆角加载图片
         */
        private fun loadCoverImage(imageView: ImageView, mediaItem: MediaItem) {
            // Uses the thumbnail URL if there is one, then the original URL. If neither is set,
            // the card shows the placeholder.
            val coverUrl = mediaItem.thumbnailUrl ?: mediaItem.originalUrl ?: ""
            if (coverUrl.isEmpty()) {
                Glide.with(context).clear(imageView)
                imageView.setImageResource(R.drawable.icon_bofang_shop)
                return
            }

            // 计算容器宽度
            val screenWidth = context.resources.displayMetrics.widthPixels
            val density = context.resources.displayMetrics.density
            // Three 6dp gaps around two columns. At 1080px wide and density 3, spacing = 18 × 3 =
            // 54, and containerWidth = (1080 − 54) / 2 = 513.
            val spacing = (6 * density).toInt() * 3
            val containerWidth = (screenWidth - spacing) / 2

            // 缩略图宽度和高度
            val w = mediaItem.thumbnailWidth
            val h = mediaItem.thumbnailHeight
            var newHeight: Int
            var scaleType: ImageView.ScaleType

            // If the thumbnail size is unknown, the view keeps whatever layout params and scale
            // type it already has.
            if (w > 0 && h > 0) {
                // Keeps the thumbnail's aspect ratio. A 600×800 thumbnail gives 513 / 600 × 800 =
                // 684, under the 720px cap at density 3, so FIT_XY is used. A 600×1200 thumbnail
                // gives 1026, which is capped to 720 with CENTER_CROP.
                newHeight = (containerWidth.toFloat() / w.toFloat() * h.toFloat()).toInt()

                val maxHeight = (240 * density).toInt()
                if (newHeight > maxHeight) {
                    newHeight = maxHeight
                    scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    scaleType = ImageView.ScaleType.FIT_XY
                }

                val params = imageView.layoutParams
                params.width = containerWidth
                params.height = newHeight
                imageView.layoutParams = params
                imageView.scaleType = scaleType
            }

            // 圆角：8dp
            val radius = (context.resources.displayMetrics.density * 8).toInt().toFloat()
            val options = RequestOptions()
                .transform(GranularRoundedCorners(radius, radius, 0f, 0f))

            Glide.with(context)
                .load(coverUrl)
                .apply(options)
                .into(imageView)

        }

        /**
         * 点赞
         */
        private fun playLikeAnimation(imageView: ImageView) {
            // The current drawable is cleared before the animation resource is set. start() is
            // called only if the loaded drawable is an AnimationDrawable.
            imageView.setImageDrawable(null)
            imageView.setImageResource(R.drawable.anim_likeing)
            val drawable = imageView.drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
        }

        /**
         * 取消点赞
         */
        private fun playUnLikeAnimation(imageView: ImageView) {
            // Same steps as playLikeAnimation, using the unlike animation resource.
            imageView.setImageDrawable(null)
            imageView.setImageResource(R.drawable.anim_like)
            val drawable = imageView.drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
        }

    }

    /**
     * attachToParent is false because RecyclerView adds the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemShopWaterfallBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * Full bind, used for new positions and for updates with no payload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    /**
     * 局部刷新
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the base implementation calls the two-argument onBindViewHolder, which
        // does a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Payloads may be merged, so several like payloads each run the same refresh. Any
            // other payload value is ignored.
            payloads.forEach { payload ->
                when (payload) {
                    PAYLOAD_LIKE_STATUS -> {
                        holder.updateLikeStatus(dataList[position])
                    }
                }
            }
        }
    }

    /**
     * Size of the backing list.
     */
    override fun getItemCount(): Int = dataList.size

}
