/*
 * Shows search results for either contacts or group conversations in one RecyclerView,
 * highlighting the search keyword in the displayed text. Each update call replaces the whole list
 * and the keyword, then rebinds every row. onBindViewHolder picks a partner or group binder by
 * each item's runtime type. Both binders fill the same row layout and send clicks to the matching
 * constructor callback.
 */
package com.almevio.main.ui.partner.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PartnerInfo
import com.almevio.main.databinding.ItemSearchPartnerItemBinding
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.room.model.ConversationInfo

// 支持同时处理联系人和群组
class SearchPartnerMoreAdapter(
    private val onPartnerClick: (PartnerInfo) -> Unit,
    private val onTeamClick: (PartnerInfo) -> Unit,
    private val onGroupClick: (ConversationInfo) -> Unit
) : RecyclerView.Adapter<SearchPartnerMoreAdapter.ViewHolder>() {

    /**
     * Holds PartnerInfo or ConversationInfo instances; onBindViewHolder binds only those two
     * types.
     */
    private val items = mutableListOf<Any>() // ✅ 支持多类型
    private var searchKeyword: String = ""

    /**
     * Replaces the list instead of appending, so results from an earlier search or another item
     * type never linger. The keyword is stored before the rebind so highlighting uses the new
     * term.
     */
    fun updateData(partners: List<PartnerInfo>, keyword: String) {
        searchKeyword = keyword
        items.clear()
        items.addAll(partners)
        notifyDataSetChanged()
    }

    fun updateTeamData(teams: List<PartnerInfo>, keyword: String) {
        searchKeyword = keyword
        items.clear()
        items.addAll(teams)
        notifyDataSetChanged()
    }

    // 更新群组
    fun updateGroupData(groups: List<ConversationInfo>, keyword: String) {
        searchKeyword = keyword
        items.clear()
        items.addAll(groups)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSearchPartnerItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PartnerInfo -> bindPartnerItem(holder, item, position)
            is ConversationInfo -> bindGroupItem(holder, item, position)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every view property is set on each bind because holders are recycled between partner and
     * group rows.
     */
    private fun bindPartnerItem(holder: ViewHolder, partner: PartnerInfo, position: Int) {
        // 显示名称，支持高亮
        holder.binding.name.text = getHighlightedText(
            partner.nickname?.takeIf { it.isNotEmpty() } ?: "",
            searchKeyword
        )
        holder.binding.cbSelect.visibility = View.GONE

        // 1. 显示职位信息
        partner.position?.takeIf { it.isNotEmpty() }?.let {
            holder.binding.position.text = getHighlightedText(it, searchKeyword)
            holder.binding.position.visibility = View.VISIBLE
        } ?: run {
            holder.binding.position.visibility = View.GONE
        }

        // 2. 显示部门/公司信息
        val departmentInfo = partner.departName?.takeIf { it.isNotEmpty() }
            ?: partner.companyName?.takeIf { it.isNotEmpty() }
            ?: ""
        // Department is preferred over company. With neither, the line shows empty text instead of
        // being hidden, unlike the position line.
        holder.binding.companyName.text = getHighlightedText(departmentInfo, searchKeyword)

        // The title above uses only nickname, but the name passed to the avatar loader falls back
        // to aliasName.
        val userName = partner.nickname?.takeIf { it.isNotEmpty() }
            ?: partner.aliasName?.takeIf { it.isNotEmpty() }
            ?: ""
        holder.binding.partnerHead.loadUserAvatar(partner.headImg?.takeIf { it.isNotEmpty() }, userName)
        // Hides the divider only on the last row: with 3 items, position 2 hides it. This stays
        // correct after updates because every update calls notifyDataSetChanged.
        holder.binding.contentZw.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onPartnerClick(partner) }
    }

    private fun bindGroupItem(holder: ViewHolder, group: ConversationInfo, position: Int) {
        holder.binding.name.text = getHighlightedText(group.name?.takeIf { it.isNotEmpty() } ?: "", searchKeyword)
        holder.binding.cbSelect.visibility = View.GONE
        holder.binding.position.visibility = View.GONE
        // Groups reuse the company line to show the last message preview, highlighted like the
        // other fields.
        holder.binding.companyName.text = getHighlightedText(group.lastMessage?.takeIf { it.isNotEmpty() } ?: "", searchKeyword)
        val userName = group.name?.takeIf { it.isNotEmpty() } ?: ""
        holder.binding.partnerHead.loadGroupAvatar(group.avatar?.takeIf { it.isNotEmpty() }, userName)
        holder.binding.contentZw.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onGroupClick(group) }
    }

    /**
     * 高亮搜索关键词
     */
    private fun getHighlightedText(text: String, keyword: String): SpannableString {
        val spannable = SpannableString(text)
        // An empty keyword or empty text returns the plain string with no spans.
        if (keyword.isEmpty() || text.isEmpty()) return spannable

        // Matching ignores case and resumes at the end of each hit, so matches never overlap.
        // "Banana" with "an" colours 1–3 and 3–5, while "aaa" with "aa" colours only the first two
        // characters.
        var start = text.indexOf(keyword, 0, ignoreCase = true)

        while (start >= 0) {
            val end = start + keyword.length
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#5179FF")), // 高亮颜色
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            start = text.indexOf(keyword, end, ignoreCase = true)
        }

        return spannable
    }

    class ViewHolder(val binding: ItemSearchPartnerItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
