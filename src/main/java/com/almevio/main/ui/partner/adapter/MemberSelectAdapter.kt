/*
 * Lists members with checkboxes for multi-selection and stores the selection on each MemberInfo's
 * isChecked. Every change is reported through onCheckedChange so the screen can read
 * getCheckedCount, getCheckedMembers or isAllEnabledChecked. A member whose isEnabled is false is
 * shown faded with a disabled checkbox and is skipped by select-all. Row names and chat-button
 * visibility depend on the member's uid compared with managerUid and with the current user's uid,
 * which is read at construction and fetched again during binding while it is still empty.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.MemberInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.databinding.ItemMemberBinding
import com.almevio.main.ext.loadUserAvatar

class MemberSelectAdapter : RecyclerView.Adapter<MemberSelectAdapter.MemberViewHolder>() {
    
    private val members = mutableListOf<MemberInfo>()
    var onCheckedChange: (() -> Unit)? = null
    var onChatClick: ((MemberInfo) -> Unit)? = null
    var showChatButton: Boolean = true // 默认显示聊天按钮
    /**
     * Captured when the adapter is created; it may be null if no user is loaded yet, and
     * onBindViewHolder retries the lookup in that case.
     */
    private var currentUid: String? = UserServiceProvider.getUserInfo()?.uid
    private var isGroupSetting: Boolean = false
    private var managerUid: String = ""
    
    fun setManagerUid(uid: String) {
        managerUid = uid
        notifyDataSetChanged()
    }
    
    /**
     * 是否在群聊设置界面；群聊设置中本人为管理员时名称以「我」开头
     */
    fun setIsGroupSetting(flag: Boolean) {
        isGroupSetting = flag
        notifyDataSetChanged()
    }
    
    /**
     * 手动设置当前用户的UID
     */
    fun setCurrentUid(uid: String?) {
        // Does not redraw rows; the new value is used from the next bind onward.
        currentUid = uid
    }
    
    fun setData(data: List<MemberInfo>?) {
        members.clear()
        // A null list empties the adapter. The MemberInfo objects themselves are stored, so
        // toggling isChecked also changes the caller's instances.
        data?.let { members.addAll(it) }
        notifyDataSetChanged()
    }
    
    fun setAllChecked(checked: Boolean) {
        members.forEach { 
            // A null isEnabled counts as selectable; only an explicit false is skipped.
            if (it.isEnabled != false) { // 只设置可选的成员
                it.isChecked = checked 
            }
        }
        notifyDataSetChanged()
        // Notified once after the whole pass, not once per member.
        onCheckedChange?.invoke()
    }
    
    fun getCheckedCount(): Int {
        return members.count { it.isChecked }
    }
    
    fun getCheckedMembers(): List<MemberInfo> {
        return members.filter { it.isChecked }
    }
    
    fun isAllEnabledChecked(): Boolean {
        val enabledMembers = members.filter { it.isEnabled != false }
        // With no selectable members this returns false, so select-all never shows as complete for
        // an empty or fully disabled list.
        return enabledMembers.isNotEmpty() && enabledMembers.all { it.isChecked }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val binding = ItemMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MemberViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val member = members[position]
        holder.bind(member)
        
        // isEnabled 为 false 时不允许修改选中状态
        val canToggle = member.isEnabled != false
        
        // 添加点击监听 - 点击整个item也可以切换选中状态
        holder.binding.root.setOnClickListener {
            if (canToggle) {
                member.isChecked = !member.isChecked
                // Rebinding the row refreshes the checkbox from isChecked before the callback
                // reads the counts.
                notifyItemChanged(position)
                onCheckedChange?.invoke()
            }
        }
        
        // 复选框点击监听
        // 复选框始终显示，不允许修改时禁用
        holder.binding.checkBox.visibility = View.VISIBLE
        holder.binding.checkBox.isChecked = member.isChecked
        holder.binding.checkBox.isEnabled = canToggle
        holder.binding.checkBox.setOnClickListener {
            if (canToggle) {
                // The checkbox has already toggled itself when the click listener runs, so its
                // isChecked holds the new state.
                member.isChecked = holder.binding.checkBox.isChecked
                notifyItemChanged(position)
                onCheckedChange?.invoke()
            }
        }
        
        // 视觉反馈：如果不允许修改，使用淡化的半透明效果
        if (!canToggle) {
            // Alpha is set in both branches because holders are recycled between enabled and
            // disabled members.
            holder.binding.root.alpha = 0.5f
        } else {
            holder.binding.root.alpha = 1.0f
        }
        
        // 确保currentUid已初始化
        if (currentUid.isNullOrEmpty()) {
            currentUid = UserServiceProvider.getUserInfo()?.uid
        }
        // Manager matching needs a non-empty managerUid; the current-user check that follows trims
        // both uids and never matches a blank uid.
        val isManager = managerUid.isNotEmpty() && (member.uid ?: "") == managerUid
        val isCurrentUser = (member.uid ?: "").trim().isNotEmpty() && 
                          (member.uid ?: "").trim() == (currentUid ?: "").trim()
        
        // 管理员和当前用户不显示聊天按钮，其他用户根据showChatButton决定
        val shouldShowChat = showChatButton && !isManager && !isCurrentUser
        // With showChatButton true, a member who is neither manager nor current user gets the
        // button, while the manager and the current user never do; showChatButton false hides it
        // for everyone.
        holder.binding.btnChat.visibility = if (shouldShowChat) View.VISIBLE else View.GONE
        
        // 调试日志
        Log.d("MemberSelectAdapter", "bind pos=$position uid=${member.uid} currentUid=$currentUid showChat=$showChatButton visible=$shouldShowChat")
        
        // 设置聊天按钮点击事件
        holder.binding.btnChat.setOnClickListener {
            onChatClick?.invoke(member)
        }
    }
    
    override fun getItemCount(): Int = members.size
    
    inner class MemberViewHolder(val binding: ItemMemberBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MemberInfo) {
            // 判断是否為當前用戶或管理员（比较UID而不是nickname）
            val memberUid = (item.uid ?: "").trim()
            val userCurrentUid = (currentUid ?: "").trim()
            val isCurrentUser = memberUid.isNotEmpty() && memberUid == userCurrentUid
            val isManager = managerUid.isNotEmpty() && memberUid == managerUid
            
            // 獲取字符串資源
            val meText = binding.root.context.getString(R.string.partner_me)
            val managerText = binding.root.context.getString(R.string.partner_group_manager)
            
            // 設置名稱：群聊设置中，管理员（包含本人）名称后追加管理标签；本人用「我」开头
            // 聊天详情界面（isGroupSetting=false）对管理员显示昵称+管理标签
            val displayName = when {
                // In group settings, a manager who is the current user shows the self text plus
                // the manager label, and any other manager shows their nickname plus the label.
                isGroupSetting && isManager -> {
                    val base = if (isCurrentUser) meText else (item.nickname ?: "")
                    "$base$managerText"
                }
                // Outside group settings, a manager always shows nickname plus label, even when it
                // is the current user.
                !isGroupSetting && isManager -> {
                    // 聊天详情界面：管理员（包含当前用户）显示昵称+管理标签
                    val nick = (item.nickname ?: "")
                    "$nick$managerText"
                }
                else -> item.nickname ?: ""
            }
            
            // Non-managers, including a current user who is not manager, show only their nickname.
            binding.tvName.text = displayName
            
            // 加載頭像
            val displayNameForAvatar = item.nickname ?: ""
            binding.ivAvatar.loadUserAvatar(item.headImg, displayNameForAvatar)
            
            binding.checkBox.isChecked = item.isChecked
        }
    }
}
