/*
 * Lays out the chosen image or video Uris for a post, optionally followed by an add tile. The host
 * owns the list, and it supplies the current mode and limit through getMediaType and getMaxCount,
 * which are read again on every call. getItemCount and getItemViewType each decide whether the add
 * tile exists; when it does, it sits at index mediaList.size. Each row type is bound by its own
 * inner holder, which passes taps back to the host's callbacks by position.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.DisplayUtil
import com.almevio.glide.setUrlRound
import com.almevio.main.R
import com.almevio.main.databinding.ItemPublishMediaBinding
import com.almevio.main.databinding.ItemPublishVideoBinding
import com.almevio.main.ui.partner.PublishMomentActivity

/**
 * 发布动态媒体列表适配器（支持图片和视频）
 */
class PublishMediaAdapter(
    private val context: Context,
    private val mediaList: List<Uri>,
    private val onDeleteClick: (Int) -> Unit,
    private val onAddClick: () -> Unit,
    private val onItemClick: (Int) -> Unit,
    private val getMediaType: () -> PublishMomentActivity.MediaType,
    private val getMaxCount: () -> Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type ids. onCreateViewHolder builds the add tile for any value other than
     * TYPE_IMAGE and TYPE_VIDEO.
     */
    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_VIDEO = 1
        private const val TYPE_ADD = 2
    }

    override fun getItemViewType(position: Int): Int {
        val mediaType = getMediaType()
        val maxCount = getMaxCount()
        
        // This must agree with shouldShowAddButton, because getItemCount uses that method to add
        // the extra slot. For example, IMAGE mode with 3 items and a maximum of 9 gives 4 rows,
        // and row 3 is TYPE_ADD.
        val canAdd = when (mediaType) {
            // 如果没有选择媒体类型，显示添加按钮
            PublishMomentActivity.MediaType.NONE -> true
            // 视频模式：不显示添加按钮
            PublishMomentActivity.MediaType.VIDEO -> false
            // 图片模式：如果还没达到最大数量，显示添加按钮
            PublishMomentActivity.MediaType.IMAGE -> mediaList.size < maxCount
        }
        if (canAdd && position == mediaList.size) {
            return TYPE_ADD
        }
        // 检查是否是视频
        if (position < mediaList.size) {
            val uri = mediaList[position]
            // The content resolver reports the MIME type. A null type or a non-video type falls
            // through to TYPE_IMAGE.
            val mimeType = context.contentResolver.getType(uri)
            if (mimeType?.startsWith("video") == true) return TYPE_VIDEO
        }
        return TYPE_IMAGE
    }

    private fun shouldShowAddButton(): Boolean {
        val mediaType = getMediaType()
        val maxCount = getMaxCount()
        
        // VIDEO mode never shows the add tile. NONE always shows it, so an empty list still has
        // one row: the add tile.
        return when (mediaType) {
            PublishMomentActivity.MediaType.NONE -> true
            PublishMomentActivity.MediaType.VIDEO -> false // 视频模式不显示添加按钮
            PublishMomentActivity.MediaType.IMAGE -> mediaList.size < maxCount
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_IMAGE -> {
                val binding = ItemPublishMediaBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                MediaViewHolder(binding)
            }
            TYPE_VIDEO -> {
                val binding = ItemPublishVideoBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                VideoViewHolder(binding)
            }
            else -> {
                val binding = ItemPublishMediaBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                AddViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MediaViewHolder -> {
                // Only media holders read from mediaList. The add holder sits one past its end and
                // never reads it.
                val uri = mediaList[position]
                holder.bind(uri, position)
            }
            is VideoViewHolder -> {
                val uri = mediaList[position]
                holder.bind(uri, position)
            }
            is AddViewHolder -> {
                holder.bind()
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the add tile. For example, IMAGE mode with 9 items and a maximum of 9
        // gives 9 rows and no tile.
        return if (shouldShowAddButton()) {
            mediaList.size + 1
        } else {
            mediaList.size
        }
    }

    inner class MediaViewHolder(private val binding: ItemPublishMediaBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(uri: Uri, position: Int) {
            // Every visibility is set here because holders are recycled, and a view may still
            // carry the state of its last binding.
            binding.root.visibility = View.VISIBLE
            binding.ivMedia.visibility = View.VISIBLE
            binding.ivDelete.visibility = View.VISIBLE
            binding.ivAddIcon.visibility = View.GONE
            // Loads the Uri with corners rounded to 8 dp, converted to pixels.
            binding.ivMedia.setUrlRound(uri.toString(), DisplayUtil.dpToPx(8))
            
            // 检查是否是视频，显示播放图标
            val mimeType = context.contentResolver.getType(uri)
            val isVideo = mimeType?.startsWith("video") == true
            binding.ivPlayIcon.visibility = if (isVideo) View.VISIBLE else View.GONE
            
            // 点击和删除事件处理
            binding.ivMedia.onClick {
                // The callbacks receive the position captured when the holder was bound.
                onItemClick(position)
            }
            binding.ivDelete.onClick {
                onDeleteClick(position)
            }
        }
    }

    inner class VideoViewHolder(private val binding: ItemPublishVideoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(uri: Uri, position: Int) {
            binding.root.visibility = View.VISIBLE
            binding.ivMedia.visibility = View.VISIBLE
            binding.ivDelete.visibility = View.VISIBLE
            binding.ivAddIcon.visibility = View.GONE
            // The play icon is always shown here, because getItemViewType sends only video MIME
            // types to this holder.
            binding.ivPlayIcon.visibility = View.VISIBLE
            binding.ivMedia.setUrlRound(uri.toString(), DisplayUtil.dpToPx(8))
            
            // 增加点击和删除事件处理
            binding.ivMedia.onClick {
                onItemClick(position)
            }
            binding.ivDelete.onClick {
                onDeleteClick(position)
            }
        }
    }

    inner class AddViewHolder(private val binding: ItemPublishMediaBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.root.visibility = View.VISIBLE
            binding.ivMedia.visibility = View.GONE
            binding.ivDelete.visibility = View.GONE
            binding.ivPlayIcon.visibility = View.GONE
            binding.ivAddIcon.visibility = View.VISIBLE
            
            // 设置背景
            binding.root.setBackgroundResource(R.drawable.shape_f8_8)
            
            // 点击添加
            binding.root.onClick {
                onAddClick()
            }
        }
    }
}
