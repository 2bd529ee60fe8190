/*
 * Shows shop showcase files in a RecyclerView, each row with a rounded thumbnail and a play icon
 * for videos. setData replaces the whole list and rebinds all rows. On click, a listener set
 * through setOnCustomItemClickListener takes precedence over the constructor callback, which
 * defaults to doing nothing.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.ShopItem
import com.almevio.framework.log.LogUtil
import com.almevio.glide.setUrlRound
import com.almevio.main.databinding.ItemShopBinding

/**
 * 商铺数据适配器
 * 支持点击事件回调
 */
class ShopAdapter(
    private val onItemClick: (ShopItem) -> Unit = {}
) : RecyclerView.Adapter<ShopAdapter.ShopViewHolder>() {

    // 支持外部自定义点击逻辑
    private var onCustomItemClickListener: ((ShopItem, Int) -> Unit)? = null

    private var shopList: MutableList<ShopItem> = mutableListOf()

    // Copies the elements into the adapter's own list, so later changes to the caller's list are
    // not shown until setData runs again.
    fun setData(list: List<ShopItem>) {
        shopList.clear()
        shopList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        val binding = ItemShopBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ShopViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        holder.bind(shopList[position], position)
    }

    override fun getItemCount(): Int = shopList.size

    /**
     * 设置自定义点击监听器
     */
    fun setOnCustomItemClickListener(listener: (ShopItem, Int) -> Unit) {
        onCustomItemClickListener = listener
    }

    inner class ShopViewHolder(private val binding: ItemShopBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(shopItem: ShopItem, position: Int) {
            // 加载图片
            loadFileImage(shopItem)
            // The listener is replaced on every bind, so a recycled holder reports its current
            // item and the position it was bound at.
            binding.root.setOnClickListener {
                handleItemClick(itemView.context, shopItem, position)
            }

        }

        /**
         * 处理点击事件
         */
        private fun handleItemClick(context: Context, item: ShopItem, position: Int) {
            LogUtil.d("点击橱窗文件: fileType=${item.fileType}, fileName=${item.fileName}")

            // 如果有自定义监听器，优先使用
            if (onCustomItemClickListener != null) {
                // The custom listener is read at click time, so one registered after rows were
                // bound still applies.
                onCustomItemClickListener?.invoke(item, position)
            } else {
                // 否则使用默认回调
                onItemClick(item)
            }
        }

        private fun loadFileImage(shopItem: ShopItem) {
            // Clears the old drawable first. Otherwise a recycled holder would keep the previous
            // picture when this item has no URL or is neither an image nor a video.
            binding.ivShopImage.setImageDrawable(null)
            when (shopItem.fileType) {
                1 -> { // 图片
                    // Prefers fileTempUrl and falls back to fileUrl. If both are null or empty,
                    // nothing loads and the cleared view stays blank.
                    val imageUrl = if (!shopItem.fileTempUrl.isNullOrEmpty()) {
                        shopItem.fileTempUrl
                    } else {
                        shopItem.fileUrl
                    }

                    if (!imageUrl.isNullOrEmpty()) {
                        binding.ivShopImage.setUrlRound(imageUrl, 12)
                    }
                    binding.ivPlayIcon.visibility = View.GONE
                }

                2 -> { // 视频
                    val imageUrl = if (!shopItem.fileTempUrl.isNullOrEmpty()) {
                        shopItem.fileTempUrl
                    } else {
                        shopItem.fileUrl
                    }

                    if (!imageUrl.isNullOrEmpty()) {
                        binding.ivShopImage.setUrlRound(imageUrl, 12)
                    }
                    // Only type 2 shows the play icon. The other branches hide it, which resets an
                    // icon left visible by a recycled video row.
                    binding.ivPlayIcon.visibility = View.VISIBLE
                }

                else -> {
                    // 其他文件类型不显示视频图标
                    binding.ivPlayIcon.visibility = View.GONE
                }
            }
        }

        /**
         * Uses 1024-based units: 1536 gives 1.5KB and 5,242,880 gives 5.0MB. Zero maps to the
         * unknown-size text, and a negative size falls into the bytes branch. String.format uses
         * the default locale, so the decimal separator can vary.
         */
        private fun formatFileSize(size: Long): String {
            return when {
                size == 0L -> "未知大小"
                size < 1024 -> "${size}B"
                size < 1024 * 1024 -> String.format("%.1fKB", size / 1024.0)
                size < 1024 * 1024 * 1024 -> String.format("%.1fMB", size / (1024.0 * 1024))
                else -> String.format("%.1fGB", size / (1024.0 * 1024 * 1024))
            }
        }

        /**
         * Maps the fileType codes 1 and 2 handled in loadFileImage, plus 3 and 4, to short tags.
         * Any other value becomes FILE.
         */
        private fun getFileTypeTag(type: Int): String {
            return when (type) {
                1 -> "IMG"
                2 -> "VIDEO"
                3 -> "DOC"
                4 -> "AUDIO"
                else -> "FILE"
            }
        }
    }
}
