/*
 * Turns three search result lists (partners, teams and group conversations) into one sectioned
 * list for a RecyclerView, and highlights the search keyword in the displayed text. updateData
 * flattens the lists into items, putting a header before each non-empty group and showing only the
 * first few rows of a collapsed group. getItemViewType, onCreateViewHolder and onBindViewHolder
 * then map each SearchItem to a holder by its type code. expandStates is read both when items are
 * built and when headers are bound, so after toggleGroupExpand the caller must call updateData
 * again before more rows appear. Clicks go back out through the four constructor callbacks.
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
import com.almevio.main.R
import com.almevio.main.databinding.ItemRoomListBinding
import com.almevio.main.databinding.ItemSearchPartnerHeaderBinding
import com.almevio.main.databinding.ItemSearchPartnerItemBinding
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.room.model.ConversationInfo

class SearchPartnerAdapter(
    private val onPartnerClick: (PartnerInfo) -> Unit,
    private val onTeamClick: (PartnerInfo) -> Unit,
    private val onGroupClick: (ConversationInfo) -> Unit,
    private val onMoreClick: (GroupType) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat list of headers and rows, grouped in the order partners, teams, groups; adapter
     * positions index straight into it.
     */
    private val items = mutableListOf<SearchItem>()
    /**
     * Set only by updateData and read at bind time for highlighting; an empty keyword turns
     * highlighting off.
     */
    private var searchKeyword: String = ""
    /**
     * Every group starts collapsed, and nothing shown here sets a group back to false, so an
     * expanded group stays expanded across later updateData calls.
     */
    private val expandStates =
        mutableMapOf(GroupType.PARTNER to false, GroupType.TEAM to false, GroupType.GROUP to false)

    /**
     * Replaces the whole content. For example, 5 partners, 0 teams and 2 groups, all collapsed,
     * give a header with count 5, 3 partner rows, a header with count 2 and 2 group rows: 7 items,
     * with no team header.
     */
    fun updateData(
        partners: List<PartnerInfo>,
        teams: List<PartnerInfo>,
        groups: List<ConversationInfo>,
        keyword: String
    ) {
        // Stored before notifyDataSetChanged so every rebound row is highlighted with the new
        // keyword.
        searchKeyword = keyword
        items.clear()

        // Collapsed groups only show the first MAX_DEFAULT_ITEMS entries
        partners.takeIf { it.isNotEmpty() }?.let {
            // The count is the full list size, not the number of rows shown, so the header bind
            // can tell whether rows are hidden.
            items.add(SearchItem.Header(GroupType.PARTNER, "", it.size))
            (if (expandStates[GroupType.PARTNER] == true) it else it.take(MAX_DEFAULT_ITEMS)).forEach {
                items.add(SearchItem.PartnerItem(it))
            }
        }

        teams.takeIf { it.isNotEmpty() }?.let {
            items.add(SearchItem.Header(GroupType.TEAM, "", it.size))
            (if (expandStates[GroupType.TEAM] == true) it else it.take(MAX_DEFAULT_ITEMS)).forEach {
                items.add(SearchItem.TeamItem(it))
            }
        }

        groups.takeIf { it.isNotEmpty() }?.let {
            items.add(SearchItem.Header(GroupType.GROUP, "", it.size))
            (if (expandStates[GroupType.GROUP] == true) it else it.take(MAX_DEFAULT_ITEMS)).forEach {
                items.add(SearchItem.GroupItem(it))
            }
        }

        // A full refresh, since the list is rebuilt from scratch rather than changed in place.
        notifyDataSetChanged()
    }

    /**
     * Only marks the group as expanded. It neither rebuilds items nor notifies, so the new rows
     * appear on the next updateData.
     */
    fun toggleGroupExpand(groupType: GroupType) {
        expandStates[groupType] = true
    }

    /**
     * The code comes from the type argument each SearchItem subclass passes to its constructor.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                HeaderViewHolder(
                    ItemSearchPartnerHeaderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            // Partner and team rows share one layout; onBindViewHolder tells them apart by the
            // item class.
            TYPE_PARTNER_ITEM, TYPE_TEAM_ITEM -> {
                PartnerViewHolder(
                    ItemSearchPartnerItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            TYPE_GROUP_ITEM -> {
                GroupViewHolder(
                    ItemRoomListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }

            // Uses the same layout as the header.
            TYPE_MORE_BUTTON -> {
                MoreViewHolder(
                    ItemSearchPartnerHeaderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Dispatches on the holder class and casts the item with as?, so if the item does not
        // match the holder, nothing is bound.
        when (holder) {
            is HeaderViewHolder -> {
                (item as? SearchItem.Header)?.let { header ->
                    holder.binding.tvTitle.text =
                        holder.itemView.context.getString(
                            when (header.groupType) {
                                GroupType.PARTNER -> R.string.partner_my
                                GroupType.TEAM -> R.string.mine_company
                                GroupType.GROUP -> R.string.partner_group_chat
                            }
                        )
                    // A missing key counts as collapsed.
                    val isExpand = expandStates[header.groupType] ?: false
                    // A collapsed header with count 5 shows the link because 2 rows are hidden.
                    // With count 3 it is hidden, since all 3 rows are already shown.
                    if (header.count > MAX_DEFAULT_ITEMS && !isExpand) {
                        holder.binding.tvMore.visibility = View.VISIBLE
                        holder.binding.tvMore.text =
                            holder.itemView.context.getString(R.string.partner_more_button)
                        holder.binding.tvMore.setOnClickListener { onMoreClick(header.groupType) }
                    } else {
                        // Set explicitly because holders are recycled and may still show the link
                        // from an earlier bind.
                        holder.binding.tvMore.visibility = View.GONE
                    }
                }
            }

            is PartnerViewHolder -> {
                when (item) {
                    is SearchItem.PartnerItem -> bindPartnerItem(holder, item.partner, position)
                    is SearchItem.TeamItem -> bindTeamItem(holder, item.team, position)
                    else -> {}
                }
            }

            is GroupViewHolder -> {
                (item as? SearchItem.GroupItem)?.let {
                    bindGroupItem(
                        holder,
                        it.group,
                        position
                    )
                }
            }

            is MoreViewHolder -> {
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Fills a partner row with the nickname, the job position and the company name, all
     * highlighted, plus an avatar and a click handler.
     */
    private fun bindPartnerItem(holder: PartnerViewHolder, partner: PartnerInfo, position: Int) {
        // The shared row layout has a checkbox that search results always hide.
        holder.binding.cbSelect.visibility = View.GONE
        val nickname = partner.nickname.takeIf { !it.isNullOrEmpty() } ?: ""
        holder.binding.name.text = getHighlightedText(nickname, searchKeyword)
        // Both the text and the visibility are set on each path, so a recycled row never keeps
        // another partner's position.
        partner.position.takeIf { !it.isNullOrEmpty() }?.let {
            holder.binding.position.text = getHighlightedText(it, searchKeyword)
            holder.binding.position.visibility = View.VISIBLE
        } ?: run { holder.binding.position.visibility = View.GONE }
        holder.binding.companyName.text =
            getHighlightedText(partner.companyName.takeIf { !it.isNullOrEmpty() } ?: "", searchKeyword)
        val headImg = partner.headImg.takeIf { !it.isNullOrEmpty() }
        // The avatar name falls back to aliasName when nickname is empty, but the name label above
        // uses nickname only.
        val name = partner.nickname.takeIf { !it.isNullOrEmpty() } ?: partner.aliasName.takeIf { !it.isNullOrEmpty() } ?: ""
        holder.binding.partnerHead.loadUserAvatar(headImg, name)
        // Hides the divider only for the very last row in the whole adapter, not for the last row
        // of each group.
        holder.binding.contentZw.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onPartnerClick(partner) }
    }

    /**
     * Same as bindPartnerItem, except that the second line prefers departName over companyName and
     * clicks go to onTeamClick.
     */
    private fun bindTeamItem(holder: PartnerViewHolder, team: PartnerInfo, position: Int) {
        holder.binding.cbSelect.visibility = View.GONE

        val nickname = team.nickname.takeIf { !it.isNullOrEmpty() } ?: ""
        holder.binding.name.text = getHighlightedText(nickname, searchKeyword)
        team.position.takeIf { !it.isNullOrEmpty() }?.let {
            holder.binding.position.text = getHighlightedText(it, searchKeyword)
            holder.binding.position.visibility = View.VISIBLE
        } ?: run { holder.binding.position.visibility = View.GONE }
        // Takes the first non-empty value of departName, then companyName, then an empty string.
        val companyOrDeptName =
            team.departName.takeIf { !it.isNullOrEmpty() } ?: team.companyName.takeIf { !it.isNullOrEmpty() }
            ?: ""
        holder.binding.companyName.text =
            getHighlightedText(companyOrDeptName, searchKeyword)

        val headImg = team.headImg.takeIf { !it.isNullOrEmpty() }
        val name = team.nickname.takeIf { !it.isNullOrEmpty() } ?: team.aliasName.takeIf { !it.isNullOrEmpty() } ?: ""
        holder.binding.partnerHead.loadUserAvatar(headImg, name)
        holder.binding.contentZw.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onTeamClick(team) }
    }

    /**
     * Group rows use the conversation layout; only the name is highlighted, and the avatar is
     * loaded with the group loader.
     */
    private fun bindGroupItem(holder: GroupViewHolder, group: ConversationInfo, position: Int) {
        val name = group.name.takeIf { !it.isNullOrEmpty() } ?: ""
        holder.binding.name.text = getHighlightedText(name, searchKeyword)

        val avatar = group.avatar.takeIf { !it.isNullOrEmpty() }
        val displayName = group.name.takeIf { !it.isNullOrEmpty() } ?: ""
        holder.binding.partnerHead.loadGroupAvatar(avatar, displayName)
        holder.binding.contentZw.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onGroupClick(group) }
    }

    /**
     * Returns the text with a colored span over every case-insensitive match of keyword; empty
     * text or keyword returns it unstyled.
     */
    private fun getHighlightedText(text: String, keyword: String): SpannableString {
        val spannable = SpannableString(text)
        if (keyword.isEmpty() || text.isEmpty()) return spannable
        // Each span covers keyword.length characters from the match index.
        var start = text.indexOf(keyword, 0, ignoreCase = true)
        while (start >= 0) {
            val end = start + keyword.length
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#5179FF")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The search resumes at the end of the last match, so matches never overlap: "aaaa"
            // with keyword "aa" gets spans 0..2 and 2..4, not 1..3.
            start = text.indexOf(keyword, end, ignoreCase = true)
        }
        return spannable
    }


    /**
     * Each subclass fixes its view type code, so getItemViewType needs no when over classes.
     */
    sealed class SearchItem(val type: Int) {
        /**
         * The bound header text comes from groupType; count is the full size of the group's list.
         */
        class Header(val groupType: GroupType, val title: String, val count: Int) :
            SearchItem(TYPE_HEADER)

        class PartnerItem(val partner: PartnerInfo) : SearchItem(TYPE_PARTNER_ITEM)
        class TeamItem(val team: PartnerInfo) : SearchItem(TYPE_TEAM_ITEM)
        class GroupItem(val group: ConversationInfo) : SearchItem(TYPE_GROUP_ITEM)
        class MoreButton(val groupType: GroupType) : SearchItem(TYPE_MORE_BUTTON)
    }

    enum class GroupType {
        PARTNER, TEAM, GROUP
    }

    companion object {
        /**
         * The number of rows a collapsed group shows, and the threshold above which its header
         * offers the more link.
         */
        private const val MAX_DEFAULT_ITEMS = 3
        /**
         * The codes must be distinct, because onCreateViewHolder maps each one to a holder and
         * throws on any other value.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_PARTNER_ITEM = 1
        private const val TYPE_TEAM_ITEM = 2
        private const val TYPE_GROUP_ITEM = 3
        private const val TYPE_MORE_BUTTON = 4
    }

    /**
     * The holders only wrap their view bindings; all filling happens in onBindViewHolder and the
     * bind helpers.
     */
    class HeaderViewHolder(val binding: ItemSearchPartnerHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    class PartnerViewHolder(val binding: ItemSearchPartnerItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    class GroupViewHolder(val binding: ItemRoomListBinding) :
        RecyclerView.ViewHolder(binding.root)

    class MoreViewHolder(val binding: ItemSearchPartnerHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
