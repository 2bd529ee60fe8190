/*
 * Shows one invoice passed in through an Intent extra and lets the user copy its receipt URL or go
 * on to the application form. start() puts the InvoiceItem under "invoice_item", and initView
 * reads it back under the same key. Without that extra the page closes before any view is filled.
 * fillInvoiceDetail decides, from status and receiptUrl, which labels show and whether the copy
 * and fpck buttons are visible, so the click handlers wired in initView only matter for what it
 * has shown.
 */
package com.almevio.main.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.almevio.common.model.InvoiceItem
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarUtil
import com.almevio.main.R
import com.almevio.main.databinding.ActivityInvoiceDetailBinding
import com.almevio.main.ui.mine.viewmodel.InvoiceViewModel

/**
 * 发票详情页面
 */
class InvoiceDetailActivity : BaseMvvmActivity<ActivityInvoiceDetailBinding, InvoiceViewModel>(){

    companion object {
        /**
         * 启动 InvoiceDetailActivity
         * @param context 上下文
         * @param invoiceItem 发票数据
         */
        fun start(context: Context, invoiceItem: InvoiceItem) {
            val intent = Intent(context, InvoiceDetailActivity::class.java)
            // The key must match the one initView reads, and the item goes in as a Serializable so
            // that the getSerializableExtra cast there can recover it.
            intent.putExtra("invoice_item", invoiceItem)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_invoice_detail

    private var invoiceItem: InvoiceItem? = null

    override fun initView(savedInstanceState: Bundle?) {
        // 设置状态栏为半透明
        StatusBarUtil.setTranslucentImageHeader(this, 0, null)

        // 读取状态栏高度（结果当前未使用）
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarHeightId > 0) {
            val statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
        }

        // 获取传递过来的发票数据
        invoiceItem = intent.getSerializableExtra("invoice_item") as? InvoiceItem

        // 如果没有数据，直接退出
        if (invoiceItem == null) {
            // A missing extra, or one of another type, becomes null through the safe cast, so the
            // page closes instead of showing empty fields, and return skips wiring the listeners.
            finish()
            return
        }

        // 填充数据到视图
        fillInvoiceDetail()
        // copyTxt is visible only when receiptUrl is non-empty; the let still skips copying and
        // the toast if the URL is null.
        mBinding.copyTxt.onClick {
            invoiceItem?.receiptUrl?.let { url ->
                copyToClipboard(url)
                TipsToast.showTips(getString(R.string.invoice_copied_to_clipboard))
            }
        }

        // 申请发票按钮点击
        mBinding.fpck.onClick {
            invoiceItem?.let { item ->
                InvoiceFormActivity.start(this, item)
            }
            // Opening the form and then finishing means pressing back from the form does not
            // return to this page.
            finish()
        }
    }
    /**
     * 复制文本到剪贴板
     * @param text 要复制的文本
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("invoice_url", text)
        // Replaces whatever the primary clip held with a plain-text clip labelled invoice_url.
        clipboard.setPrimaryClip(clip)
    }
    /**
     * 填充发票详情数据到视图
     */
    private fun fillInvoiceDetail() {
        invoiceItem?.let { data ->
            mBinding.tvInvoiceTitle.text = data.title

            // 设置内容
            mBinding.tvContent.text = data.content


            // Only 1 and 2 hide fpck; every other status value is shown as failed, in the red
            // colour, with fpck visible.
            when (data.status) {
                1 -> {
                    mBinding.kpzt.text = getString(R.string.invoice_Invoicing)
                    mBinding.fpck.visibility= View.GONE
                    mBinding.kpzt.setTextColor(ContextCompat.getColor(mBinding.kpzt.context, R.color.color_FF8238))
                }
                2 -> {
                    mBinding.kpzt.text = getString(R.string.invoice_success)
                    mBinding.fpck.visibility= View.GONE
                    mBinding.kpzt.setTextColor(ContextCompat.getColor(mBinding.kpzt.context, R.color.color_5179FF))
                }
                else -> {
                    mBinding.kpzt.text = getString(R.string.invoice_fail)
                    mBinding.kpzt.setTextColor(ContextCompat.getColor(mBinding.kpzt.context, R.color.scan_line_red))
                    mBinding.fpck.visibility= View.VISIBLE

                }
            }
            // 格式化付款时间（如果后端返回的是时间戳，需要格式化）
            mBinding.tvPaymentTime.text = formatDateTime(data.paymentTime)

            // 设置价格
            mBinding.tvPrice.text = String.format(getString(R.string.invoice_price_format), data.realPrice)

            // 根据 receiptUrl 状态更新文件名字段展示
            if (data.receiptUrl.isNullOrEmpty()) {
                // 如果 receiptUrl 为空，展示国际化字段
                mBinding.urlTxt.text = getString(R.string.invoice_web_wait)
                // With no receipt yet, jsfs shows the receipt-type label and the wydzTs hint
                // appears, while the copy button is hidden.
                mBinding.jsfs.text = getString(R.string.invoice_receipt_type)
                mBinding.wydzTs.visibility = View.VISIBLE
                mBinding.copyTxt.visibility = View.GONE
            } else {
                // 如果 receiptUrl 有值，展示 URL 本身
                mBinding.urlTxt.text = data.receiptUrl
                mBinding.jsfs.text = getString(R.string.invoice_address)
                mBinding.wydzTs.visibility = View.GONE
                mBinding.copyTxt.visibility = View.VISIBLE
            }

        }
    }

    /**
     * 检查发票PDF是否可下载
     */
    private fun downloadInvoice() {
        val pdfUrl = invoiceItem?.receiptUrl
        // Null and empty receiptUrl both lead to the not-generated toast; otherwise only the
        // downloading toast is shown.
        if (pdfUrl.isNullOrEmpty()) {
            TipsToast.showTips(getString(R.string.invoice_not_generated))
            return
        }

        TipsToast.showTips(getString(R.string.invoice_downloading))
    }

    /**
     * 格式化日期时间
     * @param dateTime 原始日期时间字符串或时间戳
     * @return 格式化后的日期时间
     */
    private fun formatDateTime(dateTime: String?): String {
        if (dateTime.isNullOrEmpty()) return ""

        return try {
            // A purely numeric string is taken as epoch milliseconds, because java.util.Date(long)
            // expects milliseconds; anything else goes to the ISO-8601 parse, which needs
            // fractional seconds and an offset such as +08:00 or Z.
            val timestamp = dateTime.toLongOrNull()
            if (timestamp != null) {
                // 时间戳格式，转换为中文日期格式（只显示日期）
                val date = java.util.Date(timestamp)
                java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.getDefault()).format(date)
            } else {
                // 字符串格式
                val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", java.util.Locale.getDefault())
                val outputFormat = java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.getDefault())

                inputFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
                // Output uses the device time zone, so near midnight the shown day can differ from
                // the day written in the string.
                outputFormat.timeZone = java.util.TimeZone.getDefault()

                val date = inputFormat.parse(dateTime)
                date?.let { outputFormat.format(it) } ?: dateTime
            }
        } catch (e: Exception) {
            // Any failure returns the input unchanged; for example "abc" fails toLongOrNull, parse
            // then throws, and "abc" itself is displayed.
            dateTime
        }
    }
}
