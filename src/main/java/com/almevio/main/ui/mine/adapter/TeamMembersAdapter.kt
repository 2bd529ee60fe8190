/*
 * Shows team members as rows with account, expiry date, nickname label and a checkbox, and colours
 * the account and date by package status. The selection is kept as a set of adapter positions.
 * selectAll, clearSelection, updateData and each row's checkbox and renew button all change that
 * set, refresh rows and then fire onSelectionChanged, so the host can re-read getSelectedCount,
 * isAllSelected or getSelectedUserUids. Listeners are handed to each ViewHolder when it is
 * created, so they should be set before rows are first inflated; setters called later do not reach
 * holders that already exist.
 */
package com.almevio.main.ui.mine.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.TeamMember
import com.almevio.main.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 团队成员列表适配器：昵称、到期/到期日、CheckBox；已到期 用户账号+到期时间红色并显示到期标签；快过期 橙色并显示快过期标签；昵称复用到期时间。
 * 续费按钮点击时选中当前成员并触发续费（通过 onRenewClickListener 回调）。
 */
class TeamMembersAdapter : RecyclerView.Adapter<TeamMembersAdapter.ViewHolder>() {

    /**
     * updateData replaces this list wholesale, and getTeamMembers returns this same mutable list
     * typed as read-only, not a copy.
     */
    private val teamMembers = mutableListOf<TeamMember>()
    /**
     * Holds positions (indices into teamMembers), not uids; ViewHolder click handlers change this
     * set directly through bindingAdapter.
     */
    private val selectedItems = mutableSetOf<Int>()

    private var onResetPasswordClickListener: OnResetPasswordClickListener? = null

    private var onSelectionChangedListener: OnSelectionChangedListener? = null

    private var onRenewClickListener: OnRenewClickListener? = null

    fun setOnResetPasswordClickListener(listener: OnResetPasswordClickListener) {
        onResetPasswordClickListener = listener
    }

