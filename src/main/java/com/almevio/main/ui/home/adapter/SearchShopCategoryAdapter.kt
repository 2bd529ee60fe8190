/*
 * Lists shop search categories by name, using the same selection scheme as CategoryAdapter but
 * inflating ItemSearchShopCategoryBinding. The entry at selectedPosition is drawn dark and the
 * others grey. setData replaces the list without touching the selection, and setSelectedPosition
 * refreshes only the previously and newly selected rows. A tap moves the highlight and then
 * reports the tapped category through onCategoryClick, unless that row is already selected.
 */
package com.almevio.main.ui.home.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.CategoryItem
import com.almevio.main.databinding.ItemSearchShopCategoryBinding

class SearchShopCategoryAdapter(
    private val onCategoryClick: (CategoryItem) -> Unit
) : RecyclerView.Adapter<SearchShopCategoryAdapter.CategoryViewHolder>() {

    private val categories: MutableList<CategoryItem> = mutableListOf()
    /**
     * Defaults to 0, so the first category is highlighted until another is tapped or set.
     */
    private var selectedPosition: Int = 0

    fun setData(data: List<CategoryItem>) {
        categories.clear()
        categories.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Rebinds only the two rows whose color changes; when both positions are equal the same
        // row is simply refreshed twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemSearchShopCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        // Selection is stored as an index, so after setData the highlight stays on the same
        // position, whatever category is now there.
        val isSelected = position == selectedPosition
        holder.bind(category, isSelected)
    }

    override fun getItemCount(): Int = categories.size

    inner class CategoryViewHolder(private val binding: ItemSearchShopCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(category: CategoryItem, isSelected: Boolean) {
            binding.tvCategoryName.text = category.keyName

            // 选中状态
            if (isSelected) {
                binding.tvCategoryName.setTextColor(Color.parseColor("#0A0D08"))
            } else {
                binding.tvCategoryName.setTextColor(Color.parseColor("#84868B"))
            }

            // 点击事件
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                // Reads the current position at tap time; taps on a detached holder or on the
                // already selected row neither change the highlight nor call the callback.
                if (pos != RecyclerView.NO_POSITION && pos != selectedPosition) {
                    setSelectedPosition(pos)
                    // Called after the highlight has moved, with the category captured at bind
                    // time.
                    onCategoryClick(category)
                }
            }
        }
    }
}
