/*
 * Banner carousel built on BannerViewPager that pages Banner items through BannerImageHolder
 * views. Each instance registers a page-change listener when it is constructed.
 */
package com.almevio.common.banner

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager2.widget.ViewPager2

import com.almevio.banner.BannerViewPager
import com.almevio.common.holder.BannerImageHolder
import com.almevio.common.model.Banner

/**
 * Banner 轮播控件
 */
open class BannerImageViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BannerViewPager<Banner, BannerImageHolder>(context, attrs) {
    init {
        // 监听页面切换事件
        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The position comes straight from ViewPager2 and indexes the pager's own data
                // list.
                val currentItem = data[position]
            }
        })
    }
}
