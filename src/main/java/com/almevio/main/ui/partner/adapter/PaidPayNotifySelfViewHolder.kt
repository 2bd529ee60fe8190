/*
 * Renders a paid-payment notice row with its own layout ids (self_bg, zfBtn, zftips) but the same
 * choice logic as PaidPayNotifyOtherViewHolder. bind resizes three text views, then parses the
 * content as JSON. It picks the request look (agent_pay_order on item_paid_bg with pay_success)
 * only when noticeContent equals the fixed request text. Otherwise it shows the completed look on
 * item_paid_self_bg.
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
 * 已支付代付通知消息ViewHolder（自己）
 */
class PaidPayNotifySelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    private val selfBg: LinearLayout = itemView.findViewById(R.id.self_bg)
    private val zfBtn: TextView = itemView.findViewById(R.id.zfBtn)
    private val zfTips: TextView = itemView.findViewById(R.id.zftips)

    /**
     * All four views are written on every path, which keeps recycled rows from showing a stale
     * background or button text.
     */
    fun bind(message: Message) {
        // Base sizes are 14 for the title and button and 12 for the tip, passed to FontSizeHelper
        // with the item's context.
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        FontSizeHelper.applyFontSize(zfBtn, 14f, itemView.context)
        FontSizeHelper.applyFontSize(zfTips, 12f, itemView.context)

        // If the content is not JSON object text, only titleTip gets the generic fallback; the rest use the completed texts.
        try {
            val contentJson = JSONObject(message.content)
            // An absent or empty noticeContent becomes the empty default and selects the completed
            // look.
            val noticeContent = contentJson.optString("noticeContent", "")
            // This is exact string equality, so only this one text selects the request look.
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
            titleTip.text = itemView.context.getString(R.string.agent_pay_paid_notify_title)
            selfBg.setBackgroundResource(R.drawable.item_paid_self_bg)
            zfBtn.text = itemView.context.getString(R.string.pay_completed)
            zfTips.text = itemView.context.getString(R.string.chat_order_pay_completed)
        }
    }
}
