/*
 * A FrameLayout that fills itself with one ViewPager2 and shows pages from a BaseBannerAdapter.
 * Call setAdapter before create, because create only fills the list of the adapter already set.
 */
package com.almevio.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.almevio.banner.base.BaseBannerAdapter
import com.almevio.banner.base.BaseViewHolder

/**
 * 轮播控件：内部是一个 ViewPager2
 */
open class BannerViewPager<T, VH : BaseViewHolder<T>> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val viewPager = ViewPager2(context).also {
        addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Null until setAdapter runs; while null, data reads as an empty list and create does nothing.
     */
    private var bannerAdapter: BaseBannerAdapter<T, VH>? = null

    val data: List<T>
        get() = bannerAdapter?.data ?: emptyList()

    fun setAdapter(adapter: BaseBannerAdapter<T, VH>): BannerViewPager<T, VH> {
        bannerAdapter = adapter
        viewPager.adapter = adapter
        return this
    }

    /**
     * Replaces the adapter's whole list with the given items and redraws every page; the passed
     * list itself is not kept.
     */
    fun create(data: List<T>) {
        bannerAdapter?.let {
            it.data.clear()
            it.data.addAll(data)
            it.notifyDataSetChanged()
        }
    }

    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        viewPager.registerOnPageChangeCallback(callback)
    }
}
