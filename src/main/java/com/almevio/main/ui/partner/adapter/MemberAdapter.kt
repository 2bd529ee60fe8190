/*
 * Binds group members into ItemMemberBinding rows through the base adapter, showing an avatar, a
 * name with optional self and manager labels, and a chat button. Taps are handed to the optional
 * onAvatarClick and onChatClick callbacks. The manager is found by comparing each member's uid
 * with managerUid, and the current user by comparing it with the logged-in uid.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almevio.common.model.MemberInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.main.R
import com.almevio.main.databinding.ItemMemberBinding
import com.almevio.main.ext.loadUserAvatar

class MemberAdapter : BaseRecyclerViewAdapter<MemberInfo, ItemMemberBinding>() {
    
    var onChatClick: ((MemberInfo) -> Unit)? = null
    var onAvatarClick: ((MemberInfo) -> Unit)? = null
    private var isGroupSetting: Boolean = false
    /**
     * The setter is renamed on the JVM so it does not clash with setManagerUid; assigning the
     * property directly does not refresh rows, while setManagerUid does.
     */
    @set:JvmName("assignManagerUid")
    var managerUid: String = ""

    /**
     * Renamed on the JVM so it does not clash with the onChatClick property setter, which has the
     * same signature; the same applies to the avatar setter below.
     */
    @JvmName("setOnChatClickValue")
    fun setOnChatClick(listener: (MemberInfo) -> Unit) { onChatClick = listener }

    @JvmName("setOnAvatarClickValue")
    fun setOnAvatarClick(listener: (MemberInfo) -> Unit) { onAvatarClick = listener }
    
    fun setManagerUid(uid: String) {
        managerUid = uid
        notifyDataSetChanged()
    }
    
    /**
     * 标记是否在群聊设置界面
     */
    fun setIsGroupSetting(isGroupSetting: Boolean) {
        this.isGroupSetting = isGroupSetting
        notifyDataSetChanged()
    }
    
    override fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemMemberBinding {
        return ItemMemberBinding.inflate(layoutInflater, parent, false)
    }
    
    override fun onBindDefViewHolder(holder: BaseBindViewHolder<ItemMemberBinding>, item: MemberInfo?, position: Int) {
        if (item == null) return
        val binding = holder.binding
        
        // 加载头像
        val displayName = item.nickname ?: ""
        binding.ivAvatar.loadUserAvatar(item.headImg, displayName)
        
        // Read on every bind, so a change of logged-in user shows up on the next redraw.
        val currentUid = UserServiceProvider.getUserInfo()?.uid
        val isCurrentUser = item.uid == currentUid
        // The emptiness check keeps an unset managerUid from marking a member whose uid is also
        // empty as manager.
        val isManager = item.uid == managerUid && managerUid.isNotEmpty()
        
        // 管理员在名称后追加管理标签，本人不显示聊天按钮
        if (isCurrentUser) {
            val meText = binding.root.context.getString(R.string.partner_me)
            val managerText = binding.root.context.getString(R.string.partner_group_manager)
            
            if (isManager) {
                // The self label comes first, then the manager label, with no separator.
                binding.tvName.text = "$meText$managerText"
            } else {
                binding.tvName.text = meText
            }
            // The current user never gets a chat button, and every other member does.
            binding.btnChat.visibility = View.GONE
        } else {
            if (isManager) {
                val managerText = binding.root.context.getString(R.string.partner_group_manager)
                binding.tvName.text = "${item.nickname}${managerText}"
                binding.btnChat.visibility = View.VISIBLE
            } else {
                binding.tvName.text = item.nickname ?: ""
                binding.btnChat.visibility = View.VISIBLE
            }
        }
        
        // 头像点击事件
        binding.ivAvatar.setOnClickListener {
            // Listeners are reset on each bind and capture this item; a null callback makes the
            // tap do nothing.
            onAvatarClick?.invoke(item)
        }
        // 聊天按钮点击事件
        binding.btnChat.setOnClickListener {
            onChatClick?.invoke(item)
        }
    }
}
