/*
 * Shows CategoryItem names as RecyclerView rows and tracks one selected index, which is drawn with
 * a text color and an indicator view. setData replaces the list and resets the selection to 0.
 * setSelectedPosition, which a row click also reaches, changes the index and repaints only the
 * holders currently attached to the window; the attach and detach callbacks keep those holders in
 * boundViewHolders. Each holder remembers the position it was last bound to and compares it with
 * the adapter's selectedPosition, so updateSelectedState does nothing until bind has run. On a
 * click on a new row, the selection is updated first and then the item goes to onCategoryClick.
 */
package com.almevio.main.ui.home.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.CategoryItem
import com.almevio.main.databinding.ItemShopCategoryBinding

/**
 * 商圈详情分类列表适配器
 * 
 * 用于展示商圈详情页的分类列表，支持：
 * - 分类选择（使用位置作为稳定 ID）
 * - 选中状态每次都重新绑定，确保状态正确
 */
class ShopCategoryAdapter(
    private val onCategoryClick: (CategoryItem) -> Unit
) : RecyclerView.Adapter<ShopCategoryAdapter.CategoryViewHolder>() {
    
    companion object {
        private const val TAG = "ShopCategoryAdapter"
    }
    
    /**
     * 当前选中项的位置
     */
    private var selectedPosition = 0
    
    /**
     * 分类列表数据
     */
    private val categories = mutableListOf<CategoryItem>()

    /**
     * 当前仍附着在 RecyclerView 上的 ViewHolder。
     *
     * 分类切换时只需要刷新可见项的选中态，避免对整个列表做 notifyDataSetChanged。
     */
    private val boundViewHolders = linkedSetOf<CategoryViewHolder>()
    
    /**
     * Stable IDs are the row positions returned by getItemId, so a given index keeps the same ID
     * across notifyDataSetChanged.
     */
    init {
        // 设置有稳定 ID
        setHasStableIds(true)
    }
    
    /**
     * 设置数据并更新 UI
     * 
     * 选中位置会被重置为 0
     * 
     * @param data 新的分类数据列表
     */
    fun setData(data: List<CategoryItem>) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // don't reach the rows. An empty list leaves selectedPosition at 0 with no row to mark.
        categories.clear()
        categories.addAll(data)
        // 重置选中位置为 0
        selectedPosition = 0
        // 数据更新后刷新列表
        notifyDataSetChanged()
    }
    
    /**
     * 设置选中项位置
     * 
     * 只更新选中态相关的视图，不再触发整列表重新绑定
     * 
     * @param position 要选中的项位置
     */
    fun setSelectedPosition(position: Int) {
        // 只有当 position 真正改变时才更新，避免不必要的刷新
        if (position != selectedPosition && position >= 0 && position < categories.size) {
            // This runs only when the position differs from the current one and lies in 0 until
            // categories.size. For example, with 5 items a call with 5 or -1 is ignored and the
            // old selection stays.
            val oldPosition = selectedPosition
            selectedPosition = position
            Log.d(TAG, "setSelectedPosition: old=$oldPosition, new=$selectedPosition")
            
            // Every attached holder is repainted, not only the old and new rows. Each one compares
            // its own currentPosition with the new selectedPosition, so moving from 1 to 3 turns
            // row 1 off and row 3 on without any rebind.
            boundViewHolders.forEach { holder ->
                holder.updateSelectedState()
            }
        }
    }
    
    /**
     * 获取当前选中项位置
     * 
     * @return 当前选中项的位置
     */
    fun getSelectedPosition(): Int = selectedPosition
    
    /**
     * 创建 ViewHolder
     * 
     * @param parent 父 ViewGroup
     * @param viewType 视图类型
     * @return ViewHolder 实例
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemShopCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }
    
    /**
     * 绑定 ViewHolder 数据，每次都重新绑定
     * 
     * @param holder ViewHolder 实例
     * @param position 项位置
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // 每次都重新绑定，确保选中状态正确
        holder.bind(categories[position], position)
    }
    
    override fun onViewAttachedToWindow(holder: CategoryViewHolder) {
        super.onViewAttachedToWindow(holder)
        // A holder is registered on attach and repainted at once, because the selection may have
        // changed while it was detached and reattaching does not always trigger a bind.
        boundViewHolders.add(holder)
        holder.updateSelectedState()
    }

    override fun onViewDetachedFromWindow(holder: CategoryViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Detached holders are dropped so that setSelectedPosition only touches rows that are on
        // screen.
        boundViewHolders.remove(holder)
    }

    /**
     * 获取项数量
     * 
     * @return 列表项数量
     */
    override fun getItemCount(): Int = categories.size
    
    /**
     * 获取稳定 ID
     * 
     * @param position 项位置
     * @return 项的稳定 ID（使用位置作为 ID）
     */
    override fun getItemId(position: Int): Long = position.toLong()
    
    /**
     * 分类项 ViewHolder
     * 
     * 展示单个分类信息：
     * - 分类名称
     * - 选中指示器
     * - 选中文字颜色
     */
    inner class CategoryViewHolder(
        private val binding: ItemShopCategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * 当前绑定的分类项
         */
        private var currentCategory: CategoryItem? = null
        
        /**
         * 当前绑定的位置
         */
        private var currentPosition: Int = -1
        
        /**
         * 绑定数据到 UI
         * 
         * @param category 分类数据
         * @param position 列表位置
         */
        fun bind(category: CategoryItem, position: Int) {
            // updateSelectedState compares this stored position, so it must be set before that
            // call below.
            currentPosition = position
            currentCategory = category
            
            // 设置分类名称
            binding.tvCategoryName.text = category.keyName
            
            // 更新选中状态
            updateSelectedState()
            
            // 设置点击事件
            binding.root.setOnClickListener {
                // The position is read at click time rather than taken from bind, so it follows
                // the row's current adapter position. NO_POSITION is ignored, and so is a click on
                // the row that is already selected.
                val clickPos = bindingAdapterPosition
                // 点击已选中项不做任何处理
                if (clickPos != RecyclerView.NO_POSITION && clickPos != selectedPosition) {
                    // 只刷新已附着项的选中态，不重新绑定整行
                    setSelectedPosition(clickPos)
                    // The callback gets the item from the last bind after the selection has
                    // changed, so a listener that calls getSelectedPosition sees the new index.
                    currentCategory?.let { category ->
                        onCategoryClick(category)
                    }
                }
            }
        }
        
        /**
         * 更新选中状态
         * 
         * 更新 UI 显示，根据当前选中位置设置选中状态。
         */
        fun updateSelectedState() {
            val pos = currentPosition
            // A holder that has never been bound keeps -1 and is left unchanged.
            if (pos < 0) return
            
            val isSelected = pos == selectedPosition
            
            binding.tvCategoryName.setTextColor(
                if (isSelected) Color.parseColor("#0A0D08") else Color.parseColor("#84868B")
            )
            // INVISIBLE rather than GONE keeps the indicator's space, so the row's size stays the
            // same when the selection moves.
            binding.categoryZw.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            
            // 添加日志跟踪选中状态更新
            Log.d(TAG, "updateSelectedState: pos=$pos, selectedPos=$selectedPosition, isSelected=$isSelected, indicator=${if (isSelected) "VISIBLE" else "INVISIBLE"}")
        }
    }
}
