/*
 * Shows a fixed list of ContactItem, each with an avatar and a name, and reports taps through
 * onClick. The list reference belongs to the caller, so after changing it the caller must call a
 * notify method. bindContact is shared with ContactAdapter's content rows.
 */
package com.almevio.main.ui.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ext.loadUserAvatar

/**
 * Recent conversations to share to; holds the caller's list, which the caller refills in place.
 */
class SimpleContactAdapter(
    private val items: List<ContactItem>,
    private val onClick: (ContactItem) -> Unit
) : RecyclerView.Adapter<SimpleContactAdapter.ViewHolder>() {

    /**
     * Looks up the avatar and name views once per inflated row, not on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvName: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_share_contact, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindContact(items[position], onClick)
    }

    override fun getItemCount() = items.size
}

/**
 * An empty avatar string is passed to the loaders as null, and isGroup picks the group or user
 * loader. The click listener is reassigned on each bind, so a recycled row reports the item it
 * currently shows.
 */
internal fun SimpleContactAdapter.ViewHolder.bindContact(item: ContactItem, onClick: (ContactItem) -> Unit) {
    tvName.text = item.name
    if (item.isGroup) {
        ivAvatar.loadGroupAvatar(item.avatar.takeIf { it.isNotEmpty() }, item.name)
    } else {
        ivAvatar.loadUserAvatar(item.avatar.takeIf { it.isNotEmpty() }, item.name)
    }
    itemView.setOnClickListener { onClick(item) }
}