    /**
     * 设置续费点击监听器（续费按钮点击时触发）
     */
    fun setOnRenewClickListener(listener: OnRenewClickListener) {
        onRenewClickListener = listener
    }

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        onSelectionChangedListener = listener
    }

    /**
     * 获取当前选中的用户 UID 列表
     */
    fun getSelectedUserUids(): List<String> {
        // Maps stored positions back to uids in the set's insertion order; positions outside the
        // list and members with a null uid are dropped.
        return selectedItems.mapNotNull { position ->
            teamMembers.getOrNull(position)?.uid
        }
    }

    /**
     * 全选
     */
    fun selectAll() {
        selectedItems.clear()
        // Adds every index from 0 until size; on an empty list the set stays empty.
        selectedItems.addAll(teamMembers.indices)
        notifyDataSetChanged()
        onSelectionChangedListener?.onSelectionChanged()
    }

    /**
     * 清空选择
     */
    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
        onSelectionChangedListener?.onSelectionChanged()
    }

    /**
     * 是否全选了
     */
    fun isAllSelected(): Boolean {
        // Compares counts only; the isNotEmpty check stops an empty list from counting as all
        // selected (0 == 0).
        return selectedItems.size == teamMembers.size && teamMembers.isNotEmpty()
    }

    /**
     * 获取选中数量
     */
    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    /** 更新数据 */
    fun updateData(newData: List<TeamMember>) {
        teamMembers.clear()
        // selectedItems is cleared, because old positions would point to whatever member is at that
        // index in the new data.
        selectedItems.clear()
        teamMembers.addAll(newData)
        notifyDataSetChanged()
        // Fired even when the selection was already empty, so the host always refreshes its count
        // after new data.
        onSelectionChangedListener?.onSelectionChanged()
    }

    /** 获取所有数据 */
    fun getTeamMembers(): List<TeamMember> = teamMembers

    /**
     * 续费点击回调接口（续费按钮点击时触发）
     */
    interface OnRenewClickListener {
        fun onRenewClick()
    }

    /** 重置密码点击回调 */
    interface OnResetPasswordClickListener {
        fun onResetPasswordClick(position: Int, member: TeamMember)
    }

    /** 选择状态变化回调 */
    interface OnSelectionChangedListener {
        fun onSelectionChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_team_member, parent, false)
        return ViewHolder(view, onResetPasswordClickListener, onRenewClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = teamMembers[position]
        // Checked state is read from the set on every bind and handed to the holder as a fixed
        // boolean.
        holder.bind(member, position, selectedItems.contains(position))
    }

    override fun getItemCount(): Int = teamMembers.size

    class ViewHolder(
        itemView: View,
        private val resetPasswordClickListener: OnResetPasswordClickListener?,
        private val renewClickListener: OnRenewClickListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        private val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
        private val pwdCz: TextView = itemView.findViewById(R.id.pwdCz)
        private val xfBtn: TextView = itemView.findViewById(R.id.xfBtn)
        private val name: TextView = itemView.findViewById(R.id.name)
        private val cbSelect: CheckBox = itemView.findViewById(R.id.cbSelect)

        /**
         * Rebinds all click listeners on every call, so each lambda captures this bind's position
         * and isSelected; notifyItemChanged after a click rebinds the row with fresh values.
         */
        fun bind(member: TeamMember, position: Int, isSelected: Boolean) {
            // 用户账号（Account）
            tvAccount.text = member.account ?: ""
            // 格式化到期时间或到期日期（endedAt）
            tvNickname.text = formatEndedAt(member.endedAt)
            // 昵称（Nickname）- 使用字符串资源
            name.text = itemView.context.getString(R.string.chil_vip_user, member.nickname ?: "")

            // Every branch sets label visibility and text colours explicitly, because recycled
            // holders keep the previous member's styling; a row that showed status 3 and is reused
            // for a status 1 member gets its label hidden and default colours restored.
            try {
                when (member.packageStatus) {
                    3 -> {//过期
                        val statusTv = itemView.findViewById<TextView>(R.id.status)
                        statusTv?.visibility = View.VISIBLE
                        statusTv.setBackgroundResource(R.drawable.shape_zzh_dq)
                        tvAccount.setTextColor(Color.parseColor("#C80000"))
                        tvNickname.setTextColor(Color.parseColor("#C80000"))
                        statusTv?.text = itemView.context.getString(R.string.person_vip_expired)
                        tvNickname.text = formatEndedAt(member.endedAt)
                    }

                    2 -> {//快过期
                        val statusTv = itemView.findViewById<TextView>(R.id.status)
                        statusTv?.visibility = View.VISIBLE
                        statusTv?.text = itemView.context.getString(R.string.vip_expiring_soon)
                        statusTv.setBackgroundResource(R.drawable.shape_zzh)
                        tvAccount.setTextColor(Color.parseColor("#BD6F00"))
                        tvNickname.setTextColor(Color.parseColor("#BD6F00"))
                    }

                    else -> {//正常
                        val statusTv = itemView.findViewById<TextView>(R.id.status)
                        statusTv?.visibility = View.GONE
                        tvAccount.setTextColor(Color.parseColor("#0A0D08"))
                        // 时间部分与正常状态一样用#84868B
                        tvNickname.setTextColor(Color.parseColor("#84868B"))
                        tvNickname.text = formatEndedAt(member.endedAt)
                    }
                }
            } catch (e: Exception) {

            }
            // CheckBox 状态
            cbSelect.isChecked = isSelected

            // CheckBox 点击事件
            cbSelect.setOnClickListener {
                // The cast gives null when the holder is not currently bound to this adapter, and
                // then no selection change happens.
                val adapter = bindingAdapter as? TeamMembersAdapter
                // Toggles using the isSelected captured at bind time; for example, clicking
                // unchecked row 4 adds 4, the row rebinds with isSelected true, and the next click
                // removes 4.
                if (isSelected) {
                    adapter?.selectedItems?.remove(position)
                } else {
                    adapter?.selectedItems?.add(position)
                }
                adapter?.notifyItemChanged(position)
                adapter?.onSelectionChangedListener?.onSelectionChanged()
            }

            // 重置密码点击
            pwdCz.setOnClickListener {
                // Passes the position captured at bind time together with the member bound to it.
                resetPasswordClickListener?.onResetPasswordClick(position, member)
            }

            // 续费按钮点击：选中当前成员并触发续费流程
            xfBtn.setOnClickListener {
                val adapter = bindingAdapter as? TeamMembersAdapter
                // Adding to a set leaves an already-selected row unchanged; the selection is
                // updated before onRenewClick, so the renew handler sees this member in
                // getSelectedUserUids.
                adapter?.selectedItems?.add(position)
                adapter?.notifyItemChanged(position)
                adapter?.onSelectionChangedListener?.onSelectionChanged()
                renewClickListener?.onRenewClick()
            }
        }

        /**
         * 将毫秒时间戳字符串 endedAt 格式化为到期日期文本
         */
        private fun formatEndedAt(endedAt: String?): String {
            val context = itemView.context
            // Null or empty input gives the unknown-date text without parsing.
            if (endedAt.isNullOrEmpty()) {
                return context.getString(R.string.vip_until_unknown)
            }
            return try {
                // endedAt is read as epoch milliseconds; a non-numeric value such as "abc" parses
                // to null and returns the unknown-date text.
                val timestamp = endedAt.toLongOrNull()
                    ?: return context.getString(R.string.vip_until_unknown)
                // Built on every call and uses the device's default locale and time zone, so the
                // shown day depends on the device setting.
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val date = Date(timestamp)
                val formattedDate = format.format(date)
                // The formatted date is the format argument of the vip_until_date string resource.
                context.getString(R.string.vip_until_date, formattedDate)
            } catch (e: Exception) {
                context.getString(R.string.vip_until_unknown)
            }
        }
    }
}
