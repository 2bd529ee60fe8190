/*
 * Shows a list of group rooms, tints each part of a room name that matches the current search
 * keyword, and reports taps on a row. updateData replaces the rows and the keyword together and
 * then redraws, and every bind reads both. The avatar comes from the group's own URL if it has
 * one. Otherwise it comes from a cached generated file. Failing that, a placeholder is shown while
 * a coroutine on the given lifecycle owner generates the image, which is applied only if the row
 * still shows the same group.
 */
package com.almevio.main.ui.partner.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.GroupInfo
import com.almevio.main.databinding.ItemRoomListBinding
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.utils.GroupAvatarGenerator
import java.io.File
import kotlinx.coroutines.launch

class RoomListAdapter(
    private val onGroupClick: (GroupInfo) -> Unit,
    private val lifecycleOwner: LifecycleOwner? = null
) : RecyclerView.Adapter<RoomListAdapter.ViewHolder>() {

    /**
     * Row data owned by the adapter; in this code only updateData changes it, and bind positions
     * index into it.
     */
    private val items = mutableListOf<GroupInfo>()
    /**
     * Keyword used to tint every bound name; while it is empty, names are shown unstyled.
     */
    private var searchKeyword: String = ""

    /**
     * The rows and the keyword are swapped together and every row is redrawn, so no row keeps
     * highlighting from an older keyword.
     */
    fun updateData(groups: List<GroupInfo>, keyword: String) {
        this.searchKeyword = keyword
        items.clear()
        items.addAll(groups)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRoomListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        bindGroupItem(holder, item, position)
    }

    override fun getItemCount(): Int = items.size

    private fun bindGroupItem(holder: ViewHolder, group: GroupInfo, position: Int) {
        // A null or empty name is shown as blank text, which getHighlightedText returns without
        // spans.
        holder.binding.name.text = getHighlightedText(group.name.takeIf { !it.isNullOrEmpty() } ?: "", searchKeyword)
        val headUrl = group.headUrl.takeIf { !it.isNullOrEmpty() }
        val groupName = group.name.takeIf { !it.isNullOrEmpty() } ?: ""
        val groupId = group.gid.takeIf { !it.isNullOrEmpty() } ?: ""

        // Avatar sources are tried in order: the group's URL, then a generated file cached for the
        // gid, then a placeholder built from the name.
        if (headUrl != null) {
            holder.binding.partnerHead.loadGroupAvatar(headUrl, groupName)
        } else if (groupId.isNotEmpty() && lifecycleOwner != null) {
            // Generated avatars are looked up by group id, so this branch needs a non-empty gid as
            // well as a lifecycle owner.
            val cachedPath = GroupAvatarGenerator.getCachedAvatarPath(
                holder.itemView.context,
                groupId
            )
            // The file is also checked on disk, because a returned path alone does not show that
            // the file still exists.
            if (cachedPath != null && File(cachedPath).exists()) {
                holder.binding.partnerHead.loadGroupAvatar("file://$cachedPath", groupName)
            } else {
                // The placeholder is set at once so that a recycled holder does not keep the
                // previous group's image while generation runs.
                holder.binding.partnerHead.loadGroupAvatar(null, groupName)
                
                // The coroutine runs in the owner's lifecycle scope, so it is cancelled when that
                // lifecycle is destroyed.
                lifecycleOwner.lifecycleScope.launch {
                    try {
                        val avatarPath = GroupAvatarGenerator.generateGroupAvatar(
                            holder.itemView.context,
                            groupId,
                            false
                        )
                        
                        // Only apply if the holder still shows the same group
                        if (avatarPath != null && File(avatarPath).exists()) {
                            // getOrNull yields null when the holder has no position or the list
                            // has shrunk since binding, so nothing is applied.
                            val currentItem = items.getOrNull(holder.adapterPosition)
                            // If the holder has been rebound to a different group, the gid differs
                            // here and the late image is dropped.
                            if (currentItem?.gid == groupId) {
                                holder.binding.partnerHead.loadGroupAvatar("file://$avatarPath", groupName)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            // With no URL, or with no gid or lifecycle owner, only the name-based placeholder is
            // shown.
            holder.binding.partnerHead.loadGroupAvatar(null, groupName)
        }

        // The listener is set again on each bind, capturing this bind's group, so a tap reports
        // the group the row now shows.
        holder.itemView.setOnClickListener {
            onGroupClick(group)
        }
    }

    /**
     * Wraps each case-insensitive match of keyword in a colour span; for example, "ab" in "xABab"
     * gives spans at 1..3 and 3..5.
     */
    private fun getHighlightedText(text: String, keyword: String): SpannableString {
        val spannable = SpannableString(text)
        
        if (keyword.isEmpty() || text.isEmpty()) {
            return spannable
        }
        
        var startIndex = text.indexOf(keyword, ignoreCase = true)
        while (startIndex >= 0) {
            val endIndex = startIndex + keyword.length
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#5179FF")),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The search resumes at the end of the previous match, so matches never overlap: "aa"
            // in "aaa" tints only 0..2.
            startIndex = text.indexOf(keyword, endIndex, ignoreCase = true)
        }
        
        return spannable
    }

    class ViewHolder(val binding: ItemRoomListBinding) : RecyclerView.ViewHolder(binding.root)
}
