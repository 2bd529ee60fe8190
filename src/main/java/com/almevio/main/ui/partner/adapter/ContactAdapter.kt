/*
 * Backs a RecyclerView list of User search results in the liaison item layout, highlighting the
 * stored keyword in the nickname only. updateData replaces the list and keyword, and then every
 * row is rebound. onBindViewHolder fills in the name, company and avatar, sets the separator, and
 * wires up to three callbacks: the row tap, an optional avatar tap and an optional to-chat button.
 * That button's visibility combines showToChat with a per-item predicate. Every callback receives
 * uid, nickname and avatar URL, with nulls passed as empty strings.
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
import com.almevio.common.model.User
import com.almevio.main.databinding.ItemLiaisonItemBinding
import com.almevio.main.ext.loadUserAvatar
import com.volcengine.tos.internal.util.StringUtils

class ContactAdapter(
    private val onItemClick: (friendUid: String, name: String, headImg: String) -> Unit,
    private val showToChat: Boolean = false,
    private val onToChatClick: ((friendUid: String, name: String, headImg: String) -> Unit)? = null,
    private val shouldShowToChatForItem: ((User) -> Boolean)? = null,
    private val onAvatarClick: ((friendUid: String, name: String, headImg: String) -> Unit)? = null
) : RecyclerView.Adapter<ContactAdapter.ViewHolder>() {

    /**
     * Replaced wholesale by updateData; bound positions index straight into it.
     */
    private val items: MutableList<User> = mutableListOf()
    private var searchKeyword: String = "" // 搜索关键字，用于高亮

    fun updateData(contacts: List<User>, keyword: String) {
        searchKeyword = keyword
        items.clear()
        items.addAll(contacts)
        // A full refresh keeps the last-row separator rule correct, since the former last row is
        // rebound too.
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemLiaisonItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLiaisonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.cbSelect.visibility = View.GONE
        // 搜索到的联系人不显示职务
        binding.position.visibility = View.GONE
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // 显示昵称，高亮搜索关键词
        val displayName = item.nickname ?: ""
        val nameSpannable = getHighlightedText(displayName, searchKeyword)
        holder.binding.name.text = nameSpannable

        // 只显示公司（如果有）
        if (!StringUtils.isEmpty(item.companyName)) {
            // Company text is shown plain, without keyword highlighting.
            holder.binding.companyName.text = item.companyName
            holder.binding.companyName.visibility = View.VISIBLE
        } else {
            holder.binding.companyName.visibility = View.GONE
        }

        // 显示头像
        item.headImg?.takeIf { it.isNotEmpty() }.let { headImg ->
            holder.binding.partnerHead.loadUserAvatar(headImg, displayName)
        }

        // 点击头像事件
        if (onAvatarClick != null) {
            holder.binding.partnerHead.setOnClickListener {
                onAvatarClick.invoke(
                    item.uid ?: "",
                    displayName,
                    item.headImg ?: ""
                )
            }
        } else {
            // With no avatar callback, the avatar gets no click listener of its own.
            holder.binding.partnerHead.setOnClickListener(null)
        }

        // 最后一项隐藏 contentZw
        if (position == itemCount - 1) {
            holder.binding.contentZw.visibility = View.GONE
        } else {
            holder.binding.contentZw.visibility = View.VISIBLE
        }

        // 根据参数决定是否显示"去聊天"按钮
        val shouldShowButton = if (shouldShowToChatForItem != null) {
            // The predicate is consulted only when showToChat is true, because && short-circuits;
            // showToChat false hides the button on every row.
            showToChat && shouldShowToChatForItem.invoke(item)
        } else {
            showToChat
        }
        holder.binding.toChat.visibility = if (shouldShowButton) View.VISIBLE else View.GONE

        // 设置"去聊天"按钮点击事件
        if (shouldShowButton && onToChatClick != null) {
            // Attached only when the button is visible and onToChatClick is given.
            holder.binding.toChat.setOnClickListener {
                onToChatClick.invoke(
                    item.uid ?: "",
                    displayName,
                    item.headImg ?: ""
                )
            }
            holder.binding.toChat.isClickable = true
            holder.binding.toChat.isFocusable = true
        }

        // 点击事件
        val displayNameForClick = displayName
        // Set on the whole row; taps on the avatar or the to-chat button go to their own listeners
        // when those are attached.
        holder.itemView.setOnClickListener {
            onItemClick(
                item.uid ?: "",
                displayNameForClick,
                item.headImg ?: ""
            )
        }
    }

    override fun getItemCount(): Int = items.size

    // 高亮显示搜索关键词
    private fun getHighlightedText(text: String, keyword: String): SpannableString {
        // Same case-insensitive, non-overlapping scan as in CompanyAdapter; the early return also
        // stops an empty keyword from looping forever, since startIndex would never advance.
        val spannable = SpannableString(text)
        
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
            
            startIndex = endIndex
        }
        
        return spannable
    }
}
