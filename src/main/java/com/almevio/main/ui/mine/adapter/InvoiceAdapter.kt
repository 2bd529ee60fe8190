/*
 * Binds invoice records into list rows showing package name, payment date, price and, in the
 * invoiced view, a status badge. Payment times arrive either as millisecond timestamps or as
 * ISO-8601 strings and are shown as local calendar dates, with the raw text kept when parsing
 * fails. One adapter-wide flag set through setInvoicedList switches every row between showing and
 * hiding the status badge and is passed to the click callback. setData replaces the held list in
 * place and redraws everything.
 */
package com.almevio.main.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.almevio.common.model.InvoiceItem
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.main.R
import com.almevio.main.databinding.ItemInvoiceBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 发票列表适配器
 */
class InvoiceAdapter : BaseRecyclerViewAdapter<InvoiceItem, ItemInvoiceBinding>() {
    /**
     * Parses ISO-8601 text with milliseconds and a zone offset such as +08:00; the offset in the
     * text decides the instant.
     */
    private val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
    private val outputFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())

    init {
        // Output uses the device zone, so the same instant can show a different day than its UTC
        // date.
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        outputFormat.timeZone = TimeZone.getDefault()
    }

    // 关键：重写此方法指定布局和绑定类
    override fun getViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemInvoiceBinding {
        return ItemInvoiceBinding.inflate(layoutInflater, parent, false)
    }

    // 实现数据绑定逻辑
    override fun onBindDefViewHolder(
        holder: BaseBindViewHolder<ItemInvoiceBinding>,
        item: InvoiceItem?,
        position: Int
    ) {
        item?.let {
            val binding = holder.binding
            binding.apply {
                // 设置套餐名称
                tvPackageName.text = it.packageName
                
                // 设置支付时间
                tvPaymentTime.text = formatDateTime(it.paymentTime)
                
                // 设置价格
                tvPrice.text = String.format("%.2f", it.realPrice)

                 // 最后一项隐藏分割线
                if (position == itemCount - 1) {
                    // Visibility is set in both branches because rows are recycled and a hidden
                    // divider would otherwise stay hidden.
                    divider.visibility = View.GONE
                } else {
                    divider.visibility = View.VISIBLE
                }
                
                // 设置状态按钮
                if (isInvoicedList) {
                    // 在已开票列表中显示状态
                    txStatus.visibility = View.VISIBLE
                    // Status 2 gets the invoiced label and style; every other value, including
                    // unknown ones, shows as processing.
                    when (it.status) {
                        2 -> {
                            // 已开票
                            txStatus.text = txStatus.context.getString(R.string.invoice_status_invoiced)
                            txStatus.setBackgroundResource(R.drawable.shape_51_2)
                            txStatus.setTextColor(ContextCompat.getColor(txStatus.context, R.color.white))
                        }
                        else -> {
                            // 处理中
                            txStatus.text = txStatus.context.getString(R.string.invoice_status_processing)
                            txStatus.setBackgroundResource(R.drawable.shape_f4_2)
                            txStatus.setTextColor(ContextCompat.getColor(txStatus.context, R.color.color_FF8238))
                        }
                    }
                } else {
                    // Outside the invoiced view the badge is hidden, and its text and colours are
                    // left as they were.
                    txStatus.visibility = View.GONE
                }

                // 设置点击事件，it 为当前发票项
                root.setOnClickListener { _ ->
                    myItemClickListener?.onItemClick(it, isInvoicedList)
                }
            }
        }
    }
    
    // 是否是已开票列表
    private var isInvoicedList = false
    
    /**
     * 设置是否是已开票列表
     */
    fun setInvoicedList(isInvoiced: Boolean) {
        // The flag is adapter-wide and only read during binding, so notifyDataSetChanged is needed
        // to rebind visible rows.
        isInvoicedList = isInvoiced
        notifyDataSetChanged()
    }

    private fun formatDateTime(dateTimeString: String?): String {
        // Null or empty input shows an empty date instead of raising an error.
        if (dateTimeString.isNullOrEmpty()) return ""
        
        return try {
            // 检查字符串是否是时间戳（纯数字）
            val timestamp = dateTimeString.toLongOrNull()
            // An all-digit string is read as epoch milliseconds; any other text is parsed with the
            // ISO-8601 pattern.
            if (timestamp != null) {
                // 如果是时间戳（毫秒），直接转换
                outputFormat.format(Date(timestamp))
            } else {
                // 如果是日期字符串，按输入格式解析
                val date = inputFormat.parse(dateTimeString)
                // A null parse result returns the raw string unchanged, as does any exception in
                // the catch below.
                outputFormat.format(date ?: return dateTimeString)
            }
        } catch (e: Exception) {
            dateTimeString
        }
    }

    /**
     * 更新数据
     */
    override fun setData(newData: List<InvoiceItem>?) {
        // Mutates the base class's list in place instead of calling the superclass, so data must
        // be a mutable list; null input clears it.
        data.clear()
        data.addAll(newData.orEmpty())
        notifyDataSetChanged()
    }

    // 自定义点击监听器
    interface OnItemClickListener {
        /**
         * Receives the tapped invoice and whether the list is in invoiced mode when the tap
         * happens.
         */
        fun onItemClick(item: InvoiceItem,isInvoiced: Boolean)
    }
    private var myItemClickListener: OnItemClickListener? = null
    // 设置自定义点击监听
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.myItemClickListener = listener
    }

}
