/*
 * Renders the sender's own copy of a renewal notice, choosing texts and background from the "type"
 * field of the JSON message content. It has no pay button and takes no paid flag. Type 1 shows the
 * expired layout, and every other value shows the normal renewal request.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeHelper

import org.json.JSONObject

/**
 * 管理员续费通知消息ViewHolder（自己）
 */
class AdminRenewNotifySelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val tvDeadline: TextView = itemView.findViewById(R.id.tvDeadline)
    private val contentBg: android.view.View = itemView.findViewById(R.id.contentBg)
    private val btnPay: TextView = itemView.findViewById(R.id.btnPay)
    
    /**
     * 绑定续费通知消息
     */
    fun bind(message: Message) {
        // Font sizes are applied outside the try, so they hold even when parsing fails.
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        FontSizeHelper.applyFontSize(title, 16f, itemView.context)
        FontSizeHelper.applyFontSize(tvDeadline, 14f, itemView.context)
        FontSizeHelper.applyFontSize(btnPay, 14f, itemView.context)
        try {
            val jsonObject = JSONObject(message.content)
            val customMsgType = jsonObject.optString("customMsgType", "")
            Log.d("AdminRenewNotifySelf", "解析续费通知消息: customMsgType=$customMsgType")
            
            // A missing "type" gives 2, and branch 2 and the else branch set the same content, so
            // types 2, 3 and any other value all look the same.
            val type = jsonObject.optInt("type", 2)
            Log.d("AdminRenewNotifySelf", "续费通知类型: $type")
            
            when (type) {
                1 -> {
                    // 已过期续费
                    titleTip.text = itemView.context.getString(R.string.renew_expired)
                    title.text = itemView.context.getString(R.string.chat_vip_expired)
                    tvDeadline.text = itemView.context.getString(R.string.chat_vip_renew)
                    contentBg.setBackgroundResource(R.drawable.zzh_gq_xf_bg)
                }
                2 -> {
                    // 未续费（默认）
                    titleTip.text = itemView.context.getString(R.string.renew_normal)
                    title.text = itemView.context.getString(R.string.chat_renew_request)
                    tvDeadline.text = itemView.context.getString(R.string.chat_vip_renew)
                    contentBg.setBackgroundResource(R.drawable.zzh_wgq_xf)
                }
                else -> {
                    // 未续费（默认）
                    titleTip.text = itemView.context.getString(R.string.renew_normal)
                    title.text = itemView.context.getString(R.string.chat_renew_request)
                    tvDeadline.text = itemView.context.getString(R.string.chat_vip_renew)
                    contentBg.setBackgroundResource(R.drawable.zzh_wgq_xf)
                }
            }
        } catch (e: Exception) {
            // On a parse failure no text or background is set, so a recycled holder keeps the
            // previous message's content.
            Log.e("AdminRenewNotifySelf", "解析续费通知消息失败", e)
        }
    }
}
