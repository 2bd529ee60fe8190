/*
 * Hosts a two-tab invoice list. A ViewPager2 driven by a FragmentStateAdapter holds one
 * InvoiceListFragment per tab, and TabLayoutMediator links the pager to the tab strip and sets
 * each tab's title by position. Position 0 is the pending tab and position 1 the completed tab in
 * both the adapter and the title lambda, so the two must be changed together.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.utils.StatusBarUtil
import com.almevio.main.R
import com.almevio.main.databinding.ActivityInvoiceBinding
import com.almevio.main.ui.mine.viewmodel.InvoiceViewModel

/**
 * 发票记录页面
 * 包含"待开发票"和"已完成"两个Tab
 */
class InvoiceActivity : BaseMvvmActivity<ActivityInvoiceBinding, InvoiceViewModel>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, InvoiceActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucentImageHeader(this, 0, null)
        mBinding.titleBar.setMiddleText(getString(R.string.invoice_title))

        setupViewPager()
    }

    private fun setupViewPager() {
        val adapter = InvoicePagerAdapter(this)
        mBinding.viewPager.adapter = adapter

        // 连接TabLayout和ViewPager
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position ->
            tab.text = when (position) {
                // Titles are chosen by position; the empty-string branch is never reached while
                // the adapter reports two items.
                0 -> getString(R.string.invoice_pending)
                1 -> getString(R.string.invoice_completed)
                else -> ""
            }
        }.attach()
    }

    /**
     * ViewPager2适配器
     */
    private class InvoicePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * This count sets how many tabs the mediator creates; raising it needs matching branches
         * in createFragment and in the title lambda, or createFragment throws for the new
         * position.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                // Each tab gets its own fragment: position 0 passes 1 to newInstance and position
                // 1 passes 2.
                0 -> InvoiceListFragment.newInstance(1)
                1 -> InvoiceListFragment.newInstance(2)
                else -> throw IllegalArgumentException("Invalid position: $position")
            }
        }
    }
}
