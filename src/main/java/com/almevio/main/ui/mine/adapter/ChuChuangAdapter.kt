/*
 * Shows shop items as cells with a cover image, a play icon for videos and a delete button, and
 * hands every tap to callbacks the host registers through the setters. Cover and play-icon state
 * come from each item's fileTempUrl and fileType at bind time. A delete tap raises one
 * adapter-wide flag that blocks all further delete taps until the host calls resetDeleteState or
 * replaces the list through setData. Image taps go through handleItemClick, which picks the image
 * or the custom callback from fileType and filePath, so nothing fires when no callback is set.
 */
package com.almevio.main.ui.mine.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.almevio.common.model.ShopItem
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.framework.log.LogUtil
import com.almevio.glide.setUrlWithRatios
import com.almevio.main.R
import com.almevio.main.databinding.ItemMineChuchuangBinding
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import java.io.File

/**
 * 橱窗列表适配器
 * 支持图片和视频的展示、预览、删除等功能
 */
open class ChuChuangAdapter : BaseRecyclerViewAdapter<ShopItem, ItemMineChuchuangBinding>() {
    
    // 删除点击事件监听器
    private var onDeleteClickListener: ((ShopItem, Int) -> Unit)? = null
    
    // 图片点击监听器
    private var onImageClickListener: ((ShopItem, Int) -> Unit)? = null
    
    // 自定义点击监听器
    private var onCustomItemClickListener: ((ShopItem, Int) -> Unit)? = null
    
    // 防止重复删除的锁
    private var isDeleting = false

    // 创建视图绑定
    override fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemMineChuchuangBinding {
        return ItemMineChuchuangBinding.inflate(layoutInflater, parent, false)
    }

    // 绑定数据到视图
    override fun onBindDefViewHolder(holder: BaseBindViewHolder<ItemMineChuchuangBinding>, item: ShopItem?, position: Int) {
        // A null item leaves the recycled cell as it was, so it keeps whatever its previous
        // binding showed.
        item ?: return
        
        val itemBinding = holder.binding
        val context = itemBinding.root.context
        
        // 显示文件封面
        val showUrl = item.fileTempUrl
        // Null or empty fileTempUrl falls back to the bundled default image; otherwise the cover
        // loads from that URL.
        if (showUrl.isNullOrEmpty()) {
            itemBinding.ivImage.setImageResource(R.drawable.default_img)
        } else {
            setUrlWithRatios(itemBinding.ivImage, showUrl, 98, 8)
            LogUtil.d("加载橱窗图片: $showUrl")
        }

        // 仅视频类型显示播放图标
        when (item.fileType) {
            // Only fileType 2 shows the play icon; every other value, including 1 and unknown
            // types, hides it, so a recycled video cell never keeps its icon.
            2 -> {
                itemBinding.ivPlayIcon?.visibility = View.VISIBLE
            }
            else -> {
                itemBinding.ivPlayIcon?.visibility = View.GONE
            }
        }

        // 删除按钮点击事件
        itemBinding.ivDel.setOnClickListener {
            // One flag guards every delete button in the list, not just this cell, so while one
            // delete is pending, taps on any other item's delete button are also ignored.
            if (isDeleting) {
                LogUtil.d("删除操作正在进行中，忽略重复点击")
                return@setOnClickListener
            }
            
            LogUtil.d("点击删除橱窗项: ${item.id}")
            // The flag is set before the callback runs and nothing here clears it; the host must
            // call resetDeleteState or setData after the delete finishes or fails, or deleting
            // stays blocked.
            isDeleting = true
            // The position passed is the one captured when this cell was last bound, not read
            // again at tap time.
            onDeleteClickListener?.invoke(item, position)
        }
        
        // 图片点击事件：根据fileType判断图片或视频
        itemBinding.ivImage.setOnClickListener {
            LogUtil.d("点击橱窗项: fileType=${item.fileType}, fileUrl=${item.fileUrl}")
            // The item captured here is the one bound now; a later rebind replaces this listener
            // with one for the new item.
            handleItemClick(context, item, position)
        }
    }
    
