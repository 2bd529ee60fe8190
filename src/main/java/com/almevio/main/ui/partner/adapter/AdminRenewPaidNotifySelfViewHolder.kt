/*
 * Shows a fixed renewal-paid title on a chat card the user sent. bind first sizes titleTip from a
 * 14f base through FontSizeHelper, then parses message.content as JSON. The title is set only when
 * that parse succeeds, and customMsgType is read only for the debug log.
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
 * 管理后台续费已支付通知自定义消息 ViewHolder（自己发送）
 */
class AdminRenewPaidNotifySelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        private const val TAG = "AdminRenewPaidSelf"
    }

    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)

    fun bind(message: Message) {
        // 应用字体大小
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        try {
            val jsonObject = JSONObject(message.content)
            val customMsgType = jsonObject.optString("customMsgType", "")
            Log.d(TAG, "解析续费已支付消息: customMsgType=$customMsgType")
            
            // 显示续费已支付
            titleTip.text = itemView.context.getString(R.string.renew_payed)
            
        } catch (e: Exception) {
            // Content that is not JSON lands here, and titleTip keeps whatever text it already
            // showed.
            Log.e(TAG, "解析续费已支付消息失败", e)
        }
    }
}
