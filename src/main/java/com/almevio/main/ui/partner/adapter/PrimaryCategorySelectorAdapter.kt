/*
 * Shows a list of first-level categories with one highlighted row. setData replaces the list, and
 * onBindViewHolder highlights the row whose index equals selectedPosition. A tap on a different
 * row moves the highlight through setSelectedPosition before onItemClick reports the tapped item
 * and index.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.almevio.common.model.CategoryItem
import com.almevio.main.R

/**
 * 一级分类选择适配器
 */
class PrimaryCategorySelectorAdapter(
    private val onItemClick: (CategoryItem, Int) -> Unit
) : RecyclerView.Adapter<PrimaryCategorySelectorAdapter.ViewHolder>() {

    private val categories = mutableListOf<CategoryItem>()
    /**
     * Starts at 0, so the first item is highlighted as soon as data arrives; setData leaves it
     * unchanged, so after a data swap the same index stays selected.
     */
    private var selectedPosition: Int = 0

    fun setData(list: List<CategoryItem>) {
        categories.clear()
        categories.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the old and new rows are redrawn, not the whole list; for example, moving from 2 to 5
     * rebinds rows 2 and 5.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_primary_category_selector, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = categories[position]
        // A null value is shown as an empty label so that a recycled view does not keep its
        // previous text.
        holder.tvCategoryName.text = item.value ?: ""
        holder.itemView.isSelected = position == selectedPosition
        // The row and its label both take the selected state, so selector drawables on either one
        // can react.
        holder.tvCategoryName.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            // Tapping the row that is already selected does nothing, so onItemClick fires only
            // when the selection changes.
            if (selectedPosition != position) {
                // 先更新选中位置并刷新显示
                setSelectedPosition(position)
                // 然后调用回调
                onItemClick(item, position)
            }
        }
    }

    override fun getItemCount(): Int = categories.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCategoryName: TextView = itemView.findViewById(R.id.tvCategoryName)
    }
}
