/*
 * Renders a two-level region picker as one flat RecyclerView list in which each parent row is
 * followed by its sub-rows while it is expanded. Expansion state is kept by index into regions,
 * and every toggle rebuilds flattenedList and refreshes the whole list. Selection is not stored
 * here: taps report key, value, an isParent flag and the parent key through onItemClick, and
 * checkbox states are read back from selectedKeys. One lastClickTime shared by all rows debounces
 * every tap in the list.
 */
package com.almevio.main.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.BusinessRegionCategory
import com.almevio.common.model.BusinessRegionSubCategory
import com.almevio.main.R

/**
 * 业务地区适配器
 */
class BusinessRegionAdapter(
    private val regions: List<BusinessRegionCategory>,
    private val selectedKeys: Set<String>,
    private val selectedValues: Set<String>,
    private val onItemClick: (String, String, Boolean, String?) -> Unit // key, value, isParent, parentKey
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_PARENT = 0
        private const val VIEW_TYPE_CHILD = 1
    }

    // 记录展开状态的父级位置
    private val expandedPositions = mutableSetOf<Int>()
    /**
     * Shared by all holders, so this is one debounce window for the whole list: after an accepted
     * tap at t=1000 ms, a tap on any row at 1300 is dropped and one at 1500 is accepted, because
     * 500 is not less than CLICK_INTERVAL.
     */
    private var lastClickTime = 0L
    private val CLICK_INTERVAL = 500L

    // 展平后的列表项
    private var flattenedList = mutableListOf<RegionItem>()

    init {
        // Builds the initial rows; with nothing expanded yet, the list holds only the parents.
        updateFlattenedList()
    }

    private fun updateFlattenedList() {
        flattenedList.clear()
        // Keying on originalIndex rather than adapter position keeps expansion stable while child
        // rows are inserted and removed above a parent.
        regions.forEachIndexed { originalIndex, region ->
            flattenedList.add(RegionItem.Parent(region, originalIndex))
            // Only parents that are both expanded and have sub-categories get child rows, so a
            // Child item always has a non-empty sibling list.
            if (expandedPositions.contains(originalIndex) && !region.subCategories.isNullOrEmpty()) {
                region.subCategories?.forEach { subRegion ->
                    flattenedList.add(RegionItem.Child(subRegion, region.key))
                }
            }
        }
    }

    // 列表项类型
    sealed class RegionItem {
        data class Parent(val region: BusinessRegionCategory, val originalIndex: Int) : RegionItem()
        data class Child(val subRegion: BusinessRegionSubCategory, val parentKey: String) : RegionItem()
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed class, so a new RegionItem subtype will not
        // compile until it is mapped here.
        return when (flattenedList[position]) {
            is RegionItem.Parent -> VIEW_TYPE_PARENT
            is RegionItem.Child -> VIEW_TYPE_CHILD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_PARENT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_region_parent, parent, false)
                ParentViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_region_child, parent, false)
                ChildViewHolder(view)
            }
        }
    }

    /**
     * The casts hold only while the view types chosen in getItemViewType match the holders created
     * in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = flattenedList[position]) {
            is RegionItem.Parent -> (holder as ParentViewHolder).bind(item)
            is RegionItem.Child -> (holder as ChildViewHolder).bind(item)
        }
    }

    override fun getItemCount(): Int = flattenedList.size

    /**
     * 父级地区ViewHolder
     */
    inner class ParentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tv_region_name)
        private val ivExpand: ImageView = view.findViewById(R.id.iv_expand)
        private val cbRegion: CheckBox = view.findViewById(R.id.cb_region)

        fun bind(parentItem: RegionItem.Parent) {
            val region = parentItem.region
            tvName.text = region.value

            // A parent either expands or is selectable itself, never both: the arrow and the
            // checkbox are mutually exclusive.
            val hasChildren = !region.subCategories.isNullOrEmpty()

            if (hasChildren) {
                // 有下级显示展开按钮
                ivExpand.visibility = View.VISIBLE
                cbRegion.visibility = View.GONE
                // A 90-degree rotation marks an expanded parent, and 0 marks a collapsed one.
                ivExpand.rotation = if (expandedPositions.contains(parentItem.originalIndex)) 90f else 0f
            } else {
                // 没有下级显示复选框
                ivExpand.visibility = View.GONE
                cbRegion.visibility = View.VISIBLE
                cbRegion.isChecked = selectedKeys.contains(region.key)
            }

            // 点击展开/选中
            itemView.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < CLICK_INTERVAL) {
                    return@setOnClickListener
                }
                lastClickTime = currentTime

                if (hasChildren) {
                    if (expandedPositions.contains(parentItem.originalIndex)) {
                        expandedPositions.remove(parentItem.originalIndex)
                    } else {
                        expandedPositions.add(parentItem.originalIndex)
                    }
                    updateFlattenedList()
                    // Rebuilding the list followed by a full refresh avoids computing the range of
                    // child rows that was inserted or removed.
                    notifyDataSetChanged()
                } else {
                    // Leaf parents report themselves with isParent true and no parent key.
                    onItemClick(region.key, region.value, true, null)
                }
            }

            // 复选框点击
            cbRegion.setOnClickListener {
                // A CheckBox toggles its own checked state before this listener runs, so on every
                // early exit the visual state must be reset from selectedKeys.
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < CLICK_INTERVAL) {
                    // 在防抖时间内，恢复复选框原来的选中状态
                    cbRegion.isChecked = selectedKeys.contains(region.key)
                    return@setOnClickListener
                }
                lastClickTime = currentTime
                
                val wasSelected = selectedKeys.contains(region.key)
                // The adapter holds a read-only reference, so the before/after comparison sees a
                // change only if the caller mutates that same set inside onItemClick.
                onItemClick(region.key, region.value, true, null)
                
                // 如果选中状态没有改变，恢复复选框状态
                val isSelectedAfter = selectedKeys.contains(region.key)
                if (wasSelected == isSelectedAfter) {
                    // When the set is unchanged, the self-toggle made by the CheckBox is undone.
                    cbRegion.isChecked = wasSelected
                }
            }
        }
    }

    /**
     * 子级省份ViewHolder - 省份级别
     */
    inner class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tv_province_name)
        private val cbProvince: CheckBox = view.findViewById(R.id.cb_province)

        fun bind(childItem: RegionItem.Child) {
            val subRegion = childItem.subRegion
            val parentKey = childItem.parentKey

            tvName.text = subRegion.subValue

            // 查找父级的第一个省份key来判断当前选中的是哪个
            val parentRegion = regions.find { it.key == parentKey }
            // Child rows exist only for non-empty sub-lists, so this key is non-null here; the
            // first sub-category acts as a whole-parent choice.
            val selectedProvinceKey = parentRegion?.subCategories?.firstOrNull()?.subKey
            val isFirstProvince = selectedProvinceKey == subRegion.subKey
            
            // 检查上级的第一个省份是否已选中
            val isFirstProvinceSelected = selectedProvinceKey in selectedKeys
            
            // 设置复选框状态
            // 上级的第一个省份被选中或本省份已选中时显示勾选
            val shouldBeChecked = isFirstProvinceSelected || selectedKeys.contains(subRegion.subKey)
            // Example with subKeys [A, B, C]: when selectedKeys is {A}, all three show checked;
            // when it is {B}, only B does.
            cbProvince.isChecked = shouldBeChecked
            
            // 禁用逻辑：如果这个上级的第一个省份被选中，其他省份禁用
            val shouldBeDisabled = isFirstProvinceSelected && !isFirstProvince
            
            // With {A} selected, B and C are greyed out while A stays enabled, so A can still be
            // toggled off.
            itemView.isEnabled = !shouldBeDisabled
            cbProvince.isEnabled = !shouldBeDisabled

            itemView.setOnClickListener {
                // The flag is captured at bind time, so it stays fixed until this row is rebound.
                if (!shouldBeDisabled) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime < CLICK_INTERVAL) {
                        return@setOnClickListener
                    }
                    lastClickTime = currentTime
                    // The adapter issues no notify after a selection, so sibling rows show the new
                    // checked and disabled state only when they are next rebound.
                    onItemClick(subRegion.subKey, subRegion.subValue, false, parentKey)
                }
            }

            cbProvince.setOnClickListener {
                if (!shouldBeDisabled) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime < CLICK_INTERVAL) {
                        // 在防抖时间内，恢复复选框原来的选中状态
                        cbProvince.isChecked = isFirstProvinceSelected || selectedKeys.contains(subRegion.subKey)
                        return@setOnClickListener
                    }
                    lastClickTime = currentTime
                    
                    val wasSelected = selectedKeys.contains(subRegion.subKey)
                    onItemClick(subRegion.subKey, subRegion.subValue, false, parentKey)
                    
                    // 选中状态没有改变时恢复复选框状态
                    // 上级的第一个省份被选中时保持勾选
                    val isSelectedAfter = selectedKeys.contains(subRegion.subKey)
                    if (wasSelected == isSelectedAfter) {
                        // If the first sibling is selected, the box stays checked even when this
                        // key itself is unselected.
                        cbProvince.isChecked = isFirstProvinceSelected || wasSelected
                    }
                }
            }
        }
    }
}
