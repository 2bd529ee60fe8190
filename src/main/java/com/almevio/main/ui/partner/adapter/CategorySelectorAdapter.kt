/*
 * Drives a single-list picker that shows either CategoryItem values or SubCategoryItem values,
 * never both at once. Each setter clears the other list and sets isSubCategoryMode, which
 * onBindViewHolder and getItemCount read to choose which list to use. A tap on an unselected row
 * moves the highlight through setSelectedPosition, then passes the item to onCategoryClick as Any,
 * so the caller must check which type it received.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.almevio.common.model.CategoryItem
import com.almevio.common.model.SubCategoryItem
import com.almevio.main.R

class CategorySelectorAdapter(
    private val onCategoryClick: (Any) -> Unit
) : RecyclerView.Adapter<CategorySelectorAdapter.ViewHolder>() {
    
    private val categories = mutableListOf<CategoryItem>()
    private val subCategories = mutableListOf<SubCategoryItem>()
    private var isSubCategoryMode = false
    /**
     * -1 means no row is highlighted, since no bound position equals it.
     */
    private var selectedPosition = -1  // 默认不选中任何选项
    
    /**
     * Unlike setSubCategoryData, this leaves selectedPosition as it is, so an earlier index stays
     * highlighted if it still exists in the new list.
     */
    fun setData(list: List<CategoryItem>) {
        isSubCategoryMode = false
        categories.clear()
        categories.addAll(list)
        subCategories.clear()
        notifyDataSetChanged()
    }
    
    fun setSubCategoryData(list: List<SubCategoryItem>) {
        isSubCategoryMode = true
        subCategories.clear()
        subCategories.addAll(list)
        categories.clear()
        selectedPosition = -1  // 切换模式时重置选择
        notifyDataSetChanged()
    }
    
    /**
     * Notifies both the old and the new row, so only those two rebind to update isSelected; for
     * example, moving from 2 to 5 rebinds rows 2 and 5.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_selector, parent, false)
        return ViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isSubCategoryMode) {
            // 二级分类模式
            val item = subCategories[position]
            holder.tvCategoryName.text = item.subValue ?: ""
            // 选择状态与背景一致
            holder.tvCategoryName.isSelected = position == selectedPosition
            
            // The listener captures the position and item at bind time. Tapping the row that is
            // already selected does nothing, so repeat taps never call onCategoryClick again.
            holder.itemView.setOnClickListener {
                if (selectedPosition != position) {
                    setSelectedPosition(position)
                    onCategoryClick(item)
                }
            }
        } else {
            // 一级分类模式
        val item = categories[position]
        holder.tvCategoryName.text = item.value ?: ""
        // 选择状态与背景一致
            holder.tvCategoryName.isSelected = position == selectedPosition
        
        holder.itemView.setOnClickListener {
                if (selectedPosition != position) {
            setSelectedPosition(position)
            onCategoryClick(item)
                }
            }
        }
    }
    
    /**
     * The count follows the active mode, so it always matches the list that onBindViewHolder
     * indexes.
     */
    override fun getItemCount(): Int = if (isSubCategoryMode) subCategories.size else categories.size
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCategoryName: TextView = itemView.findViewById(R.id.tvCategoryName)
    }
}
