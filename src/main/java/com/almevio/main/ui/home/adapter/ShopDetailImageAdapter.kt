/*
 * Loads each MediaItem into an ImageView row with Glide, preferring a locally saved copy of the
 * original image over the thumbnail URL. updateImagePath records a local file for an original URL
 * and refreshes the matching row, so that row's next bind loads the file. When an image loads with
 * a positive intrinsic width and height, the size is cached by position, can be read through
 * getImageSize, and is reported through onImageLoaded. Clicking an image passes its position to
 * onImageClick, and rows whose mediaType equals 2 also show a play icon.
 */
package com.almevio.main.ui.home.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.almevio.common.model.MediaItem
import com.almevio.framework.ext.onClick
import com.almevio.main.R

/**
 * 商圈详情页图片列表适配器
 * 
 * 功能：
 * 1. 显示图片缩略图（已下载的原图优先使用本地文件）
 * 2. 记录图片尺寸并通过回调通知
 * 3. 支持图片预览点击
 */
class ShopDetailImageAdapter(
    private val context: Context,
    private val mediaList: List<MediaItem>,
    private val onImageClick: (Int) -> Unit,
    private val onImageLoaded: ((Int, Int, Int) -> Unit)? = null
) : RecyclerView.Adapter<ShopDetailImageAdapter.ViewHolder>() {
    
    private val downloadedImages = mutableMapOf<String, String>()
    
    /**
     * Entries are written only after a successful load, so getImageSize returns null for rows that
     * are not loaded yet or that reported a zero size.
     */
    private val imageSizes = mutableMapOf<Int, Pair<Int, Int>>()
    
    fun getImageSize(position: Int): Pair<Int, Int>? {
        return imageSizes[position]
    }
    
    fun updateImagePath(originalUrl: String, localPath: String) {
        downloadedImages[originalUrl] = localPath
        // Only the first item with that URL is refreshed. If no item matches, the path is still
        // stored but nothing is redrawn.
        val position = mediaList.indexOfFirst { it.originalUrl == originalUrl }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }
    
    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_shop_detail_image, parent, false)
        return ViewHolder(view)
    }
    
    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mediaItem = mediaList[position]
        holder.bind(mediaItem, position)
    }
    
    /**
     * 获取列表项数量
     */
    override fun getItemCount(): Int = mediaList.size
    
    /**
     * ViewHolder 包含图片视图
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivPlayIcon: ImageView = itemView.findViewById(R.id.ivPlayIcon)
        
        /**
         * 绑定数据并加载图片
         */
        fun bind(mediaItem: MediaItem, position: Int) {
            // A null original URL skips the local-file lookup below.
            val originalUrl = mediaItem.originalUrl ?: ""
            
            // The order is local file if downloaded, else thumbnail, else original. For example,
            // with a null thumbnail and an original "a.jpg" that was never downloaded, "a.jpg" is
            // loaded.
            val imagePath = if (originalUrl.isNotEmpty() && downloadedImages.containsKey(originalUrl)) {
                "file://${downloadedImages[originalUrl]}"
            } else {
                mediaItem.thumbnailUrl ?: originalUrl
            }
            
            Glide.with(context)
                .load(imagePath)
                .apply(RequestOptions().fitCenter())
                .listener(object : RequestListener<android.graphics.drawable.Drawable> {
                    override fun onResourceReady(
                        resource: android.graphics.drawable.Drawable,
                        model: Any,
                        target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                        dataSource: com.bumptech.glide.load.DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The intrinsic size of the decoded drawable is recorded only when both
                        // dimensions are positive.
                        resource?.let {
                            val width = it.intrinsicWidth
                            val height = it.intrinsicHeight
                            
                            Log.d("ShopDetailImageAdapter", "图片加载完成 - position: $position, URL: $imagePath, width: $width, height: $height")
                            
                            if (width > 0 && height > 0) {
                                // The position here is the one passed to bind and captured by this
                                // listener, matching what onImageClick reports.
                                imageSizes[position] = Pair(width, height)
                                onImageLoaded?.invoke(position, width, height)
                            }
                        }
                        // Returning false lets Glide go on to set the drawable into ivImage.
                        return false
                    }
                    
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide, and no size is
                        // recorded for this position.
                        return false
                    }
                })
                .into(ivImage)
            
            // The play icon is shown only when mediaType equals 2; otherwise it is GONE and takes
            // no space.
            ivPlayIcon.visibility = if (mediaItem.mediaType == 2) View.VISIBLE else View.GONE
            
            // The click reports the bind-time position, the same key used in imageSizes.
            ivImage.onClick {
                onImageClick(position)
            }
        }
    }
}
