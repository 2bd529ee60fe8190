/*
 * Inflates ItemPartnerBinding rows and fills them from PartnerInfo. Name and position are set as
 * text, the company line is shown only when present, and the avatar is loaded from headImg with
 * the nickname passed alongside.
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

class PartnerItemAdapter : BaseRecyclerViewAdapter<PartnerInfo, ItemPartnerBinding>() {
    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPartnerBinding = ItemPartnerBinding.inflate(layoutInflater, parent, false)

    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemPartnerBinding>,
        item: PartnerInfo?,
        position: Int
    ) {
        // A null item leaves every view as it was, so a recycled row keeps its earlier contents.
        item?.let {meta ->
            holder.binding.run {
                tvName.text = meta.nickname ?: ""
                tvZw.text = meta.position ?: ""
                // The let block ends in an assignment and yields Unit, so the run branch runs only
                // when companyName is null; an empty name is still shown.
                meta.companyName?.let {
                    tvDes.text = it
                    tvDes.visibility = View.VISIBLE
                }?: run {
                    tvDes.visibility = View.GONE
                }
                img.loadUserAvatar(meta.headImg, meta.nickname)
            }
        }
    }
}
