/*
 * Shows an image picker grid in which row 0 is always an add tile and rows 1..n show the entries
 * of imageList shifted by one. For example, 3 URIs give 4 rows. The list is shared with the
 * caller, and when onDeleteClick is supplied the adapter removes entries from it itself before
 * reporting the removed index. Taps on the add tile and on images both reach onItemClick with the
 * adapter row, so the caller tells them apart by row 0. Each bind resets visibility and listeners
 * for whichever role the reused holder now plays.
 */
package com.almevio.main.ui.home.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.framework.utils.DisplayUtil
import com.almevio.glide.setUrlRound
import com.almevio.main.databinding.ItemImageMeetingBinding

class ImageUploadAdapter(
    private val imageList: MutableList<Uri>,
    private val onItemClick: (Int) -> Unit,
    private val onDeleteClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<ImageUploadAdapter.ViewHolder>() {

    private val maxImageCount = 9

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemImageMeetingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // 始终显示添加按钮 + 已添加的图片
        return imageList.size + 1
    }

    inner class ViewHolder(private val binding: ItemImageMeetingBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            android.util.Log.d("ImageUploadAdapter", "bind position: $position")

            // Holders are recycled between the add tile and image rows, so each branch sets every
            // view's visibility and listener explicitly; otherwise a reused holder could keep a
            // delete button or an old listener.
            if (position == 0) {
                // 第一个位置显示添加按钮
                binding.ivImage.visibility = View.VISIBLE
                binding.ivAdd.visibility = View.VISIBLE
                binding.ivDelete.visibility = View.GONE
                // Clears any picture left on this holder from an image row.
                binding.ivImage.setImageDrawable(null)

                // 清除点击监听器
                binding.ivImage.setOnClickListener(null)
                binding.ivDelete.setOnClickListener(null)
                
                // 设置root的点击监听器（用于整个item区域）
                binding.root.isClickable = true
                binding.root.isFocusable = true
                // Root, ivAdd and ivImage all call onItemClick(0), so a tap anywhere on the tile
                // counts as "add", whichever child receives it.
                binding.root.setOnClickListener { 
                    android.util.Log.d("ImageUploadAdapter", "ROOT 点击添加按钮 position: $position")
                    onItemClick(position) 
                }
                
                // 设置ivAdd的点击监听器
                binding.ivAdd.setOnClickListener { 
                    android.util.Log.d("ImageUploadAdapter", "ADD 点击添加按钮 position: $position")
                    onItemClick(position) 
                }
                binding.ivImage.setOnClickListener { 
                    android.util.Log.d("ImageUploadAdapter", "IMAGE 点击添加按钮 position: $position")
                    onItemClick(position) 
                }
                
                android.util.Log.d("ImageUploadAdapter", "添加按钮设置完成，clickable: ${binding.root.isClickable}")
            } else {
                // 其他位置显示图片
                binding.ivImage.visibility = View.VISIBLE
                binding.ivAdd.visibility = View.GONE
                binding.ivDelete.visibility = View.VISIBLE

                // Row index minus one gives the list index. For example, row 2 shows imageList[1].
                val uri = imageList[position - 1]
                // Loads the URI's string form with corners rounded by 8dp converted to pixels.
                binding.ivImage.setUrlRound(uri.toString(), DisplayUtil.dpToPx(8))

                // 移除root的点击监听器
                binding.root.setOnClickListener(null)
                // ivAdd is hidden in this branch but still cleared, so a holder reused from the
                // add tile cannot trigger "add" if it is shown again.
                binding.ivAdd.setOnClickListener(null)

                // 设置删除按钮
                binding.ivDelete.setOnClickListener {
                    android.util.Log.d("ImageUploadAdapter", "点击删除按钮 position: $position")
                    // Without a delete callback, the delete tap reports the row position exactly
                    // as an image tap does, so onItemClick alone cannot tell the two apart.
                    if (onDeleteClick != null) {
                        // 如果提供了删除回调，直接删除图片
                        val deletePosition = position - 1
                        // The position was captured at bind time and the list may have shrunk
                        // since then, so the index is checked before removeAt.
                        if (deletePosition >= 0 && deletePosition < imageList.size) {
                            imageList.removeAt(deletePosition)
                            // Rebinding every row updates each holder's captured position. For
                            // example, with 3 images, deleting row 2 removes imageList[1], leaves
                            // 2 images and 3 rows, and the old row 3 becomes row 2.
                            notifyDataSetChanged()
                            android.util.Log.d("ImageUploadAdapter", "直接删除图片，剩余: ${imageList.size}张")
                            // The callback receives the list index, not the row, and runs after
                            // the entry has already been removed.
                            onDeleteClick.invoke(deletePosition)
                        }
                    } else {
                        // 否则调用onItemClick
                        onItemClick(position)
                    }
                }

                // 设置图片点击
                binding.ivImage.setOnClickListener {
                    android.util.Log.d("ImageUploadAdapter", "点击图片 position: $position")
                    // Image taps pass the row, which is 1 or more; the matching list index is
                    // position - 1.
                    onItemClick(position)
                }
            }
        }
    }
}