    /**
     * 处理点击事件
     * fileType=1 （图片）：filePath不为空时回调图片点击监听器
     * fileType=2 （视频）：filePath不为空时回调自定义点击监听器
     * 其他类型：回调自定义点击监听器
     */
    private fun handleItemClick(context: Context, item: ShopItem, position: Int) {
        // With fileType 1 and a non-empty filePath the image callback fires; with fileType 2 and a
        // non-empty filePath the custom callback fires; a null or empty filePath for either type
        // only logs an error. Any other fileType fires the custom callback even when filePath is
        // empty.
        when (item.fileType) {
            1 -> {
                val imagePath = item.filePath
                if (imagePath.isNullOrEmpty()) {
                    LogUtil.e("图片路径为空，无法预览")
                    return
                }
                LogUtil.d("点击图片，需要下载原图: filePath=${item.filePath}")
                
                // 触发图片点击事件，传递完整的 item 信息
                onImageClickListener?.invoke(item, position)
            }
            2 -> {
                val videoPath = item.filePath
                if (videoPath.isNullOrEmpty()) {
                    LogUtil.e("视频路径为空，无法播放")
                    return
                }
                LogUtil.d("点击视频，通过回调处理: filePath=${videoPath}")
                
                // 由外部处理视频播放
                onCustomItemClickListener?.invoke(item, position)
            }
            else -> {
                LogUtil.d("未知文件类型: ${item.fileType}")
                // 对于其他类型，也触发自定义处理
                onCustomItemClickListener?.invoke(item, position)
            }
        }
    }
    
    /**
     * 启动视频播放器
     */
    private fun startVideoPlayer(context: Context, videoUrl: String, fileName: String?) {
        try {
            // 优先使用统一视频播放器
            UnifiedVideoPlayerActivity.start(context, videoUrl, fileName ?: "视频播放")
        } catch (e: Exception) {
            LogUtil.e("启动视频播放器失败: ${e.message}")
            // 如果统一播放器失败，回退到系统播放器
            startSystemVideoPlayer(context, videoUrl)
        }
    }
    
    /**
     * 使用系统播放器播放视频
     */
    private fun startSystemVideoPlayer(context: Context, videoUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            
            // 检查URL类型，选择合适的处理方式
            if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                // 网络URL，直接使用
                intent.setDataAndType(Uri.parse(videoUrl), "video/*")
            } else {
                // 本地文件路径，需要转换为FileProvider URI
                val file = File(videoUrl)
                if (file.exists()) {
                    val uri = FileProvider.getUriForFile(
                        context,
                        "com.melmetec.commercechat.fileprovider",
                        file
                    )
                    intent.setDataAndType(uri, "video/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    LogUtil.e("视频文件不存在: $videoUrl")
                    return
                }
            }
            
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                LogUtil.d("使用系统播放器播放视频: $videoUrl")
            } else {
                LogUtil.e("没有找到可以播放视频的应用")
            }
        } catch (e: Exception) {
            LogUtil.e("使用系统播放器播放视频失败: ${e.message}")
        }
    }
    
    /**
     * 重置删除状态
     */
    fun resetDeleteState() {
        LogUtil.d("重置删除状态标志")
        // Callers use this after a delete request completes or fails, so the next delete tap is
        // accepted again.
        isDeleting = false
    }
    
    /**
     * 设置删除点击监听器
     */
    fun setOnDeleteClickListener(listener: (ShopItem, Int) -> Unit) {
        this.onDeleteClickListener = listener
    }
    
    /**
     * 设置图片点击监听器
     */
    fun setOnImageClickListener(listener: (ShopItem, Int) -> Unit) {
        this.onImageClickListener = listener
    }
    
    /**
     * 设置自定义点击监听器
     */
    fun setOnCustomItemClickListener(listener: (ShopItem, Int) -> Unit) {
        this.onCustomItemClickListener = listener
    }
    
    /**
     * 设置数据，并在设置数据后重置删除状态
     */
    override fun setData(data: List<ShopItem>?) {
        LogUtil.d("ChuChuangAdapter: setData 被调用，数据数量: ${data?.size ?: 0}")
        // The base class stores the list first, so the second log line reports the count the
        // adapter now holds.
        super.setData(data)
        // 重置删除状态，确保新加载的数据可以再次删除
        resetDeleteState()
        LogUtil.d("ChuChuangAdapter: setData 完成，当前数据数量: ${this.data?.size ?: 0}")
    }
    
    /**
     * 获取当前列表中的所有项目
     */
    fun getItems(): List<ShopItem> {
        // Returns an empty list instead of null when the base class holds no data, so callers can
        // iterate without a null check.
        return data ?: emptyList()
    }
}
