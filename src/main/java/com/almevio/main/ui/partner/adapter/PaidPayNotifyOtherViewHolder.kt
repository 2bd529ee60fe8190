/*
 * Renders a paid-payment notice chat row in one of two looks chosen from the message's JSON
 * content. bind first resizes the text views through FontSizeHelper, then parses the content and
 * compares its noticeContent field with one fixed request text. A match shows the agent_pay_order
 * title on item_paid_bg with the pay_success button and a continue-benefits tip. Any other value
 * shows the completed look on item_paid_self_bg.
 */
package com.almevio.main.ui.partner.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeHelper
import org.json.JSONObject

/**
 * 已支付代付通知消息ViewHolder（对方）
 */
class PaidPayNotifyOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvNickName: TextView = itemView.findViewById(R.id.nikeName)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    private val selfBg: LinearLayout = itemView.findViewById(R.id.other_bg)
    private val zfBtn: TextView = itemView.findViewById(R.id.other_btn)
    private val zfTips: TextView = itemView.findViewById(R.id.other_tips)


    /**
     * Every path sets the title, background, button and tip, so a recycled holder never keeps the
     * previous message's look.
     */
    fun bind(message: Message) {
        // Sizes are reapplied on each bind with base values 14 and 12; tvNickName gets only a size
        // here, never text.
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        FontSizeHelper.applyFontSize(tvNickName, 14f, itemView.context)
        FontSizeHelper.applyFontSize(zfBtn, 14f, itemView.context)
        FontSizeHelper.applyFontSize(zfTips, 12f, itemView.context)
        
        // Content that is not JSON object text throws. The catch then sets the generic title and the completed-state views.
        try {
            val contentJson = JSONObject(message.content)
            // A missing key yields the empty default, which falls to the completed branch.
            val noticeContent = contentJson.optString("noticeContent", "")
            // The match is exact, so a value with extra spaces or other wording is shown as
            // completed.
            if (noticeContent == "有一笔VIP订单请你帮我付") {
                titleTip.text = itemView.context.getString(R.string.agent_pay_order)
                selfBg.setBackgroundResource(R.drawable.item_paid_bg)
                zfBtn.text = itemView.context.getString(R.string.pay_success)
                zfTips.text = itemView.context.getString(R.string.chat_continue_benefits)
            } else {
                titleTip.text = itemView.context.getString(R.string.agent_pay_success)
                selfBg.setBackgroundResource(R.drawable.item_paid_self_bg)
                zfBtn.text = itemView.context.getString(R.string.pay_completed)
                zfTips.text = itemView.context.getString(R.string.chat_order_pay_completed)
            }
        } catch (e: Exception) {
            // JSON解析失败，显示默认文本
            titleTip.text = itemView.context.getString(R.string.agent_pay_paid_notify_title)
            selfBg.setBackgroundResource(R.drawable.item_paid_self_bg)
            zfBtn.text = itemView.context.getString(R.string.pay_completed)
            zfTips.text = itemView.context.getString(R.string.chat_order_pay_completed)
        }
    }
}
