/*
 * Shows a partner's tags as chips, preceded by an "add" chip while there are fewer than 5 tags.
 * Because of that chip, `getItemViewType`, `getItemCount` and `onBindViewHolder` must all apply
 * the same `tags.size < 5` rule to agree on how adapter positions map to tag indexes. Tag and
 * delete clicks report the tag text and its index in `tags`.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R

/**
 * 好友标签适配器
 */
class PartnerTagAdapter(
	private val tags: MutableList<String>,
	private val onAddClick: () -> Unit,
	private val onTagClick: ((tag: String, position: Int) -> Unit)? = null,
	private val onTagDeleteClick: ((tag: String, position: Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	companion object {
		private const val VIEW_TYPE_ADD = 0
		private const val VIEW_TYPE_TAG = 1
	}

	/**
	 * For example, with 3 tags there are 4 rows: position 0 is the add chip and positions 1 to 3
	 * are tags. With 5 tags, every position is a tag.
	 */
	override fun getItemViewType(position: Int): Int {
		// 标签少于5个时，第一个位置显示添加按钮，后面是标签
		return if (position == 0 && tags.size < 5) {
			VIEW_TYPE_ADD
		} else {
			VIEW_TYPE_TAG
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == VIEW_TYPE_ADD) {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.item_partner_tag_add, parent, false)
			AddTagViewHolder(view)
		} else {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.item_partner_tag, parent, false)
			TagViewHolder(view)
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is AddTagViewHolder -> {
				holder.bind(onAddClick)
			}
			is TagViewHolder -> {
				// Removes the add chip's offset. With 3 tags, position 2 maps to `tags[1]`; with 5
				// or more tags, positions map directly.
				val tagPosition = if (tags.size < 5) position - 1 else position
				// An out-of-range index leaves the recycled holder with its previous text and
				// listeners.
				if (tagPosition >= 0 && tagPosition < tags.size) {
					holder.bind(tags[tagPosition], tagPosition, onTagClick, onTagDeleteClick)
				}
			}
		}
	}

	override fun getItemCount(): Int {
		// 标签少于5个时额外包含添加按钮
		return if (tags.size < 5) {
			tags.size + 1
		} else {
			tags.size
		}
	}

	/**
	 * 更新标签列表并刷新显示
	 */
	fun updateTags(newTags: List<String>) {
		android.util.Log.d("PartnerTagAdapter", "updateTags 被调用，新标签列表: $newTags")
		android.util.Log.d("PartnerTagAdapter", "更新前 tags.size=${tags.size}, 更新后 newTags.size=${newTags.size}")
		tags.clear()
		tags.addAll(newTags.toList())
		// A full refresh is used because crossing the 5-tag threshold changes both the row count
		// and the view type at position 0.
		notifyDataSetChanged()
		android.util.Log.d("PartnerTagAdapter", "notifyDataSetChanged 已调用")
	}

	class AddTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val tvAddTag: TextView = itemView.findViewById(R.id.tvAddTag)

		fun bind(onAddClick: () -> Unit) {
			tvAddTag.setOnClickListener {
				onAddClick()
			}
		}
	}

	class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val tvTag: TextView = itemView.findViewById(R.id.tvTag)
		private val tagDel: ImageView = itemView.findViewById(R.id.tagDel)

		fun bind(
			tag: String,
			position: Int,
			onTagClick: ((tag: String, position: Int) -> Unit)?,
			onTagDeleteClick: ((tag: String, position: Int) -> Unit)?
		) {
			tvTag.text = tag
			
			// 设置标签点击事件
			tvTag.setOnClickListener {
				// The callback receives the index in `tags`, not the adapter position, so callers
				// can use it directly on their tag list.
				onTagClick?.invoke(tag, position)
			}
			
			// 设置删除图标点击事件
			tagDel.setOnClickListener {
				onTagDeleteClick?.invoke(tag, position)
			}
		}
	}
}
