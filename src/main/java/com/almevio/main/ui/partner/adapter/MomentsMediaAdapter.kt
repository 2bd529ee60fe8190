/*
 * Shows a fixed list of media thumbnails in a RecyclerView. Each bind sizes the image view from
 * the item's media type and the list's total size, loads the rounded thumbnail and attaches the
 * optional click callback.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.MediaItem
import com.almevio.framework.utils.DisplayUtil
import com.almevio.glide.setUrlRound
import com.almevio.main.R
import com.almevio.main.databinding.ItemMomentMediaBinding

class MomentsMediaAdapter(
    private val context: Context,
    private val mediaList: List<MediaItem>,
    private val onMediaClick: ((MediaItem) -> Unit)? = null
) : RecyclerView.Adapter<MomentsMediaAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemMomentMediaBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * totalCount is the size of the whole list, not a position. With one non-type-2 item the
         * tile is 116x170; with three images every tile is 112x112.
         */
        fun bind(item: MediaItem, totalCount: Int) {

            val lp = binding.ivMedia.layoutParams
            // Media type 2 gets a wide thumbnail with a play icon overlay
            if (item.mediaType==2) {
                lp.width = context.resources.getDimensionPixelSize(R.dimen.dp_200)
                lp.height = context.resources.getDimensionPixelSize(R.dimen.dp_112)
                binding.ivPlayIcon.visibility = View.VISIBLE
                binding.ivMedia.setUrlRound(item.thumbnailUrl, DisplayUtil.dpToPx(8))
            } else {
                // Every branch sets the play icon's visibility because holders are recycled, and a
                // holder that last showed a type-2 item would otherwise keep its icon.
                if (totalCount == 1) {
                    lp.width = context.resources.getDimensionPixelSize(R.dimen.dp_116)
                    lp.height = context.resources.getDimensionPixelSize(R.dimen.dp_170)
                    binding.ivPlayIcon.visibility = View.GONE
                    binding.ivMedia.setUrlRound(item.thumbnailUrl, DisplayUtil.dpToPx(8))

                }else{
                    lp.width = context.resources.getDimensionPixelSize(R.dimen.dp_112)
                    lp.height = context.resources.getDimensionPixelSize(R.dimen.dp_112)
                    binding.ivPlayIcon.visibility = View.GONE
                    binding.ivMedia.setUrlRound(item.thumbnailUrl, DisplayUtil.dpToPx(8))
                }
            }
            // Assigning the mutated params back makes the view apply the new width and height.
            binding.ivMedia.layoutParams = lp

            // The listener is replaced on every bind so it captures this item, not one from an
            // earlier use of the recycled holder.
            binding.root.setOnClickListener {
                onMediaClick?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = ItemMomentMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mediaList[position],mediaList.size)
    }

    override fun getItemCount(): Int = mediaList.size
}
