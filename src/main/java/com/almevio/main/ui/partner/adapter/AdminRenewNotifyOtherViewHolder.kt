/*
 * Renders a renewal notice received from the other party in a chat list. It reads a JSON payload
 * from the message content and fills a hint, a title, a deadline line, a background and a pay
 * button. The payload's "type" picks the layout, and the button shows as paid when type is 3 or
 * the caller passes hasPaidLater. Because RecyclerView reuses holders, bind sets these views and
 * either installs or clears the click listener on every successful parse. Tapping an unpaid button
 * opens TeamMembersActivity with the user id and nickname from the payload.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.almevio.main.R
import com.almevio.main.ui.mine.TeamMembersActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeHelper

import org.json.JSONObject

/**
 * 管理员续费通知消息ViewHolder（对方消息）
 */
class AdminRenewNotifyOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The views are looked up once per holder and reused on every bind.
     */
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val tvDeadline: TextView = itemView.findViewById(R.id.tvDeadline)
    private val contentBg: android.view.View = itemView.findViewById(R.id.contentBg)
    private val btnPay: TextView = itemView.findViewById(R.id.btnPay)
    
    /**
     * 绑定续费通知消息
     */
    fun bind(message: Message, hasPaidLater: Boolean = false) {
        // Font sizes are applied before parsing, so they take effect even when the content is not
        // valid JSON.
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        FontSizeHelper.applyFontSize(title, 16f, itemView.context)
        FontSizeHelper.applyFontSize(tvDeadline, 14f, itemView.context)
        FontSizeHelper.applyFontSize(btnPay, 14f, itemView.context)
        try {
            Log.d("AdminRenewNotifyOther", "bind消息: messageId=${message.id}, content=${message.content}, hasPaidLater=$hasPaidLater")
            // If the content is not a JSON object, the constructor throws and the catch only logs
            // it, so the views keep whatever a previous bind left in them.
            val jsonObject = JSONObject(message.content)
            val customMsgType = jsonObject.optString("customMsgType", "")
            Log.d("AdminRenewNotifyOther", "解析续费通知消息: customMsgType=$customMsgType")
            
            // A missing "type" defaults to 2, which falls into the else branch.
            val type = jsonObject.optInt("type", 2)
            Log.d("AdminRenewNotifyOther", "续费通知类型: $type, message.content完整内容: ${message.content}")
            
            // 判断是否已支付
            // 如果本地有已支付标记，或者后端已经返回type=3，则显示已支付
            val isPaid = type == 3 || hasPaidLater // type=3表示已支付
            
            // For example, {"type":2} with hasPaidLater true takes the else branch, but because
            // isPaid is true the button reads pay_completed, is disabled at half alpha and gets no
            // listener.
            when (type) {
                1 -> {
                    // 已过期续费
                    titleTip.text = itemView.context.getString(R.string.renew_expired)
                    title.text = itemView.context.getString(R.string.chat_vip_expired)
                    tvDeadline.text = itemView.context.getString(R.string.chat_vip_renew)
                    contentBg.setBackgroundResource(R.drawable.zzh_gq_xf_bg)
                    btnPay.text = if (isPaid) itemView.context.getString(R.string.pay_completed) else itemView.context.getString(R.string.chat_to_pay)
                    btnPay.isEnabled = !isPaid
                    btnPay.alpha = if (isPaid) 0.5f else 1.0f
                }
                // Type 3 always means paid, so this branch sets the button to the disabled state
                // without reading isPaid.
                3 -> {
                    // 已支付续费
                    titleTip.text = itemView.context.getString(R.string.renew_normal)
                    title.text = itemView.context.getString(R.string.chat_renew_request)
                    tvDeadline.text = itemView.context.getString(R.string.chat_vip_renew)
                    contentBg.setBackgroundResource(R.drawable.zzh_wgq_xf)
                    btnPay.text = itemView.context.getString(R.string.pay_completed)
                    btnPay.isEnabled = false
                    btnPay.alpha = 0.5f
                }
                else -> {
                    // 未续费（默认）
                    titleTip.text = itemView.context.getString(R.string.renew_normal)
                    title.text = itemView.context.getString(R.string.chat_renew_request)
                    tvDeadline.text = itemView.context.getString(R.string.chat_vip_renew)
                    contentBg.setBackgroundResource(R.drawable.zzh_wgq_xf)
                    btnPay.text = if (isPaid) itemView.context.getString(R.string.pay_completed) else itemView.context.getString(R.string.chat_to_pay)
                    btnPay.isEnabled = !isPaid
                    btnPay.alpha = if (isPaid) 0.5f else 1.0f
                }
            }
            
            // 设置点击事件：去支付（如果未支付）
            if (!isPaid) {
                // The listener reads userUid and nickname from the captured jsonObject when
                // tapped, a missing userUid is passed as an empty string, and "admin_renew" is
                // passed as the last argument.
                btnPay.setOnClickListener {
                    Log.d("AdminRenewNotifyOther", "点击去支付按钮")
                    // 跳转到TeamMembersActivity，传入userUid和nickname
                    val userUid = jsonObject.optString("userUid", "")
                    val nickname = jsonObject.optString("nickname", "用户")
                    Log.d("AdminRenewNotifyOther", "跳转到TeamMembersActivity: userUid=$userUid, nickname=$nickname")
                    TeamMembersActivity.start(itemView.context, userUid, nickname, "admin_renew")
                }
            } else {
                // 已支付状态，移除点击事件
                btnPay.setOnClickListener(null)
            }
        } catch (e: Exception) {
            Log.e("AdminRenewNotifyOther", "解析续费通知消息失败", e)
        }
    }
}
