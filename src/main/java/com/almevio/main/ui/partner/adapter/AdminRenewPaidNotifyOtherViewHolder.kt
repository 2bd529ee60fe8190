/*
 * Shows the other party's payment-confirmation notice as one fixed line of text. The content is
 * parsed only to log customMsgType, and the text does not depend on any field.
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
 * 管理员续费已支付通知消息ViewHolder（对方消息）
 */
class AdminRenewPaidNotifyOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    
    /**
     * 绑定续费已支付通知消息
     */
    fun bind(message: Message) {
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        // The text is set inside the try, after parsing, so content that is not valid JSON leaves
        // titleTip with whatever it held before.
        try {
            val jsonObject = JSONObject(message.content)
            val customMsgType = jsonObject.optString("customMsgType", "")
            Log.d("AdminRenewPaidOther", "解析续费已支付消息: customMsgType=$customMsgType")
            
            // 设置文案：续费已支付
            titleTip.text = itemView.context.getString(R.string.renew_payed)
        } catch (e: Exception) {
            Log.e("AdminRenewPaidOther", "解析续费已支付消息失败", e)
        }
    }
}
