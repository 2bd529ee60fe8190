/*
 * Binds each ConversationInfo into one list row: the avatar loader is picked by the group flag,
 * then name, last message, a formatted time and a capped unread badge are set, and taps on the
 * delete area go to onDeleteClickListener with the row's position at tap time.
 */
package com.almevio.main.ui.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.main.databinding.RoomAdapterBinding
import com.almevio.main.ext.loadAvatar
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ui.room.model.ConversationInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 会话列表适配器：头像、名称、最后一条消息、时间、未读数，删除按钮
 */
class RoomAdapter : BaseRecyclerViewAdapter<ConversationInfo, RoomAdapterBinding>() {

    /**
     * Set by the owner; while it is null, delete taps do nothing. It receives the item and the
     * holder's bindingAdapterPosition read at click time.
     */
    var onDeleteClickListener: ((ConversationInfo, Int) -> Unit)? = null

    override fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RoomAdapterBinding =
        RoomAdapterBinding.inflate(layoutInflater, parent, false)

    override fun onBindDefViewHolder(holder: BaseBindViewHolder<RoomAdapterBinding>, item: ConversationInfo?, position: Int) {
        item ?: return
        val binding = holder.binding
        if (item.isGroup) binding.img.loadGroupAvatar(item.avatar, item.name) else binding.img.loadAvatar(item.avatar, item.name)
        binding.tvName.text = item.name
        binding.tvDes.text = item.lastMessage
        binding.tvZw.text = if (item.lastMessageTime > 0)
            // lastMessageTime is in seconds, so it is multiplied by 1000 for Date; for example 90
            // becomes 90000 ms. Zero or negative values show an empty string.
            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(item.lastMessageTime * 1000)) else ""
        binding.tvUnread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        // The text is set even when the badge is hidden; counts above 99 show "99+", so 150 gives
        // "99+" and 7 gives "7".
        binding.tvUnread.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
        // The position is read from the holder when the tap happens, not captured at bind time, so
        // it follows later shifts in the list.
        binding.deleteLayout.setOnClickListener { onDeleteClickListener?.invoke(item, holder.bindingAdapterPosition) }
    }
}
