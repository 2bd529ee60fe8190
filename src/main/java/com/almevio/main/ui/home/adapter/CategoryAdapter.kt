/*
 * Shows category names in a list, drawing the entry at selectedPosition in a dark color and all
 * others in grey, and reports taps through onCategoryClick. setData replaces the whole list, and
 * setSelectedPosition moves the highlight by refreshing only the old and new rows. A tap in the
 * view holder first moves the highlight and then calls the callback. Taps on the row that is
 * already selected are ignored.
 */
package com.almevio.main.ui.home.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.CategoryItem
import com.almevio.main.databinding.ItemCategoryBinding

class CategoryAdapter(
    private val onCategoryClick: (CategoryItem) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val categories: MutableList<CategoryItem> = mutableListOf()
    /**
     * Starts at 0, so the first row is highlighted before any tap; setData does not reset it, so
     * if it is past the end of a new list, no row is drawn as selected.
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
        // Only the two affected rows are rebound. For example, selecting 3 while 1 is selected
        // rebinds rows 1 and 3, and row 1 turns grey while row 3 turns dark.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        // Selection is compared by position, not by category, so it stays on the same index when
        // setData swaps the list.
        val isSelected = position == selectedPosition
        holder.bind(category, isSelected)
    }

    override fun getItemCount(): Int = categories.size

    inner class CategoryViewHolder(private val binding: ItemCategoryBinding) :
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
                // The position is read when the tap happens, not captured at bind time.
                // NO_POSITION means the holder is not currently bound to a row.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION && pos != selectedPosition) {
                    setSelectedPosition(pos)
                    // The category passed is the one captured when this holder was last bound.
                    onCategoryClick(category)
                }
            }
        }
    }
}
