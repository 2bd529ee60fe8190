/*
 * Lists care messages, each with a preview line and a status badge that has two states. setData
 * replaces the whole list. A badge tap does not change any data here; it only reports the toggled
 * value through onStatusClickListener. The row changes only when updateItemStatus is called, which
 * replaces the item with a copy carrying the new status and rebinds that single row.
 */
package com.almevio.main.ui.partner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.almevio.main.R
import com.almevio.network.api.CareMessageItem

class ChatConcernAdapter : RecyclerView.Adapter<ChatConcernAdapter.ViewHolder>() {

    /**
     * Both listeners are nullable; when one is unset, the matching tap is ignored.
     */
    var onItemClickListener: ((CareMessageItem, Int) -> Unit)? = null
    var onStatusClickListener: ((CareMessageItem, Int, Int) -> Unit)? = null

    private val dataList: MutableList<CareMessageItem> = mutableListOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_follow, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]

        // 内容展示
        holder.tvContent.text = when (item.msgType) {
            "TIMTextElem" -> {
                // 从 msgContent 中提取文本内容
                item.msgContent?.get("text")?.toString() ?: item.content ?: ""
            }
            "TIMImageElem" -> "【图片】"
            "TIMVideoFileElem" -> "【视频】"
            "TIMSoundElem" -> "【音频】"
            "TIMFileElem" -> "【文件】"
            else -> item.content ?: "[未知消息]"
        }

        // 状态显示
        when (item.status) {
            1 -> { // 待完成
                holder.tvStatus.text = "待完成"
                holder.tvStatus.setBackgroundResource(R.drawable.bg_kuang_12)
                holder.tvStatus.setTextColor(holder.itemView.context.getColor(R.color.color_5179FF))
            }
            2 -> { // 已完成
                holder.tvStatus.text = "已完成"
                holder.tvStatus.setBackgroundResource(R.drawable.bg_kuang_28_12)
                holder.tvStatus.setTextColor(holder.itemView.context.getColor(R.color.color_848))
            }
            else -> {
                holder.tvStatus.text = "待完成"
                holder.tvStatus.setBackgroundResource(R.drawable.bg_kuang_12)
                holder.tvStatus.setTextColor(holder.itemView.context.getColor(R.color.color_5179FF))
            }
        }
        
        // 设置状态点击事件
        holder.tvStatus.setOnClickListener {
            // 切换状态：1待完成 -> 2已完成 -> 1待完成
            val newStatus = if (item.status == 1) 2 else 1
            // dataList is not touched here, so the badge keeps its old look until updateItemStatus
            // runs.
            onStatusClickListener?.invoke(item, position, newStatus)
        }

        // 整个item点击事件
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item, position)
        }
    }

    override fun getItemCount(): Int = dataList.size

    fun setData(data: List<CareMessageItem>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }
    
    // 更新单个item的状态
    fun updateItemStatus(position: Int, newStatus: Int) {
        // Out-of-range positions are ignored without any error.
        if (position >= 0 && position < dataList.size) {
            // copy keeps every other field of the item and changes only status.
            dataList[position] = dataList[position].copy(status = newStatus)
            notifyItemChanged(position)
        }
    }
    
    // 获取指定位置的数据项
    fun getItem(position: Int): CareMessageItem? {
        // Returns null instead of throwing for positions outside the list, for example -1 or
        // dataList.size.
        return if (position >= 0 && position < dataList.size) {
            dataList[position]
        } else null
    }
}
