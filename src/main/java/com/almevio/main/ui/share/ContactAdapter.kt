/*
 * Flattens three contact sections (groups, team, friends) into one list of header and content rows
 * for a RecyclerView. setData converts the inputs to ContactItem and rebuilds the rows. Tapping a
 * header toggles its key in the collapsed set and rebuilds, so the displayed rows are always
 * derived from sections plus collapsed. Content rows reuse SimpleContactAdapter's view holder and
 * bindContact, and content taps go to onClick.
 */
package com.almevio.main.ui.share

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.GroupInfo
import com.almevio.common.model.PartnerInfo
import com.almevio.main.R

/**
 * Groups, team members and friends in three sections; a header row folds or unfolds its section.
 */
class ContactAdapter(
    private val onClick: (ContactItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps section keys to header string resources; onBindViewHolder reads it with getValue, which
     * throws for a header name that has no entry here.
     */
    private val titles = mapOf(
        "groups" to R.string.share_section_groups,
        "team" to R.string.share_section_team,
        "friends" to R.string.share_section_friends
    )
    /**
     * Ordered key/items pairs; this order is the display order of the sections.
     */
    private val sections = mutableListOf<Pair<String, List<ContactItem>>>()
    /**
     * Keys of folded sections. setData does not clear it, so a folded section stays folded after a
     * refresh.
     */
    private val collapsed = mutableSetOf<String>()
    /**
     * The rows actually displayed; adapter positions index into this list.
     */
    private val rows = mutableListOf<ContactItem>()

    fun setData(groups: List<GroupInfo>, teams: List<PartnerInfo>, friends: List<PartnerInfo>) {
        sections.clear()
        sections.add("groups" to groups.map {
            // Groups are flagged as group (true), and a null headUrl becomes an empty string,
            // which bindContact passes on as a null avatar.
            ContactItem.createContent(it.gid, it.name, it.headUrl ?: "", true)
        })
        sections.add("team" to teams.map { it.toContact() })
        sections.add("friends" to friends.map { it.toContact() })
        buildRows()
    }

    /**
     * The display name prefers a non-empty aliasName, then nickname, then an empty string; a null
     * friendUid becomes an empty string.
     */
    private fun PartnerInfo.toContact() = ContactItem.createContent(
        friendUid ?: "", aliasName.takeUnless { it.isNullOrEmpty() } ?: nickname ?: "", headImg ?: "", false
    )

    private fun buildRows() {
        rows.clear()
        // Empty sections get no header. For example, 2 groups, 0 team members and 3 friends with
        // friends collapsed give a groups header, 2 group rows and a friends header: 4 rows.
        sections.filter { it.second.isNotEmpty() }.forEach { (key, items) ->
            val expanded = key !in collapsed
            rows.add(ContactItem.createHeader(key, items.size, expanded))
            if (expanded) rows.addAll(items)
        }
        // The whole list is refreshed because a toggle or setData can change every position.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = rows[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only TYPE_HEADER gets the header layout; every other view type gets a content holder.
        return if (viewType == ContactItem.TYPE_HEADER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_share_contact_header, parent, false)) {}
        } else {
            SimpleContactAdapter.ViewHolder(inflater.inflate(R.layout.item_share_contact, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        // Content holders are recognised by their class; anything else is bound as a header.
        if (holder is SimpleContactAdapter.ViewHolder) {
            holder.bindContact(item, onClick)
            return
        }
        // For a header row, name holds the section key and count holds the section size, which is
        // shown even while the section is collapsed.
        val title = holder.itemView.context.getString(titles.getValue(item.name))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = "$title (${item.count})"
        holder.itemView.setOnClickListener {
            // If remove finds no key it returns false and the key is added, so each tap flips the
            // section's state.
            if (!collapsed.remove(item.name)) collapsed.add(item.name)
            buildRows()
        }
    }

    override fun getItemCount() = rows.size
}
