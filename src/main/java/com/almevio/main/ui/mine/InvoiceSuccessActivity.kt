/*
 * Shows the screen after invoicing succeeds; its one button starts InvoiceActivity again and
 * closes this screen. start builds the intent with "title" and "amount" extras and launches it
 * from the given context.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityInvoiceSuccessBinding
import com.almevio.main.ui.mine.viewmodel.InvoiceViewModel

/**
 * 开票成功activity
 */
class InvoiceSuccessActivity : BaseMvvmActivity<ActivityInvoiceSuccessBinding, InvoiceViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)

        mBinding.apply {
            btnReturnToList.onClick {
                InvoiceActivity.start(this@InvoiceSuccessActivity)
                // Finishing after the start call removes this screen from the back stack, so
                // pressing back does not return to it.
                finish()
            }
        }
    }

    companion object {
        /**
         * 启动发票成功界面
         * @param context 上下文
         * @param title 标题
         * @param amount 金额
         */
        fun start(context: Context, title: String, amount: Double) {
            // Any Context is accepted here; the extras are stored under the plain keys "title" and
            // "amount".
            val intent = Intent(context, InvoiceSuccessActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("amount", amount)
            context.startActivity(intent)
        }
    }
}
