/*
 * Binds the same cancel notice as CancelPayNotifyOtherViewHolder but scales only titleTip, because
 * no nickname view is looked up here.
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

class CancelPayNotifySelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    
    fun bind(message: Message) {
        // 应用字体大小
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        
        // Content that parses as a JSON object gets agent_pay_cancel. Anything that throws,
        // including a JSON array or plain text, gets agent_pay_cancel_notify_title.
        try {
            // 校验消息内容是否为合法JSON
            JSONObject(message.content)
            // 设置消息内容
                Log.d("CancelPayNotifySelf", "解析取消代付通知消息: ${message.content}")
                titleTip.setText(itemView.context.getString(R.string.agent_pay_cancel))

        } catch (e: Exception) {
                Log.e("CancelPayNotifySelf", "解析取消代付通知消息失败: ${e.message}")
            titleTip.setText(itemView.context.getString(R.string.agent_pay_cancel_notify_title))
        }
    }
}
