/*
 * Lists local FileInfo documents in a RecyclerView, showing name, formatted size, a format icon
 * and a checkbox. No selection is stored here: the checkbox shows fileInfo.isSelected at bind
 * time, and both row and checkbox taps call onItemClick, leaving the caller to change the
 * selection and pass a new list to setData.
 */
package com.almevio.main.ui.file.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.almevio.common.model.FileInfo
import com.almevio.main.R
import com.almevio.main.databinding.ItemLocalDocumentBinding

import java.text.DecimalFormat

import kotlin.math.log10
import kotlin.math.pow

/**
 * 本地文档列表适配器
 * 
 * 功能：
 * 1. 显示文档文件列表
 * 2. 支持文件选择
 * 3. 提供文件点击回调
 */
class LocalDocumentAdapter(
    private val onItemClick: (FileInfo) -> Unit
) : RecyclerView.Adapter<LocalDocumentAdapter.DocumentViewHolder>() {
    
    // 文档列表数据
    private val documentList = mutableListOf<FileInfo>()
    
    /**
     * ViewHolder类，用于复用列表项视图
     */
    inner class DocumentViewHolder(private val binding: ItemLocalDocumentBinding) : 
        RecyclerView.ViewHolder(binding.root) {
        
        /**
         * 绑定数据到视图
         */
        fun bind(fileInfo: FileInfo) {
            // 设置文件名称
            binding.tvFileName.text = fileInfo.fileName
            
            // 设置文件大小信息
            binding.tvFileSize.text = formatFileSize(fileInfo.fileSize.toLong())
            
            // 设置文件类型图标
            val iconResId = when {
                // Formats are matched by case-insensitive substring from top to bottom, so "xlsx"
                // gets the Excel icon; only pdf, doc, xls and ppt get their own icons, and every
                // other format falls to icon_txt.
                fileInfo.fileFormat.contains("pdf", ignoreCase = true) -> R.drawable.icon_pdf
                fileInfo.fileFormat.contains("doc", ignoreCase = true) -> R.drawable.icon_word
                fileInfo.fileFormat.contains("xls", ignoreCase = true) -> R.drawable.icon_excel
                fileInfo.fileFormat.contains("ppt", ignoreCase = true) -> R.drawable.icon_ppt
                fileInfo.fileFormat.contains("txt", ignoreCase = true) -> R.drawable.icon_txt
                fileInfo.fileFormat.contains("zip", ignoreCase = true) -> R.drawable.icon_txt
                fileInfo.fileFormat.contains("rar", ignoreCase = true) -> R.drawable.icon_txt
                fileInfo.fileFormat.contains("7z", ignoreCase = true) -> R.drawable.icon_txt
                fileInfo.fileFormat.contains("apk", ignoreCase = true) -> R.drawable.icon_txt // APK文件
                else -> R.drawable.icon_txt // 默认文本图标
            }
            binding.ivFileIcon.setImageResource(iconResId)
            
            // 设置选择状态
            binding.cbSelect.isChecked = fileInfo.isSelected
            
            // 设置分隔线可见性
            binding.divider.visibility = if (adapterPosition == documentList.size - 1) {
                // Only the last row by adapterPosition hides its divider, and setData rebinds
                // every row, so the new last row is found each time.
                View.GONE
            } else {
                View.VISIBLE
            }
            
            // 设置项点击事件
            binding.root.setOnClickListener {
                // The checkbox shows fileInfo.isSelected again only when the row is bound again.
                onItemClick(fileInfo)
            }
            
            // 设置选择框点击事件
            binding.cbSelect.setOnClickListener {
                // 选择状态变更，通知外部处理
                onItemClick(fileInfo)
            }
        }
        
        /**
         * 格式化文件大小显示
         */
        private fun formatFileSize(size: Long): String {
            // Zero and negative sizes return early, because log10 of them gives negative infinity
            // or NaN.
            if (size <= 0) return "0 B"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroups counts the whole powers of 1024 in size: for 1536, 1.06 truncates to 1,
            // so the result is 1536/1024 = 1.5 and prints "1.5 KB"; 500 gives 0 and "500 B".
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
            // The pattern keeps at most one decimal and drops a trailing zero, so 2048 prints "2
            // KB".
            return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups)) + " " + units[digitGroups]
        }
    }
    
    /**
     * 设置新的文档列表数据
     */
    fun setData(list: List<FileInfo>) {
        documentList.clear()
        documentList.addAll(list)
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val binding = ItemLocalDocumentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DocumentViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val document = documentList[position]
        holder.bind(document)
    }
    
    override fun getItemCount(): Int = documentList.size
}
