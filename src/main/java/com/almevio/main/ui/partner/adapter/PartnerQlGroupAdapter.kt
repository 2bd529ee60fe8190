/*
 * Shows partners as collapsible groups in one RecyclerView, with a header row for each group
 * followed by its PartnerInfo rows while it is expanded. setData fills groupDataList, and
 * refreshDisplayList flattens it into displayList, which getItemCount, getItemViewType and
 * onBindViewHolder all index. Tapping a header flips that group's isExpanded flag and rebuilds the
 * flat list. Tapping a row flips the partner's isCheck flag in place and reports the displayList
 * position through onItemCheckChanged. getCheckedItems reads the flags back from the groups, so
 * checked rows in collapsed groups are still returned.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.ItemPartnerQlHeaderBinding
import com.almevio.main.databinding.ItemSearchPartnerItemBinding
import com.almevio.main.ext.loadUserAvatar

/**
 * @description:分组适配器
 * 处理：分组标题、分组内容、选中事件
 */
class PartnerQlGroupAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemViewType returns only TYPE_HEADER or TYPE_FRIEND_ITEM, and onCreateViewHolder
     * inflates the same row layout for both item codes.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_FRIEND_ITEM = 1
        private const val TYPE_TEAM_ITEM = 2
    }

    // 数据模型
    data class GroupData(
        val groupType: String,
        val groupTitle: String,
        var isExpanded: Boolean = true,
        val items: MutableList<Any>
    )

    /**
     * groupDataList holds the groups themselves. displayList is derived from it, so any change to
     * the groups or to isExpanded must be followed by refreshDisplayList, or positions will point
     * at the wrong entries.
     */
    private val groupDataList = mutableListOf<GroupData>()
    /**
     * Holds GroupData headers mixed with PartnerInfo rows. getItemViewType throws for any other
     * type, so group items must be PartnerInfo.
     */
    private val displayList = mutableListOf<Any>()

    // 回调
    var onItemCheckChanged: ((position: Int, isChecked: Boolean) -> Unit)? = null

    /**
     * Without the renamed JVM name, this function would clash on the JVM with the setter generated
     * for the onItemCheckChanged property, since both would take the same Function2 argument.
     */
    @JvmName("setOnItemCheckChangedValue")
    fun setOnItemCheckChanged(listener: (position: Int, isChecked: Boolean) -> Unit) { onItemCheckChanged = listener }

    // 展示分组
    fun setData(friendList: List<PartnerInfo>?, teamList: List<PartnerInfo>?, hideTeamGroup: Boolean = false) {
        // Every call rebuilds the groups, so each group starts expanded again. The lists are
        // copied, but the PartnerInfo objects are shared, so isCheck toggles also change the
        // caller's objects.
        groupDataList.clear()
        // 企业同事 放在前面
        if (!hideTeamGroup) {
            // Unless hidden, the team group comes first. For example, 2 team and 3 friend partners
            // give a displayList of 7 entries: a header, 2 rows, a header, then 3 rows.
            groupDataList.add(
                GroupData(
                    "team",
                    context.getString(R.string.partner_my_enterprise),
                    true,
                    teamList?.toMutableList() ?: mutableListOf()
                )
            )
        }
        // 常用伙伴 放在后面
        groupDataList.add(
            GroupData(
                "friend",
                context.getString(R.string.partner_my),
                true,
                friendList?.toMutableList() ?: mutableListOf()
            )
        )

        refreshDisplayList()
    }

    private fun refreshDisplayList() {
        displayList.clear()
        // A collapsed group contributes only its header. In the example above, collapsing the team
        // group leaves 5 entries.
        groupDataList.forEach { group ->
            displayList.add(group)
            if (group.isExpanded) {
                displayList.addAll(group.items)
            }
        }
        // A full refresh is used because expanding or collapsing changes how many rows follow each
        // header.
        notifyDataSetChanged()
    }

    inner class HeaderViewHolder(private val binding: ItemPartnerQlHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(group: GroupData) {
            binding.tvGroupTitle.text = group.groupTitle
            binding.ivExpandIcon.setImageResource(
                if (group.isExpanded) R.drawable.icon_expand else R.drawable.icon_fold
            )
            // The listener captures this GroupData object, so the click toggles that exact group
            // wherever it now sits in the list.
            binding.headerLayout.onClick {
                toggleGroupExpand(group)
            }
        }
    }

    /**
     * @description:同事或伙伴item
     * 1.同事或伙伴类型
     * 2.同事或伙伴选中事件
     */
    inner class ItemViewHolder(private val binding: ItemSearchPartnerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Any item that is not PartnerInfo is left unbound, and the holder keeps its recycled
         * content.
         */
        fun bind(item: Any, position: Int, totalSize: Int) {
            when (item) {
                // 伙伴
                is PartnerInfo -> bindPartnerItem(item, position, totalSize)
            }
        }

        // 绑定伙伴
        private fun bindPartnerItem(partner: PartnerInfo, position: Int, totalSize: Int) {
            // aliasName takes precedence over nickname here, while the avatar name below uses the
            // opposite order. Empty strings are skipped just as null is.
            binding.name.text = when {
                !partner.aliasName.isNullOrEmpty() -> partner.aliasName
                !partner.nickname.isNullOrEmpty() -> partner.nickname
                else -> ""
            }

            binding.position.text = partner.position ?: ""
            binding.position.visibility =
                if (partner.position.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // 优先使用部门名称 没有则使用公司名称
            val department = partner.departName.takeIf { !it.isNullOrEmpty() } ?: partner.companyName.takeIf { !it.isNullOrEmpty() } ?: ""
            binding.companyName.text = department
            binding.companyName.visibility = if (department.isEmpty()) View.GONE else View.VISIBLE

            // 头像
            val userName = partner.nickname.takeIf { !it.isNullOrEmpty() } ?: partner.aliasName.takeIf { !it.isNullOrEmpty() } ?: ""
            binding.partnerHead.loadUserAvatar(partner.headImg, userName)

            // 选择框
            binding.cbSelect.visibility = View.VISIBLE
            // These states are reset on every bind because recycled holders may carry values from
            // an earlier row.
            binding.cbSelect.isEnabled = true
            binding.cbSelect.isChecked = partner.isCheck
            binding.cbSelect.alpha = 1f
            binding.root.alpha = 1f

            // The position is the displayList index captured at bind time, not an index within the
            // group. After a notifyDataSetChanged the row is rebound, so it stays current.
            binding.root.onClick {
                partner.isCheck = !partner.isCheck
                binding.cbSelect.isChecked = partner.isCheck
                onItemCheckChanged?.invoke(position, partner.isCheck)
            }

            // The checkbox has already toggled itself by the time this runs, so its state is
            // copied into the model rather than inverted.
            binding.cbSelect.setOnClickListener {
                partner.isCheck = binding.cbSelect.isChecked
                onItemCheckChanged?.invoke(position, binding.cbSelect.isChecked)
            }

            // 设置分隔线可见性：不是组内最后一项才显示分隔线
            binding.contentZw.visibility =
                if (isLastItemInGroup(position, totalSize)) View.GONE else View.VISIBLE
        }

        // 判断是否为组内最后一项
        private fun isLastItemInGroup(position: Int, totalSize: Int): Boolean {
            // 如果是列表的最后一项，则不显示分隔线
            if (position >= totalSize - 1) return true
            // 检查下一项是否是分组标题，如果是则说明当前是组内最后一项
            return displayList.getOrNull(position + 1) is GroupData
        }
    }

    /**
     * The flag is stored on the shared GroupData, so it survives until setData replaces the
     * groups.
     */
    private fun toggleGroupExpand(group: GroupData) {
        group.isExpanded = !group.isExpanded
        refreshDisplayList()
    }

    /**
     * Walks groupDataList instead of displayList, so items in collapsed groups are included.
     * Results come in group order: team first, then friend.
     */
    fun getCheckedItems(): List<Any> {
        val selected = mutableListOf<Any>()
        groupDataList.forEach { group ->
            group.items.forEach { item ->
                when (item) {
                    is PartnerInfo -> {
                        if (item.isCheck) {
                            selected.add(item)
                        }
                    }
                }
            }
        }
        return selected
    }

    /**
     * Rebuilds the full selection list on every call.
     */
    fun getCheckedCount(): Int = getCheckedItems().size

    override fun getItemViewType(position: Int): Int {
        return when (displayList[position]) {
            is GroupData -> TYPE_HEADER
            is PartnerInfo -> TYPE_FRIEND_ITEM
            else -> throw IllegalArgumentException("Unknown item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val binding = ItemPartnerQlHeaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                HeaderViewHolder(binding)
            }

            // Both item codes produce the same ItemViewHolder.
            TYPE_FRIEND_ITEM, TYPE_TEAM_ITEM -> {
                val binding = ItemSearchPartnerItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ItemViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // The cast matches because a HeaderViewHolder is only created for positions whose
                // entry is GroupData.
                val group = displayList[position] as GroupData
                holder.bind(group)
            }

            is ItemViewHolder -> {
                val item = displayList[position]
                // The total size lets the holder hide the divider on the last row of the whole
                // list.
                holder.bind(item, position, displayList.size)
            }
        }
    }

    override fun getItemCount(): Int = displayList.size
}
