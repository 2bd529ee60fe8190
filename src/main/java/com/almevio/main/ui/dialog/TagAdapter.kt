/*
 * Shows a fixed list of tag strings in a RecyclerView, one inflated row per tag. Each row has a
 * remove icon that appears only when a remove callback is supplied, and tapping it reports the
 * row's position to that callback.
 */
package com.almevio.main.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R

class TagAdapter(
    private val tags: List<String>,
    private val onRemoveClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

    /**
     * Both views are looked up once per row, so binding does not search the hierarchy again.
     */
    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTag: TextView = view.findViewById(R.id.tv_tag_name)
        val ivRemove: ImageView = view.findViewById(R.id.iv_remove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_selected_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.tvTag.text = tags[position]
        holder.ivRemove.visibility = if (onRemoveClick != null) View.VISIBLE else View.GONE

        holder.ivRemove.setOnClickListener {
            // Passes the position captured at bind time; the adapter never edits tags itself, so
            // removal is left to the callback.
            onRemoveClick?.invoke(position)
        }
    }

    override fun getItemCount() = tags.size
}
