/*
 * A collapsible group of partner rows for a sectioned RecyclerView adapter, with a header row and
 * one row per partner. The `isExpanded` flag decides whether the rows are counted, and clicking
 * the header flips the flag and reports the new state and the full list size through
 * `onHeaderClick`. The section does not refresh the adapter itself, so the receiver of that
 * callback handles the row change. The `isLastSection` flag and a `type` of "search" together
 * decide whether the spacer views are shown.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PartnerInfo
import com.almevio.main.R
import com.almevio.main.databinding.ItemPartnerHeaderBinding
import com.almevio.main.databinding.ItemPartnerItemBinding
import com.almevio.main.ext.loadUserAvatar
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * 合伙人分组 Section
 */
class PartnerSection(
	val tag: String,
	private val context: Context,
	val title: String,
	val type: String,
	private val list: List<PartnerInfo>?,
	private val onHeaderClick: (isExpanded: Boolean, count: Int) -> Unit,
	private val onItemClick: (item: PartnerInfo) -> Unit,
	private val onItemHeadClick: (item: PartnerInfo) -> Unit,
	private val unreadMap: Map<String, Long>? = null  // 未读消息映射表
) : Section(
	SectionParameters.builder()
		.itemResourceId(R.layout.item_partner_item)
		.headerResourceId(R.layout.item_partner_header)
		.build()
) {
	/**
	 * Read by `getContentItemsTotal` and the header arrow; while false the section adds only its
	 * header row to the adapter.
	 */
	var isExpanded = false  // 默认折叠
	/**
	 * Set from outside the section; it affects the header spacer and, for search results, the
	 * spacer under the last row.
	 */
	var isLastSection = false  // 标记是否是最后一个section
	
	/**
	 * Flips the state first, then reports the new value with the full list size, not the number of
	 * visible rows.
	 */
	fun headerClicked() {
		isExpanded = !isExpanded
		onHeaderClick(isExpanded, list?.size ?: 0)
	}
	
	/**
	 * Does the same as `headerClicked`, so a pinned copy of the header toggles the same state.
	 */
	fun stickyHeaderClicked() {
		isExpanded = !isExpanded
		onHeaderClick(isExpanded, list?.size ?: 0)
	}
	
	override fun getContentItemsTotal(): Int {
		// With 3 partners this returns 0 while collapsed and 3 while expanded; a null list gives 0
		// either way.
		return if (isExpanded) (list?.size ?: 0) else 0
	}
	
	/**
	 * Always the full size, whatever the expansion state, matching the count shown in the header
	 * title.
	 */
	fun getDisplayCount(): Int = list?.size ?: 0
	
	override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
		val binding = ItemPartnerItemBinding.bind(view)
		return ItemViewHolder(binding)
	}
	
	override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val itemHolder = holder as ItemViewHolder
		// The position is relative to this section's rows, so it indexes `list` directly.
		val item = list?.get(position) ?: return
		
		itemHolder.binding.tvName.text = item.nickname.takeIf { !it.isNullOrEmpty() } ?:""
		
		// 副标题显示公司名
		itemHolder.binding.tvDesc.text = item.companyName.takeIf { !it.isNullOrEmpty() } ?:""
		
		// 显示公司职位
		val positionText = item.position.takeIf { !it.isNullOrEmpty() }
		if (positionText != null) {
			itemHolder.binding.tvPosition.text = positionText
			itemHolder.binding.tvPosition.visibility = View.VISIBLE
		} else {
			itemHolder.binding.tvPosition.visibility = View.GONE
		}
		
		// 加载头像
		val displayName = item.nickname ?: item.aliasName ?: ""
		// The avatar fallback name uses the nickname first and the alias only when the nickname is
		// null.
		itemHolder.binding.ivHead.loadUserAvatar(item.headImg.takeIf { !it.isNullOrEmpty() }, displayName)

		// 搜索结果最后一组的最后一个子项隐藏底部占位，其他子项显示
		if (position == list!!.size - 1 && isLastSection && type == "search") {
			itemHolder.binding.contentZw.visibility = View.GONE
		} else {
			itemHolder.binding.contentZw.visibility = View.VISIBLE
		}
		
		itemHolder.binding.ivHead.setOnClickListener { onItemHeadClick(item) }
		holder.itemView.setOnClickListener { onItemClick(item) }
	}
	
	override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
		val binding = ItemPartnerHeaderBinding.bind(view)
		return HeaderViewHolder(binding)
	}
	
	override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
		val headerHolder = holder as HeaderViewHolder
		val count = list?.size ?: 0
		// 显示总数
		headerHolder.binding.tvTitle.text = "$title ($count)"
		
		// 设置展开/折叠箭头方向
		headerHolder.binding.ivArrow.rotation = if (isExpanded) 0f else -90f
		
		// 非最后一组显示组头占位区域
		if (!isLastSection) {
			headerHolder.binding.zwView.visibility = View.VISIBLE
		}
		// A search group with one partner overrides the step above: its spacer is hidden while
		// collapsed and shown while expanded.
		if (count == 1 && type == "search") {
			headerHolder.binding.zwView.visibility = if (isExpanded) View.VISIBLE else View.GONE
		}
		holder.itemView.setOnClickListener {
			// 箭头旋转动画
			val targetRotation = if (isExpanded) -90f else 0f
			headerHolder.binding.ivArrow.animate()
				.rotation(targetRotation)
				.setDuration(200)
				.start()
			headerClicked()
		}
	}
	
	inner class ItemViewHolder(val binding: ItemPartnerItemBinding) : RecyclerView.ViewHolder(binding.root)
	inner class HeaderViewHolder(val binding: ItemPartnerHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
