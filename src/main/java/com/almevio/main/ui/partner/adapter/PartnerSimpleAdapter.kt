/*
 * Binds a flat list of partners: an avatar, a display name, and optional company and position
 * lines. A divider separates the rows. A click on the avatar is passed to a listener set through
 * `setOnItemHeadClickListener`; if no listener is set, the click does nothing.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.main.databinding.ItemPartnerBinding
import com.almevio.main.ext.loadUserAvatar

/**
 * 合伙人简单列表适配器
 */
class PartnerSimpleAdapter : BaseRecyclerViewAdapter<PartnerInfo, ItemPartnerBinding>() {
	
	private var onItemHeadClickListener: ((item: PartnerInfo, position: Int) -> Unit)? = null

	fun setOnItemHeadClickListener(listener: (item: PartnerInfo, position: Int) -> Unit) {
		onItemHeadClickListener = listener
	}
	
	override fun getViewBinding(
		layoutInflater: LayoutInflater,
		parent: ViewGroup,
		viewType: Int
	): ItemPartnerBinding {
		return ItemPartnerBinding.inflate(layoutInflater, parent, false)
	}

	override fun onBindDefViewHolder(
		holder: BaseBindViewHolder<ItemPartnerBinding>,
		item: PartnerInfo?,
		position: Int
	) {
		item ?: return
		val binding = holder.binding
		// The alias wins only when it is non-empty; otherwise the nickname is used even if it is
		// an empty string, and `friendUid` is used only when the nickname is null.
		val displayName = item.aliasName.takeIf { !it.isNullOrEmpty() }
			?: item.nickname
			?: item.friendUid?:""
		
		// 头像
		binding.img.loadUserAvatar(item.headImg, displayName)
		
		// 合伙人名称
		binding.tvName.text = displayName
		
		// 公司名称
		if (!item.companyName.isNullOrEmpty()) {
			// Rows without a company collapse the line with `GONE` rather than showing empty text.
			binding.tvDes.text = item.companyName
			binding.tvDes.visibility = View.VISIBLE
		} else {
			binding.tvDes.visibility = View.GONE
		}
		
		// 职位
		if (!item.position.isNullOrEmpty()) {
			binding.tvZw.text = item.position
			binding.tvZw.visibility = View.VISIBLE
		} else {
			binding.tvZw.visibility = View.GONE
		}
		
		// 头像点击
		binding.img.setOnClickListener {
			// Passes the position as it was when the row was bound, not as it is when the click
			// happens.
			onItemHeadClickListener?.invoke(item, position)
		}
		
		// 最后一个item隐藏line
		if (position == itemCount - 1) {
			binding.line.visibility = View.GONE
		} else {
			binding.line.visibility = View.VISIBLE
		}
	}

}
