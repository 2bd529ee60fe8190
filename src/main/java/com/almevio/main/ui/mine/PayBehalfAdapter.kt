/*
 * Lists partners in a RecyclerView, each row with a button that asks that partner to pay. Row
 * content comes from PartnerInfo fields with fallbacks, and the button state depends on the
 * partner's applyPayStatus and on whether the applied count is below the maximum. The list,
 * selected set and counts are fixed when the adapter is built, so changing them needs a new
 * adapter. A tap on an enabled button passes the partner to onPayBehalfClick.
 */
package com.almevio.main.ui.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ext.loadUserAvatar

// 代付适配器
class PayBehalfAdapter(
    private val friendList: List<com.almevio.common.model.PartnerInfo>,
    private val selectedFriends: Set<String>,
    private val currentApplyPayCount: Int, // 当前已申请代付的数量
    private val maxPayAgentCount: Int, // 最大可代付数量
    private val onPayBehalfClick: (com.almevio.common.model.PartnerInfo) -> Unit
) : RecyclerView.Adapter<PayBehalfAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.img)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvZw: TextView = itemView.findViewById(R.id.tvZw)
        val tvDes: TextView = itemView.findViewById(R.id.tvDes)
        val payBehalfBtn: TextView = itemView.findViewById(R.id.PayBehalfBtn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_par_behalf, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = friendList[position]
        // The name falls back from a non-empty alias to nickname, then friendUid, then "". An
        // empty nickname is still used, because only null moves on to the next value.
        val displayName = data.aliasName?.takeIf { it.isNotEmpty() } ?: data.nickname ?: data.friendUid ?: ""
        holder.tvName.text = displayName
        // 加载头像，同时传入显示名
        holder.img.loadUserAvatar(data.headImg, displayName)
        if (!data.position.isNullOrEmpty()) {
            holder.tvZw.visibility = android.view.View.VISIBLE
            holder.tvZw.text = data.position
        } else {
            holder.tvZw.visibility = android.view.View.GONE
        }
        // An empty or null company name shows the description instead, and a null description
        // shows nothing.
        if (!data.companyName.isNullOrEmpty()) {
            holder.tvDes.text = data.companyName
        } else {
            holder.tvDes.text = data.description ?: ""
        }
        
        // 设置代付按钮状态
        setupPayBehalfButton(holder, data)
    }
    
    private fun setupPayBehalfButton(holder: ViewHolder, friend: com.almevio.common.model.PartnerInfo) {
        val isSelected = selectedFriends.contains(friend.friendUid)
        // This is the same for every row. With 3 applied and a maximum of 3, every "找TA付" button
        // is disabled.
        val canPay = currentApplyPayCount < maxPayAgentCount
        
        // For any other status the button is not changed, so a recycled view keeps the text, color
        // and listener that its last bound row set.
        when (friend.applyPayStatus) {
            1 -> {
                // 已邀请 - 灰色按钮（不可点击）
                holder.payBehalfBtn.isEnabled = false
                holder.payBehalfBtn.alpha = 0.5f  // 灰色半透明
                holder.payBehalfBtn.text = "已邀请"
                holder.payBehalfBtn.setTextColor(android.graphics.Color.parseColor("#848683"))
               holder.payBehalfBtn.setBackgroundResource(R.drawable.shape_ff_60)
                // The listener is cleared so a recycled view can't call the callback for a partner
                // who was already invited.
                holder.payBehalfBtn.setOnClickListener(null)
            }
            2 -> {
                // 找TA付
                holder.payBehalfBtn.text = "找TA付"

                if (canPay) {
                    // 未达到上限，可以邀请
                    holder.payBehalfBtn.isEnabled = true
                    holder.payBehalfBtn.alpha = 1.0f

                    holder.payBehalfBtn.setTextColor(android.graphics.Color.parseColor("#0A0D08"))
                    holder.payBehalfBtn.setBackgroundResource(R.drawable.shape_ff_60)



                    holder.payBehalfBtn.setOnClickListener {
                        onPayBehalfClick(friend)
                    }
                } else {
                    // 已达到上限，不可点击
                    holder.payBehalfBtn.isEnabled = false
                    holder.payBehalfBtn.alpha = 0.5f

                    holder.payBehalfBtn.setTextColor(android.graphics.Color.parseColor("#848683"))
                    holder.payBehalfBtn.setBackgroundResource(R.drawable.shape_ff_60)
                    holder.payBehalfBtn.setOnClickListener(null)
                }
            }
        }


    }

    /**
     * The count comes from the list passed in at construction.
     */
    override fun getItemCount(): Int = friendList.size
}
