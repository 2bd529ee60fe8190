/*
 * Lists Provider entries and keeps at most one row marked as selected, drawn in a highlight colour
 * with its select mark visible. setData replaces the whole list, setSelectedProvider marks the row
 * whose uid matches, and a tap moves the mark to the tapped row before calling the listener from
 * setOnItemClickListener. The selection is kept as a position looked up in the current list, so
 * setData must run before setSelectedProvider.
 */
package com.almevio.login.login.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.Provider
import com.almevio.login.R

class ProviderAdapter : RecyclerView.Adapter<ProviderAdapter.ViewHolder>() {

    private val providerList = mutableListOf<Provider>()
    private var onItemClickListener: ((Provider) -> Unit)? = null
    /**
     * -1 means no row is selected, since no bound position ever equals it.
     */
    private var selectedPosition = -1

    fun setData(list: List<Provider>) {
        providerList.clear()
        providerList.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Provider) -> Unit) {
        onItemClickListener = listener
    }
    
    fun setSelectedProvider(uid: String?) {
        selectedPosition = if (uid.isNullOrEmpty()) {
            -1
        } else {
            // indexOfFirst gives -1 when no provider has this uid, so an unknown uid clears the
            // selection; with duplicate uids the first match wins.
            providerList.indexOfFirst { it.uid == uid }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_provider, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val provider = providerList[position]
        holder.bind(provider, position == selectedPosition)

        holder.itemView.setOnClickListener {
            val oldPosition = selectedPosition
            // The position is read when the tap happens rather than taken from bind time, because
            // the row may have moved since it was bound.
            selectedPosition = holder.adapterPosition
            
            // Only the old and new rows are rebound, e.g. moving the mark from row 2 to row 5
            // redraws just those two.
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectedPosition)
            
            onItemClickListener?.invoke(provider)
        }
    }

    override fun getItemCount(): Int = providerList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvProviderName: TextView = itemView.findViewById(R.id.tv_provider_name)
        private val tvSelect: TextView = itemView.findViewById(R.id.tv_select)

        fun bind(provider: Provider, isSelected: Boolean) {
            // Falls back from companyName to nickname, then to empty text when both are null.
            tvProviderName.text = provider.companyName ?: provider.nickname ?: ""
            
            if (isSelected) {
                tvProviderName.setTextColor(itemView.context.resources.getColor(com.almevio.common.R.color.color_5179FF))
                tvSelect.visibility = View.VISIBLE
            } else {
                tvProviderName.setTextColor(itemView.context.resources.getColor(com.almevio.common.R.color.color_0A0D08))
                // INVISIBLE rather than GONE keeps the space the mark takes.
                tvSelect.visibility = View.INVISIBLE
            }
        }
    }
}
