/*
 * Shows home menu entries in one of two layouts, chosen per item by HomeMenu.type. Type 0 inflates
 * ItemHomeMenuBinding into a HorizontalViewHolder, type 1 inflates ItemHomeMenuGridBinding into a
 * GridViewHolder, and any other value falls back to the horizontal layout. setData replaces the
 * list wholesale. Both holders bind an icon resource and a name in the same way. They forward taps
 * to the one listener stored by setOnMenuItemClickListener, together with the position they were
 * bound at.
 */
package com.almevio.main.ui.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.databinding.ItemHomeMenuBinding
import com.almevio.main.databinding.ItemHomeMenuGridBinding
import com.almevio.main.ui.home.model.HomeMenu

class HomeMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataList = mutableListOf<HomeMenu>()
    /**
     * Null until a listener is registered, so taps before then do nothing; holders read this field
     * at tap time, so a newly set listener also serves rows that are already bound.
     */
    private var onMenuItemClickListener: ((HomeMenu, Int) -> Unit)? = null

    fun setOnMenuItemClickListener(listener: (HomeMenu, Int) -> Unit) {
        onMenuItemClickListener = listener
    }

    fun setData(list: List<HomeMenu>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The item's raw type is used directly as the RecyclerView view type, so rows with
        // different types get separately recycled holders.
        return dataList[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding = ItemHomeMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HorizontalViewHolder(binding)
            }
            1 -> {
                val binding = ItemHomeMenuGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                GridViewHolder(binding)
            }
            else -> {
                val binding = ItemHomeMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HorizontalViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        // onCreateViewHolder creates only these two holder classes, so every row is matched by one
        // of the branches.
        when (holder) {
            is HorizontalViewHolder -> holder.bind(item, position)
            is GridViewHolder -> holder.bind(item, position)
        }
    }

    override fun getItemCount(): Int = dataList.size

    inner class HorizontalViewHolder(private val binding: ItemHomeMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeMenu, position: Int) {
            binding.ivIcon.setImageResource(item.icon)
            binding.tvName.text = item.name

            itemView.setOnClickListener {
                // The position is the one captured at bind time; setData rebinds every row, so it
                // matches the index in the new list.
                onMenuItemClickListener?.invoke(item, position)
            }
        }
    }

    inner class GridViewHolder(private val binding: ItemHomeMenuGridBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeMenu, position: Int) {
            binding.ivIcon.setImageResource(item.icon)
            binding.tvName.text = item.name

            itemView.setOnClickListener {
                // Clicks are reported exactly as in HorizontalViewHolder, so the listener cannot
                // tell the two layouts apart except through item.type.
                onMenuItemClickListener?.invoke(item, position)
            }
        }
    }
}
