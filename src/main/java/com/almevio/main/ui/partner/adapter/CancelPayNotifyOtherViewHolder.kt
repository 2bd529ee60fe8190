/*
 * Binds a cancel notice: it sizes the title and nickname text, then chooses the title string by
 * whether the message content parses as a JSON object. When it parses, the title is
 * R.string.agent_pay_cancel; otherwise it is R.string.agent_pay_cancel_notify_title.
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

class CancelPayNotifyOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvNickName = itemView.findViewById<TextView>(R.id.nikeName)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    
    fun bind(message: Message) {
        // 应用字体大小
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        FontSizeHelper.applyFontSize(tvNickName, 14f, itemView.context)
        
        // The parsed JSONObject is thrown away, so this only checks validity: content that is not
        // a JSON object, such as plain text or an array like [1], throws and goes to the catch.
        try {
            // 校验消息内容是否为合法JSON
            JSONObject(message.content)
            // 设置消息内容
                Log.d("CancelPayNotifyOther", "解析取消代付通知消息: ${message.content}")
                titleTip.setText(itemView.context.getString(R.string.agent_pay_cancel))
            
        } catch (e: Exception) {
                Log.e("CancelPayNotifyOther", "解析取消代付通知消息失败: ${e.message}")
            titleTip.setText(itemView.context.getString(R.string.agent_pay_cancel_notify_title))
        }
    }
}
