/*
 * Backs a RecyclerView list of search results whose rows are either PartnerInfo or User entries,
 * both drawn with the same item layout. Callers replace the whole list through updateData or
 * updateDataWithUsers, which also store the search keyword. onBindViewHolder picks a bind routine
 * by runtime type, and each routine highlights the keyword in the name, position and company text
 * via getHighlightedText. A row tap passes the uid, resolved display name and avatar URL to
 * onItemClick, with a null uid or avatar sent as an empty string.
 */
package com.almevio.main.ui.partner.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PartnerInfo
import com.almevio.main.databinding.ItemSearchPartnerItemBinding
import com.almevio.main.ext.loadUserAvatar

class CompanyAdapter(
    private val onItemClick: (friendUid: String, name: String, headImg: String) -> Unit
) : RecyclerView.Adapter<CompanyAdapter.ViewHolder>() {

    /**
     * Filled only by the two update methods, and each clears it first, so after any update it
     * holds either PartnerInfo or User entries, matching the two branches in onBindViewHolder.
     */
    private val items: MutableList<Any> = mutableListOf()  // Any 类型，支持 PartnerInfo 和 com.almevio.common.model.User
    /**
     * Shared by every bind call until the next update; an empty keyword makes getHighlightedText
     * return plain, uncoloured text.
     */
    private var searchKeyword: String = "" // 搜索关键字，用于高亮

    fun updateData(partners: List<PartnerInfo>, keyword: String) {
        searchKeyword = keyword
        items.clear()
        items.addAll(partners)
        // A full refresh rebinds every row, which the last-row separator rule in the bind routines
        // needs, since the previous last row must show its contentZw again.
        notifyDataSetChanged()
    }
    
    fun updateDataWithUsers(users: List<com.almevio.common.model.User>, keyword: String) {
        searchKeyword = keyword
        items.clear()
        items.addAll(users)
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemSearchPartnerItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSearchPartnerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        /**
         * Hidden once at inflation; no bind path touches cbSelect, so recycled holders keep it
         * hidden.
         */
        binding.cbSelect.visibility = View.GONE
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PartnerInfo -> bindPartnerItem(holder, item, position)
            is com.almevio.common.model.User -> bindUserItem(holder, item, position)
        }
    }
    
    private fun bindPartnerItem(holder: ViewHolder, partner: PartnerInfo, position: Int) {
        // 显示搜索到的好友昵称，高亮搜索关键词
        val displayName = resolveDisplayName(partner.aliasName, partner.nickname)
        val nameSpannable = getHighlightedText(displayName, searchKeyword)
        holder.binding.name.text = nameSpannable
        
        // 职务（如果有）
        partner.position?.takeIf { it.isNotEmpty() }?.let { position ->
            val positionSpannable = getHighlightedText(position, searchKeyword)
            holder.binding.position.text = positionSpannable
            holder.binding.position.visibility = View.VISIBLE
        } ?: run {
            // Hiding it explicitly is required because a recycled holder may have shown a position
            // for an earlier row.
            holder.binding.position.visibility = View.GONE
        }
        
        // 公司名：优先使用 departName，如果没有则使用 companyName，高亮搜索关键词
        val companyNameText = partner.departName?.takeIf { it.isNotEmpty() }
            ?: partner.companyName?.takeIf { it.isNotEmpty() }
            ?: ""
        // Example: departName "" and companyName "Acme" yield "Acme"; if both are null or empty
        // the company line is set to an empty, unhighlighted string.
        val companyNameSpannable = getHighlightedText(companyNameText, searchKeyword)
        holder.binding.companyName.text = companyNameSpannable
        
        // 显示头像
        partner.headImg?.takeIf { it.isNotEmpty() }.let { headImg ->
            holder.binding.partnerHead.loadUserAvatar(headImg, displayName)
        }
        
        // 最后一项隐藏 contentZw
        if (position == itemCount - 1) {
            // Compared against itemCount at bind time, so only the final row hides its contentZw
            // separator and every other row shows it.
            holder.binding.contentZw.visibility = View.GONE
        } else {
            holder.binding.contentZw.visibility = View.VISIBLE
        }

        // 点击事件
        holder.itemView.setOnClickListener {
            // The name passed is the resolved plain display name, not the highlighted spannable.
            onItemClick(
                partner.friendUid ?: "",
                displayName,
                partner.headImg ?: ""
            )
        }
    }
    
    /**
     * Follows the same layout rules as bindPartnerItem, except that the id comes from uid and the
     * company line uses departName only, with no companyName fallback.
     */
    private fun bindUserItem(holder: ViewHolder, user: com.almevio.common.model.User, position: Int) {
        // 显示搜索到的用户昵称，高亮搜索关键词
        val displayName = resolveDisplayName(user.aliasName, user.nickname)
        val nameSpannable = getHighlightedText(displayName, searchKeyword)
        holder.binding.name.text = nameSpannable
        
        // 职务（如果有）
        user.position?.takeIf { it.isNotEmpty() }?.let { position ->
            val positionSpannable = getHighlightedText(position, searchKeyword)
            holder.binding.position.text = positionSpannable
            holder.binding.position.visibility = View.VISIBLE
        } ?: run {
            holder.binding.position.visibility = View.GONE
        }
        
        // 公司名：使用 departName
        val companyNameText = user.departName?.takeIf { it.isNotEmpty() } ?: ""
        val companyNameSpannable = getHighlightedText(companyNameText, searchKeyword)
        holder.binding.companyName.text = companyNameSpannable
        
        // 显示头像
        user.headImg?.takeIf { it.isNotEmpty() }.let { headImg ->
            holder.binding.partnerHead.loadUserAvatar(headImg, displayName)
        }
        
        // 最后一项隐藏 contentZw
        if (position == itemCount - 1) {
            holder.binding.contentZw.visibility = View.GONE
        } else {
            holder.binding.contentZw.visibility = View.VISIBLE
        }

        // 点击事件
        holder.itemView.setOnClickListener {
            onItemClick(
                user.uid ?: "",
                displayName,
                user.headImg ?: ""
            )
        }
    }

    override fun getItemCount(): Int = items.size
    
    // 高亮显示搜索关键词（与 ContactAdapter 保持一致）
    private fun getHighlightedText(text: String, keyword: String): SpannableString {
        // Colours every case-insensitive, non-overlapping match of keyword. Example: text "Anna
        // and ANN" with keyword "ann" matches at 0, then, searching from 3, at 9, giving spans
        // 0..3 and 9..12; the next search from 12 finds nothing and the loop ends.
        val spannable = SpannableString(text)
        
        // An empty keyword must return here, because in the loop startIndex would never advance
        // past the match and the loop would not end.
        if (keyword.isEmpty() || text.isEmpty()) {
            return spannable
        }
        
        var startIndex = 0
        while (true) {
            val index = text.indexOf(keyword, startIndex, ignoreCase = true)
            if (index < 0) break
            
            val endIndex = index + keyword.length
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#5179FF")),
                index,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // Resuming at the end of each match keeps spans from overlapping: in "aaa" with
            // keyword "aa" only 0..2 is coloured.
            startIndex = endIndex
        }
        
        return spannable
    }
    
    /**
     * isNullOrBlank treats whitespace-only values as missing: alias " " with nickname "Li" gives
     * "Li", and if both are blank the result is "".
     */
    private fun resolveDisplayName(aliasName: String?, nickname: String?): String {
        return when {
            !aliasName.isNullOrBlank() -> aliasName
            !nickname.isNullOrBlank() -> nickname
            else -> ""
        }
    }
}
