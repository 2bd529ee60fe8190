/*
 * Shows a failed-payment notice for a message from the other side by parsing message.content as
 * JSON and putting its noticeContent into titleTip, with "支付失败" used when that key is absent.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import org.json.JSONObject

/**
 * 支付失败代付通知消息查看ViewHolder
 */
class FailPayNotifyOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    
    fun bind(message: Message) {
        try {
            val jsonObject = JSONObject(message.content)
            // customMsgType is read only for the debug log line below.
            val customMsgType = jsonObject.optString("customMsgType", "")
            
            Log.d("FailPayNotifyOther", "解析支付失败代付通知消息: customMsgType=$customMsgType")
            
            val noticeContent = jsonObject.optString("noticeContent", "支付失败")
            titleTip.text = noticeContent
        } catch (e: Exception) {
            // On invalid JSON the error is only logged and titleTip is not set.
            Log.e("FailPayNotifyOther", "解析支付失败代付通知消息失败", e)
        }
    }
}
