/*
 * Renders an agent-pay order card the user sent and, while the order can still be paid, opens the
 * pay-on-behalf screen with the order rebuilt from the message. bind sizes the text views and
 * parses message.content for the price, month count and deadline. It keeps the parsed type in a
 * local declared outside the try, so the button can be set after parsing ends. Types 1 and 4 give
 * an enabled button wired to handlePayClick, and types 2 and 3 give a disabled status label.
 * handlePayClick parses the content again, builds an AgentOrderResponse from the order object and
 * passes it to PayBehalfOrderActivity.start with recommendation values and vipEndedAt.
 */
package com.almevio.main.ui.partner.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.AgentOrderResponse
import com.almevio.main.R
import com.almevio.main.ui.mine.PayBehalfOrderActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 代付通知消息 ViewHolder（自己发送）
 */
class AgentPayNotifySelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    private val titleTip: TextView = itemView.findViewById(R.id.titleTip)
    private val tvPackageInfo: TextView = itemView.findViewById(R.id.tvPackageInfo)
    private val tvDeadline: TextView = itemView.findViewById(R.id.tvDeadline)
    private val btnPay: TextView = itemView.findViewById(R.id.btnPay)
    
    fun bind(message: Message) {
        // 应用字体大小
        FontSizeHelper.applyFontSize(tvAmount, 20f, itemView.context)
        FontSizeHelper.applyFontSize(titleTip, 14f, itemView.context)
        FontSizeHelper.applyFontSize(tvPackageInfo, 14f, itemView.context)
        FontSizeHelper.applyFontSize(tvDeadline, 12f, itemView.context)
        FontSizeHelper.applyFontSize(btnPay, 14f, itemView.context)
        
        // This starts at 1 and lives outside the try. Content that is not JSON therefore still
        // reaches the when block as type 1 and shows an enabled to-pay button next to the
        // parse-failed texts.
        var type = 1
        try {
            val jsonObject = JSONObject(message.content)
            val customizeType = jsonObject.optString("customizeType", "")
            val customMsgType = jsonObject.optString("customMsgType", "")
            
            Log.d("AgentPayNotifySelf", "解析代付通知消息: customizeType=$customizeType, customMsgType=$customMsgType")

            titleTip.text = itemView.context.getString(R.string.agent_pay_order)
            
            // 获取代付类型（从消息内容中的type字段）
            type = jsonObject.optInt("type", 1) // 默认为1:申请代付
            
            Log.d("AgentPayNotifySelf", "代付类型: $type")
            
            // 从order字段解析订单信息
            val order = jsonObject.optJSONObject("order")
            if (order != null) {
                val realPrice = order.optDouble("realPrice", 0.0)
                // Two decimals in the default locale, so realPrice 29.9 shows as "¥ 29.90".
                tvAmount.text = "¥ ${String.format("%.2f", realPrice)}"
                
                val monthCount = order.optInt("monthCount", 0)

                tvPackageInfo.text = itemView.context.getString(R.string.chat_count_month, monthCount)
                
                // 处理支付截止时间
                val payDeadline = order.optLong("payDeadline", 0)
                // The deadline is read as epoch milliseconds and shown as month-day hour:minute in
                // the default time zone. A value of 0 or a missing one shows the asap text.
                if (payDeadline > 0) {
                    val deadlineStr = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(payDeadline))
                    tvDeadline.text = itemView.context.getString(R.string.agent_pay_deadline_before, deadlineStr)
                } else {
                    tvDeadline.text = itemView.context.getString(R.string.agent_pay_deadline_asap)
                }
            } else {
                // 如果没有order字段，使用默认值
                tvAmount.text = "¥ 0.00"
                // Without an order, the package line reads as zero months instead of using a
                // separate default text.
                tvPackageInfo.text = itemView.context.getString(R.string.chat_count_month, 0)
                tvDeadline.text = itemView.context.getString(R.string.agent_pay_deadline_asap)
            }
        } catch (e: Exception) {
            Log.e("AgentPayNotifySelf", "解析代付通知消息失败: ${e.message}")

            // titleTip keeps its previous text on this path, since it is set only after a
            // successful parse.
            tvAmount.text = "¥ 0.00"
            tvPackageInfo.text = itemView.context.getString(R.string.agent_pay_parse_failed)
            tvDeadline.text = itemView.context.getString(R.string.agent_pay_contact_service)
        }
            
        // 根据代付类型设置按钮状态
        when (type) {
            1 -> { // 申请代付
                btnPay.text = itemView.context.getString(R.string.chat_to_pay)
                btnPay.isEnabled = true
                btnPay.setOnClickListener {
                    Log.d("AgentPayNotifySelf", "点击去支付按钮（自己发送）")
                    handlePayClick(message)
                }
            }
            // Types 2 and 3 disable the button without replacing any listener set earlier, and
            // handlePayClick ignores both types anyway.
            2 -> { // 取消单
                btnPay.text = itemView.context.getString(R.string.cancel_status)
                btnPay.isEnabled = false
            }
            3 -> { // 支付成功
                btnPay.text = itemView.context.getString(R.string.pay_completed)
                btnPay.isEnabled = false
            }
            // A failed payment offers a retry through the same handlePayClick path as type 1.
            4 -> { // 支付失败
                btnPay.text = itemView.context.getString(R.string.chat_pay_fail)
                btnPay.isEnabled = true
                btnPay.setOnClickListener {
                    Log.d("AgentPayNotifySelf", "重新支付")
                    handlePayClick(message)
                }
            }
        }
    }
    
    /**
     * 处理支付按钮点击
     * 直接使用消息中的订单信息跳转，不需要重新请求接口
     */
    private fun handlePayClick(message: Message) {
        val context = itemView.context
        
        try {
            val jsonObject = JSONObject(message.content)
            // As in bind, a missing "type" reads as 1 here.
            val type = jsonObject.optInt("type", 1) // 1:申请代付;2:取消单;3:支付成功;4:支付失败
            
            // 只处理type=1（申请代付）和type=4（支付失败，重新支付）的情况
            if (type != 1 && type != 4) {
                Log.d("AgentPayNotifySelf", "type=$type，不是申请代付，不处理")
                return
            }
            val order = jsonObject.optJSONObject("order")
            // This is read before the null check. It is null when order is missing, but that case
            // returns just below.
            val vipEndedAt = order?.optString("vipEndedAt",null)
            if (order == null) {
                Log.e("AgentPayNotifySelf", "订单数据为空")
                return
            }
            
            // 根据订单JSON创建AgentOrderResponse，消息中没有的字段使用默认值
            val agentOrder = AgentOrderResponse(
                packageId = order.optInt("packageId", 0),
                targetType = order.optInt("targetType", 0),
                agentPayType = order.optInt("agentPayType", 0),
                buyType = order.optInt("buyType", 0),
                orderNumber = order.optString("orderNumber", null),
                memberCount = order.optInt("memberCount", 0),
                monthCount = order.optInt("monthCount", 0),
                userUid = order.optString("userUid", null),
                payerUid = order.optString("payerUid", null),
                packageName = order.optString("packageName", null),
                realPrice = order.optDouble("realPrice", 0.0),
                createTime = order.optLong("createTime", 0).toString(),
                payDeadline = order.optLong("payDeadline", 0).toString()
            )
            
            Log.d("AgentPayNotifySelf", "直接使用消息中的订单信息跳转: $agentOrder")
            
            // 使用PayBehalfOrderActivity.start()方法跳转
            val recomPackageId = agentOrder.packageId ?: 0
            // The recommendation arguments copy the order itself.
            // {"packageId":3,"buyType":2,"realPrice":29.9,"monthCount":3} gives recomPackageId 3,
            // recomType 2, recomRealPrice 29.9 and recomMonthCount 3.
            val recomType = agentOrder.buyType ?: 0
            val realPrice = agentOrder.realPrice ?: 0.0
            val recomMonthCount = agentOrder.monthCount ?: 0
            // Unlike the other party's card, this passes the whole rebuilt order rather than only
            // its number and price, along with the fixed source "chat_self".
            PayBehalfOrderActivity.start(
                context = context,
                orderData = agentOrder,
                recomPackageId = recomPackageId,
                recomType = recomType,
                recomRealPrice = realPrice,
                recomMonthCount = recomMonthCount,
                vipEndedAt = vipEndedAt ,
                source = "chat_self"
            )
            
        } catch (e: Exception) {
            // Parse errors and exceptions from the launch are logged here, and the tap then does
            // nothing more.
            Log.e("AgentPayNotifySelf", "解析订单参数失败", e)

        }
    }
}
