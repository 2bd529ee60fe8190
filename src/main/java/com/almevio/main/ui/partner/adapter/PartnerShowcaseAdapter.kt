/*
 * Reuses the showcase row binding of `ChuChuangAdapter` unchanged, then hides the delete icon on
 * every row.
 */
package com.almevio.main.ui.partner.adapter

import android.view.View
import com.almevio.common.model.ShopItem
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.log.LogUtil
import com.almevio.main.databinding.ItemMineChuchuangBinding
import com.almevio.main.ui.mine.adapter.ChuChuangAdapter

/**
 * partner 页面使用的橱窗适配器：隐藏删除按钮，其他逻辑遵循 ChuChuangAdapter
 */
class PartnerShowcaseAdapter : ChuChuangAdapter() {
	override fun onBindDefViewHolder(holder: BaseBindViewHolder<ItemMineChuchuangBinding>, item: ShopItem?, position: Int) {
		super.onBindDefViewHolder(holder, item, position)
		// Runs after the super call, so it overrides any visibility the parent binding set for
		// this icon.
		holder.binding.ivDel.visibility = View.GONE
		LogUtil.d("PartnerShowcaseAdapter - 隐藏删除图标：position=$position")
	}
}
