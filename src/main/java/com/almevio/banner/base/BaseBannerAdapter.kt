/*
 * A RecyclerView adapter that owns its page list and hands each bound page, with its index and the
 * total page count, to subclasses through two abstract methods.
 */
package com.almevio.banner.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Banner 页面适配器
 */
abstract class BaseBannerAdapter<T, VH : BaseViewHolder<T>> : RecyclerView.Adapter<VH>() {

    val data: MutableList<T> = mutableListOf()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Example: with three items, binding position 1 passes data[1], 1 and 3.
        onBindView(holder, data[position], position, data.size)
    }

    abstract fun onCreateHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindView(holder: VH, data: T, position: Int, pageSize: Int)
}
