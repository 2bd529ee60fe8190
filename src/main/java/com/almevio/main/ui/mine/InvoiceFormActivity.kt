/*
 * Collects invoice application details for an InvoiceItem passed in through an Intent, checks them
 * and submits them through InvoiceViewModel. initView reads the item and closes the page if it is
 * absent. setupUI and setupListener then fill the amount and content and wire the company/personal
 * switch, which sets type, along with the submit and error-clearing listeners. submitInvoice
 * validates against the current type, builds a key-value map and observes applyInvoiceResult
 * before calling applyInvoice. A successful result moves on to InvoiceSuccessActivity.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.almevio.common.model.InvoiceItem
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.utils.StatusBarUtil
import com.almevio.main.R
import com.almevio.main.databinding.ActivityInvoiceFormBinding
import com.almevio.main.ui.mine.viewmodel.InvoiceViewModel

/**
 * 发票申请表单页面
 */
class InvoiceFormActivity : BaseMvvmActivity<ActivityInvoiceFormBinding, InvoiceViewModel>() {

    companion object {
        private const val EXTRA_INVOICE_ITEM = "invoice_item"

        fun start(context: Context, item: InvoiceItem) {
            val intent = Intent(context, InvoiceFormActivity::class.java).apply {
                putExtra(EXTRA_INVOICE_ITEM, item)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_invoice_form

    private var invoiceItem: InvoiceItem? = null
    /**
     * Starts as 1 to agree with rbCompany being checked in setupUI; it decides both whether taxId
     * is required and whether it is sent.
     */
    private var type = 1 // 1: 公司, 2: 个人

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucentImageHeader(this, 0, null)

        // 获取传递过来的发票数据
        invoiceItem = intent.getSerializableExtra(EXTRA_INVOICE_ITEM) as? InvoiceItem

        // 如果没有数据，直接退出
        if (invoiceItem == null) {
            finish()
            return
        }

        // 初始化视图
        setupUI()
        setupListener()
    }

    /**
     * 初始化UI
     */
    private fun setupUI() {
        // 设置金额（根据 realPrice）
        mBinding.tvAmount.text = String.format(getString(R.string.invoice_form_amount_format), invoiceItem?.realPrice ?: 0.0)

        // 设置备注（根据 content）
        mBinding.etContent.setText(invoiceItem?.content)

        // 默认选择公司类型
        mBinding.rbCompany.isChecked = true

        // 类型切换监听
        mBinding.rbCompany.setOnClickListener {
            type = 1
            mBinding.layoutTaxId.visibility = View.VISIBLE
            mBinding.layoutTaxIdZw.visibility = View.VISIBLE
            clearError()
        }
        mBinding.rbPersonal.setOnClickListener {
            type = 2
            // Personal hides both tax-id rows, and clearError drops any tax-id error left from the
            // company type.
            mBinding.layoutTaxId.visibility = View.GONE
            mBinding.layoutTaxIdZw.visibility = View.GONE
            clearError()
        }
    }


    /**
     * 设置监听器
     */
    private fun setupListener() {
        // 提交按钮点击
        mBinding.btnSubmit.setOnClickListener {
            submitInvoice()
        }

        // 输入框文本变化监听，清除错误提示
        mBinding.etTitle.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                // Editing either field hides both error labels, not just the one for that field;
                // they come back only on the next submit.
                clearError()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mBinding.etTaxId.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                clearError()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * 清除错误提示
     */
    private fun clearError() {
        mBinding.tvTitleError.visibility = View.GONE
        mBinding.tvTaxIdError.visibility = View.GONE
    }

    /**
     * 提交发票申请
     */
    private fun submitInvoice() {
        val title = mBinding.etTitle.text.toString().trim()
        val taxId = mBinding.etTaxId.text.toString().trim()
        val remark = mBinding.etRemark.text.toString().trim()

        // 通用：抬头必填
        val isTitleValid = if (title.isEmpty()) {
            mBinding.tvTitleError.visibility = View.VISIBLE
            false
        } else {
            mBinding.tvTitleError.visibility = View.GONE
            true
        }

        // 按类型附加校验：仅企业(type=1)校验税号
        var isOtherValid = true
        // Both checks run before any return, so an empty title and an empty tax id show both
        // errors at once; for example company type, title "A" and tax id "" give true and false,
        // so nothing is sent.
        if (type == 1) { // 公司发票
            if (taxId.isEmpty()) {
                mBinding.tvTaxIdError.visibility = View.VISIBLE
                isOtherValid = false
            } else {
                mBinding.tvTaxIdError.visibility = View.GONE
            }
        } else {
            // 非企业类型不显示税号错误
            mBinding.tvTaxIdError.visibility = View.GONE
        }

        val isValid = isTitleValid && isOtherValid

        // Invalid input returns with the button still enabled; in the map below, taxId is sent as
        // null for personal invoices.
        if (!isValid) return

        // 构造提交参数（按API定义的键）
        val submitData = hashMapOf(
            "orderNumber" to invoiceItem?.orderNumber,
            "type" to type, // 1:公司 2:个人
            "title" to title,
            // 个人类型不提交税号，传null
            "taxId" to if (type == 1) taxId else null,
            "amount" to (invoiceItem?.realPrice),
            // 后端字段为 remark，保留备注填写
            "remark" to remark
        )

        // 调用申请接口

        mBinding.btnSubmit.isEnabled = false

        // 监听申请结果
        mViewModel.applyInvoiceResult.removeObservers(this)
        // removeObservers keeps repeated submits from stacking observers. The flag is still false
        // while observe() runs, so a value the LiveData already holds, delivered at once to the
        // new observer while the activity is active, is ignored.
        var awaitingResult = false
        mViewModel.applyInvoiceResult.observe(this) { result ->
            if (!awaitingResult) return@observe
            // Any result re-enables the button, so after a failure the user stays on the form and
            // can submit again.
            mBinding.btnSubmit.isEnabled = true
            if (result.isSuccess) {
                // 跳转到提交成功页面
                val intent = Intent(this, InvoiceSuccessActivity::class.java).apply {
                    putExtra("title", title)
                    // A missing realPrice is passed on as 0.0.
                    putExtra("amount", invoiceItem?.realPrice ?: 0.0)
                }
                startActivity(intent)
                finish()
            }
        }
        awaitingResult = true
        mViewModel.applyInvoice(submitData)
    }
}
