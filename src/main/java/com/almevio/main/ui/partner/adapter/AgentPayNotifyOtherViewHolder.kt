/*
 * Renders an agent-pay order card sent by the other party and opens the payment screen from it.
 * bind sizes each text view through FontSizeHelper, then parses message.content as JSON and writes
 * the order's price, month count and deadline into the card. It falls back to fixed strings when
 * the order object is missing or the JSON fails to parse. The pay button's enabled state comes
 * from a second parse, and a click runs handlePayClick, which parses the content a third time and
 * hands the order number and price to PayOrderActivity.startForAgentOrder. No parsed state is kept
 * between calls.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.mine.PayOrderActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 代付通知消息 ViewHolder（对方发送）
 */
class AgentPayNotifyOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvNickName = itemView.findViewById<TextView>(R.id.nikeName)
    private val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    private val tvPackageInfo: TextView = itemView.findViewById(R.id.tvPackageInfo)
    private val tvDeadline: TextView = itemView.findViewById(R.id.tvDeadline)
    private val btnPay: TextView = itemView.findViewById(R.id.btnPay)
    
    /**
     * Fills the card from the JSON in message.content. Every branch sets amount, package info and
     * deadline, so a recycled holder never keeps an earlier message's values. The pay button is
     * enabled only for a message of type 1.
     */
    fun bind(message: Message) {
        // 应用字体大小
        FontSizeHelper.applyFontSize(tvAmount, 20f, itemView.context)
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        FontSizeHelper.applyFontSize(tvPackageInfo, 14f, itemView.context)
        FontSizeHelper.applyFontSize(tvDeadline, 12f, itemView.context)
        FontSizeHelper.applyFontSize(btnPay, 14f, itemView.context)
        FontSizeHelper.applyFontSize(tvNickName, 14f, itemView.context)
        
        try {
            val jsonObject = JSONObject(message.content)
            // customizeType and customMsgType feed only the debug log below, and neither changes
            // what the card shows.
            val customizeType = jsonObject.optString("customizeType", "")
            val customMsgType = jsonObject.optString("customMsgType", "")
            
            Log.d("AgentPayNotifyOther", "解析代付通知消息: customizeType=$customizeType, customMsgType=$customMsgType")

            titleTip.text = itemView.context.getString(R.string.agent_pay_order)
            
            // 从order字段解析订单信息（JSONObject格式）
            val order = jsonObject.optJSONObject("order")
            if (order != null) {
                val realPrice = order.optDouble("realPrice", 0.0)
                // Formats to two decimals with the default locale's separator, so realPrice 12.5
                // shows as "¥ 12.50" and a missing realPrice shows as "¥ 0.00".
                tvAmount.text = "¥ ${String.format("%.2f", realPrice)}"
                
                val monthCount = order.optInt("monthCount", 0)
                
                // A missing monthCount passes 0 into the chat_count_month format.
                tvPackageInfo.text = itemView.context.getString(R.string.chat_count_month, monthCount)
                
                // 处理支付截止时间
                val payDeadline = order.optLong("payDeadline", 0)
                if (payDeadline > 0) {
                    // payDeadline is taken as epoch milliseconds and shown as month-day
                    // hour:minute in the default time zone. Zero, negative or missing values go to
                    // the asap text instead.
                    val deadlineStr = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(payDeadline))
                    tvDeadline.text = itemView.context.getString(R.string.agent_pay_deadline_before, deadlineStr)
                } else {
                    tvDeadline.text = itemView.context.getString(R.string.agent_pay_deadline_asap)
                }
            } else {
                // Without an order object the card shows a zero amount and the default package
                // text, and it prompts the user to complete payment instead of showing a deadline.
                tvAmount.text = "¥ 0.00"
                tvPackageInfo.text = itemView.context.getString(R.string.agent_pay_package_info_default)
                tvDeadline.text = itemView.context.getString(R.string.agent_pay_complete_payment)
            }
        } catch (e: Exception) {
            Log.e("AgentPayNotifyOther", "解析代付通知消息失败: ${e.message}")

            // On a parse failure the card shows the parse-failed and contact-service texts.
            // titleTip is not touched here, because it is set only after a successful parse.
            tvAmount.text = "¥ 0.00"
            tvPackageInfo.text = itemView.context.getString(R.string.agent_pay_parse_failed)
            tvDeadline.text = itemView.context.getString(R.string.agent_pay_contact_service)
        }
        
        // 设置按钮点击事件
        btnPay.text = itemView.context.getString(R.string.chat_to_pay)
        // runCatching turns a parse failure into a disabled button. Valid JSON without "type"
        // reads as 1 and enables the button, while {"type":3} disables it.
        btnPay.isEnabled = runCatching { JSONObject(message.content).optInt("type", 1) == 1 }.getOrDefault(false)
        // The listener is attached on every bind and replaces the one left from the holder's
        // previous message, so a tap always acts on the message currently bound.
        btnPay.setOnClickListener {
            Log.d("AgentPayNotifyOther", "点击去支付按钮（对方发送）")
            handlePayClick(message)
        }
    }
    
    /**
     * 处理支付按钮点击
     * 直接跳转到PayOrderActivity，使用消息中的关键信息
     */
    private fun handlePayClick(message: Message) {
        // Parses the content again on each tap instead of keeping state from bind. A missing
        // "type" reads as 1 here, as in ChatAdapter. So PayOrderActivity opens only for type 1
        // and an order with a non-empty orderNumber. Every other case only logs.
        val context = itemView.context
        
        try {
            val jsonObject = JSONObject(message.content)
            val type = jsonObject.optInt("type", 1) // 1:申请代付;2:取消单;3:支付成功;4:支付失败
            
            // 只处理type=1（申请代付）的情况
            if (type != 1) {
                Log.d("AgentPayNotifyOther", "type=$type，不是申请代付，不处理")
                return
            }
            
            // 从order中获取必要参数
            val order = jsonObject.optJSONObject("order")
            if (order == null) {
                Log.e("AgentPayNotifyOther", "订单数据为空")
                return
            }
            
            // With a null fallback, a missing key yields null, and the isNullOrEmpty check below
            // rejects both that and an empty string.
            val orderNumber = order.optString("orderNumber", null)
            // Unlike orderNumber, a missing price is not rejected and is passed on as 0.0.
            val realPrice = order.optDouble("realPrice", 0.0)
            
            if (orderNumber.isNullOrEmpty()) {
                Log.e("AgentPayNotifyOther", "订单号为空")
                return
            }
            
            Log.d("AgentPayNotifyOther", "直接跳转到PayOrderActivity: orderNumber=$orderNumber, amount=$realPrice")

            PayOrderActivity.startForAgentOrder(
                context,
                orderNumber,
                realPrice,
                false
            )
        } catch (e: Exception) {
            // Parse errors and any exception thrown by the launch call end up here, and the tap
            // does nothing beyond this log.
            Log.e("AgentPayNotifyOther", "解析订单参数失败", e)

        }
    }
}
