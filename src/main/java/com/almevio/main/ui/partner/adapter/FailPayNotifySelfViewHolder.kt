/*
 * Binds a self-sent failed-payment notice. It sizes titleTip at 14 through FontSizeHelper, then
 * sets one of two fixed string resources depending on whether message.content parses as JSON.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeHelper
import org.json.JSONObject

/**
 * 支付失败代付通知消息发送ViewHolder（自己发送的）
 */
class FailPayNotifySelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    
    fun bind(message: Message) {
        // Applied before parsing, so the font size holds on both the success path and the failure
        // path.
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        try {
            val jsonObject = JSONObject(message.content)
            // Logs the full raw content, not just selected fields.
            Log.d("FailPayNotifySelf", "解析支付失败代付通知消息: ${message.content}")
            val noticeContent = jsonObject.optString("noticeContent", 
                itemView.context.getString(R.string.agent_pay_fail_notify_title))
            // 统一展示为“支付失败”
            titleTip.text = itemView.context.getString(R.string.agent_pay_failed)
        } catch (e: Exception) {
            Log.e("FailPayNotifySelf", "解析支付失败代付通知消息失败: ${e.message}")
            // A parse failure shows agent_pay_fail_notify_title, while a successful parse always
            // shows agent_pay_failed whatever the JSON contains.
            titleTip.text = itemView.context.getString(R.string.agent_pay_fail_notify_title)
        }
    }
}
