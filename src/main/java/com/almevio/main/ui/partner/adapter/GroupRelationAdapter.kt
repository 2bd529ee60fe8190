/*
 * Shows a list of groups as rows with avatar, name, bracketed member count and a formatted
 * relation-creation time, and reports the tapped group through the constructor callback. The
 * adapter keeps its own list, which setData replaces wholesale before redrawing every row. Each
 * row is filled by the holder's bind, which turns the raw createTime string into a date label
 * through formatCreateTime.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.GroupInfo
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.ext.loadGroupAvatar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GroupRelationAdapter(
    private val onItemClick: (GroupInfo) -> Unit
) : RecyclerView.Adapter<GroupRelationAdapter.GroupViewHolder>() {

    /**
     * Private copy of the rows that callers change only through setData, so getItemCount and
     * onBindViewHolder read the same list.
     */
    private val groupList = mutableListOf<GroupInfo>()

    fun setData(groups: List<GroupInfo>) {
        groupList.clear()
        groupList.addAll(groups)
        // Redraws every row because the whole list was replaced, with no per-item diff.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_relation, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groupList[position])
    }

    override fun getItemCount(): Int = groupList.size

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivGroupAvatar: ImageView = itemView.findViewById(R.id.ivGroupAvatar)
        private val tvGroupName: TextView = itemView.findViewById(R.id.tvGroupName)
        private val tvMemberCount: TextView = itemView.findViewById(R.id.tvMemberCount)
        private val tvCreateTime: TextView = itemView.findViewById(R.id.tvCreateTime)

        fun bind(groupInfo: GroupInfo) {
            tvGroupName.text = groupInfo.name
            // A member count of 12 shows as "(12)".
            tvMemberCount.text = "(${groupInfo.memberCount})"
            
            // 格式化建立关系时间，显示为 yyyy年M月d日
            tvCreateTime.text = ""
            // The label was cleared just above because holders are recycled; without that, a row
            // whose time is missing or unparseable would keep the previous group's label.
            groupInfo.createTime?.let { createTime ->
                val formattedTime = formatCreateTime(createTime)
                // A null result leaves the label empty, while an unparsed raw string returned as
                // the last fallback still gets the prefix.
                if (formattedTime != null) {
                    tvCreateTime.text = "建立关系时间：$formattedTime"
                }
            }
            
            // 加载群聊头像
            val headUrl = groupInfo.headUrl
            val name = groupInfo.name ?: ""
            ivGroupAvatar.loadGroupAvatar(headUrl, name)
            
            // The listener captures this bind's groupInfo, so a recycled holder reports the group
            // it currently shows.
            itemView.onClick {
                onItemClick(groupInfo)
            }
        }
        
        /**
         * 格式化创建时间为 yyyy年M月d日
         * 支持多种时间格式：时间戳（毫秒）、ISO字符串、日期字符串
         */
        private fun formatCreateTime(createTime: String?): String? {
            if (createTime.isNullOrEmpty()) {
                return null
            }
            
            // Formats are tried in order: whole-number milliseconds, then UTC ISO with
            // milliseconds and a literal Z, then plain year-month-day; if all of them fail, the
            // input itself is returned.
            return try {
                val targetFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
                
                // 尝试解析为时间戳（毫秒）
                val timestamp = createTime.toLongOrNull()
                // A purely numeric string is taken as epoch milliseconds; for example, "0" formats
                // as the epoch day in the device time zone.
                if (timestamp != null) {
                    val date = Date(timestamp)
                    return targetFormat.format(date)
                }
                
                // 尝试解析为ISO格式字符串
                val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                sourceFormat.timeZone = TimeZone.getTimeZone("UTC")
                // parse throws on a mismatch rather than returning null, so a non-ISO value jumps
                // to the catch block below.
                val date = sourceFormat.parse(createTime)
                if (date != null) {
                    return targetFormat.format(date)
                }
                
                null
            } catch (e: Exception) {
                // ISO解析失败时尝试按普通日期解析，仍失败则显示原始字符串
                try {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    // parse(String) need not consume the whole text, so a value with a time after
                    // the day still yields just its date.
                    val parsedDate = dateFormat.parse(createTime)
                    if (parsedDate != null) {
                        val targetFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
                        targetFormat.format(parsedDate)
                    } else {
                        null
                    }
                } catch (e2: Exception) {
                    // Showing the raw value is preferred to leaving the label empty.
                    createTime
                }
            }
        }
    }
}
