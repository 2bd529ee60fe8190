/*
 * Sets only the title of a paid-payment notice row. Content that parses as a JSON object gives
 * agent_pay_order, while a parse failure is logged and gives agent_pay_paid_notify_title.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import org.json.JSONObject

/**
 * 已支付代付通知消息ViewHolder（请求方）
 */
class PaidPayNotifyRequesterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)

    fun bind(message: Message) {
        try {
            // No field of contentJson is used; only whether construction throws decides the title.
            val contentJson = JSONObject(message.content)
            Log.d("PaidPayNotifyRequester", "解析已支付代付通知消息（请求方）: ${message.content}")

            // Only titleTip is written; no other view is touched by bind.
            titleTip.text = itemView.context.getString(R.string.agent_pay_order)
            
        } catch (e: Exception) {
            Log.e("PaidPayNotifyRequester", "解析已支付代付通知消息失败: ${e.message}")
            // JSON解析失败，显示默认文本
            titleTip.text = itemView.context.getString(R.string.agent_pay_paid_notify_title)
        }
    }
}
