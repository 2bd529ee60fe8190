/*
 * Binds one PartnerInfo per row of a selection list built on BaseRecyclerViewAdapter, showing
 * name, position, company, avatar and a checkbox that mirrors isCheck. The adapter never writes
 * isCheck itself. A checkbox tap passes the view, position and checkbox to onItemCbListener, which
 * has to update the model. Colors, enabled state and alpha are set on every bind because holders
 * are recycled.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.framework.ext.onClick
import com.almevio.main.databinding.ItemPartnerQlBinding
import com.almevio.main.ext.loadUserAvatar
import android.view.View

/**
 * @description:选择伙伴适配器
 *
 */
class PartnerQlItemAdapter : BaseRecyclerViewAdapter<PartnerInfo, ItemPartnerQlBinding>() {

    /**
     * Receives the clicked view, the row position and the checkbox, so the handler can read the
     * checkbox's new state.
     */
    var onItemCbListener: ((View, position: Int, cb: CheckBox) -> Unit)? = null
    override fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        ItemPartnerQlBinding.inflate(layoutInflater, parent, false)

    override fun onBindDefViewHolder(holder: BaseBindViewHolder<ItemPartnerQlBinding>, item: PartnerInfo?, position: Int) {
        // A null item returns early, leaving whatever content the recycled holder had before.
        if (item == null) {
            return
        }
        holder.binding.apply {
            tvName.text = item.nickname ?:""
            tvZw.text = item.position ?: ""
            tvName.setTextColor(0xFF3D3D3D.toInt())
            tvZw.setTextColor(0xFFB1B8C5.toInt())
            cbSelect.isEnabled = true
            cbSelect.alpha = 1f // 清除透明度
            cbSelect.isChecked = item.isCheck
            cbSelect.onClick {
                onItemCbListener?.invoke(it, position, cbSelect)
            }
            // Only a null companyName hides the line; an empty string stays visible with blank
            // text.
            item.companyName?.let {
                tvDes.text = it
                tvDes.visibility = View.VISIBLE
                tvDes.setTextColor(0xFFB1B8C5.toInt())
            } ?: run {
                tvDes.visibility = View.GONE
            }

            // 头像加载
            val userName = item.nickname ?: ""
            img.loadUserAvatar(item.headImg, userName)

            img.alpha = 1f // 清除透明度
        }
    }
}
