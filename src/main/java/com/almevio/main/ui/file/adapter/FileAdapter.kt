/*
 * A RecyclerView adapter that shows FileItem entries either as rounded image or video thumbnails
 * or as named document rows, with one layout chosen for the whole list by the constructor's
 * fileType. Callers fill it with setData, append pages with addData, and drop entries by position
 * or id. Each change sends narrow notifications and also rebinds a neighbouring row, so that only
 * the last list row hides its separator. Delete clicks read the shared fileList at click time,
 * while row clicks report the item captured when the row was bound.
 */
package com.almevio.main.ui.file.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.FileItem
import com.almevio.glide.setUrlRound
import com.almevio.main.R
import com.almevio.main.databinding.ItemFileListBinding
import com.almevio.main.databinding.ItemFileShowcaseBinding

/**
 * fileType is fixed for the adapter and picks one layout for every row; it is not read per item.
 */
class FileAdapter(private val fileType: Int, private val onItemClick: (FileItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_GRID = 1
        private const val VIEW_TYPE_LIST = 2
    }

    /**
     * The adapter owns this list and copies the caller's elements into it, so later changes to the
     * caller's list do not show here.
     */
    private val fileList = mutableListOf<FileItem>()
    private var onDeleteListener: ((FileItem) -> Unit)? = null

    fun setData(list: List<FileItem>) {
        fileList.clear()
        fileList.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<FileItem>) {
        val positionStart = fileList.size
        fileList.addAll(list)
        notifyItemRangeInserted(positionStart, list.size)
        // The old last row is rebound so its separator becomes visible again. For example, with 5
        // items and 3 added, rows 5 to 7 are inserted and row 4 is refreshed.
        if (positionStart > 0 && list.isNotEmpty()) {
            notifyItemChanged(positionStart - 1)
        }
    }

    fun setOnDeleteListener(listener: (FileItem) -> Unit) {
        this.onDeleteListener = listener
    }

    /**
     * An out-of-range position is ignored.
     */
    fun removeFile(position: Int) {
        if (position in 0 until fileList.size) {
            fileList.removeAt(position)
            notifyItemRemoved(position)
            // If 5 items exist and index 2 is removed, the row now at index 2 is rebound. If index
            // 4 is removed instead, index 3 becomes the last row and is rebound so its separator
            // hides.
            if (position < fileList.size) {
                notifyItemChanged(position)
            } else if (position > 0) {
                notifyItemChanged(position - 1)
            }
        }
    }

    fun removeFileById(id: String) {
        // Only the first matching id is removed; no match leaves the list unchanged.
        val position = fileList.indexOfFirst { it.id == id }
        if (position != -1) {
            removeFile(position)
        }
    }

    fun resetDeleteState() {
        notifyDataSetChanged()
    }

    /**
     * Every position gets the same type: file types 1 and 2 use the grid layout, and any other
     * value uses the list layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (fileType) {
            1, 2 -> VIEW_TYPE_GRID
            else -> VIEW_TYPE_LIST
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_GRID) {
            val binding = ItemFileShowcaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ShowcaseViewHolder(binding)
        } else {
            val binding = ItemFileListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ListViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fileItem = fileList[position]
        if (holder is ShowcaseViewHolder) {
            holder.bind(fileItem)
        } else if (holder is ListViewHolder) {
            holder.bind(fileItem)
        }
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    inner class ShowcaseViewHolder(private val binding: ItemFileShowcaseBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(fileItem: FileItem) {
            // Type 2 shows the play icon and type 1 hides it. Any other type sets neither the
            // image nor the icon.
            when (fileItem.fileType) {
                1 -> {
                    // A non-null fileTempUrl is used in preference to fileUrl.
                    val imageUrl = fileItem.fileTempUrl ?: fileItem.fileUrl
                    binding.ivFileImage.setUrlRound(imageUrl, 8)
                    binding.ivPlayIcon.visibility = View.GONE
                }
                2 -> {
                    val imageUrl = fileItem.fileTempUrl ?: fileItem.fileUrl
                    binding.ivFileImage.setUrlRound(imageUrl, 8)
                    binding.ivPlayIcon.visibility = View.VISIBLE
                }
            }

            binding.remove.setOnClickListener {
                // The item is looked up by its current adapter position when clicked, so removals
                // that shift rows still report the entry now shown. Without a delete listener, the
                // click does nothing.
                val currentPosition = adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onDeleteListener?.invoke(fileList[currentPosition])
                }
            }
            binding.root.setOnClickListener { onItemClick(fileItem) }
        }
    }

    inner class ListViewHolder(private val binding: ItemFileListBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(fileItem: FileItem) {
            binding.tvFileName.text = fileItem.fileName

            // Set visibility of the separator view, hide for the last item
            if (position == fileList.size - 1) {
                binding.fileZw.visibility = View.GONE
            } else {
                binding.fileZw.visibility = View.VISIBLE
            }

            // Formats are matched by substring in this order, so "docx" matches "doc" and a null
            // format falls through to the text icon. Type 4 and all other non-3 types get the word
            // icon.
            val iconResId = when (fileItem.fileType) {
                3 -> {
                    when {
                        fileItem.fileFormat?.contains("pdf", ignoreCase = true) == true -> R.drawable.icon_pdf
                        fileItem.fileFormat?.contains("doc", ignoreCase = true) == true -> R.drawable.icon_word
                        fileItem.fileFormat?.contains("xls", ignoreCase = true) == true -> R.drawable.icon_excel
                        fileItem.fileFormat?.contains("ppt", ignoreCase = true) == true -> R.drawable.icon_ppt
                        fileItem.fileFormat?.contains("txt", ignoreCase = true) == true -> R.drawable.icon_txt
                        else -> R.drawable.icon_txt // Default for other file formats
                    }
                }
                4 -> R.drawable.icon_word
                else -> R.drawable.icon_word
            }
            binding.ivFileIcon.setImageResource(iconResId)

            binding.remove.setOnClickListener {
                val currentPosition = adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onDeleteListener?.invoke(fileList[currentPosition])
                }
            }
            // The row click reports the item captured at bind time.
            binding.root.setOnClickListener { onItemClick(fileItem) }
        }
    }
}
