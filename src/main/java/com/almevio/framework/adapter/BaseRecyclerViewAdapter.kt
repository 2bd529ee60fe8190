/*
 * Keeps one item list and turns RecyclerView callbacks into binding hooks. onCreateViewHolder
 * wraps the binding that getViewBinding inflates in a BaseBindViewHolder. onBindViewHolder casts
 * the holder back and hands it, with the item at that position, to onBindDefViewHolder. Subclasses
 * choose view types through getDefItemViewType, which gives 0 unless overridden.
 */
package com.almevio.framework.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * ViewBinding 列表适配器基类
 */
abstract class BaseRecyclerViewAdapter<T, B : ViewBinding> : RecyclerView.Adapter<BaseViewHolder>() {

    private var mData: MutableList<T> = mutableListOf()

    private var onItemClickListener: ((View, Int) -> Unit)? = null

    @get:JvmName("dataList")
    val data: MutableList<T>
        get() = mData

    fun getData(): MutableList<T> = mData

    /** Shows the caller's own list (a read-only one is copied), so what the caller or the adapter changes in it stays. */
    open fun setData(data: List<T>?) {
        // An ArrayList is kept as the very same instance. Any other list, and null, is copied into
        // a new mutable list, so null gives an empty adapter.
        mData = data as? ArrayList<T> ?: data.orEmpty().toMutableList()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? = mData.getOrNull(position)

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int = getDefItemViewType(position)

    open fun getDefItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        onCreateDefViewHolder(LayoutInflater.from(parent.context), parent, viewType)

    open fun onCreateDefViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseBindViewHolder(getViewBinding(layoutInflater, parent, viewType))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The listener is attached on each bind, so rows bound before it was set get it only when
        // rebound. The listener reads bindingAdapterPosition at click time, which is -1 if the row
        // is being removed.
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { view -> listener(view, holder.bindingAdapterPosition) }
        }
        // The cast holds only while onCreateDefViewHolder produces a BaseBindViewHolder. getItem
        // gives null for an out-of-range position.
        onBindDefViewHolder(holder as BaseBindViewHolder<B>, getItem(position), position)
    }

    abstract fun getViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): B

    protected abstract fun onBindDefViewHolder(holder: BaseBindViewHolder<B>, item: T?, position: Int)
}
