/*
 * Shows FileItem rows in a RecyclerView, in a grid layout when the adapter's fileType is 1 or 2
 * and a list layout otherwise, and keeps a multi-selection of item ids stored as strings. Data
 * enters through setData or addData, each bind reads selectedItems to tick the checkbox, and
 * checkbox or row taps go through updateSelection back into that set. updateSelection,
 * setSelectAllMode and a non-empty clearSelection end in notifySelectionChangedExternally, which
 * rebuilds the selected FileInfo list in display order for the listener. While selectAllMode is
 * true, setData and addData also select every incoming item.
 */
package com.almevio.main.ui.file.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.almevio.common.model.FileInfo
import com.almevio.common.model.FileItem
import com.almevio.framework.log.LogUtil
import com.almevio.glide.setUrlRound
import com.almevio.main.R
import com.almevio.main.databinding.ItemFileCbGridBinding
import com.almevio.main.databinding.ItemFileCbListBinding

/**
 * 文件列表适配器，支持网格和列表两种布局模式
 *
 * 功能：
 * 1. 支持网格模式（图片/视频）和列表模式（文档）
 * 2. 支持多选模式
 * 3. 支持全选功能
 * 4. 管理文件选择状态
 */

class FileCbAdapter(
    private val fileType: Int,
    private val onItemClick: (FileItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 选择状态变化监听器
    private var onSelectionChangeListener: ((List<FileInfo>) -> Unit)? = null

    // 全选模式标志
    private var selectAllMode: Boolean = false

    // 文件列表
    private val fileList = mutableListOf<FileItem>()

    // 选中项集合，存储文件ID
    private val selectedItems = mutableSetOf<String>()

    companion object {
        // 视图类型常量
        private const val VIEW_TYPE_GRID = 1
        private const val VIEW_TYPE_LIST = 2
    }

    /**
     * 设置选择状态变化监听器
     * @param listener 回调函数，接收选中的文件列表
     */
    fun setOnSelectionChangeListener(listener: (List<FileInfo>) -> Unit) {
        LogUtil.d("FileCbAdapter - 设置选择变化监听器")
        // Only one listener is held, and a later call replaces it; it is read at each
        // notification, so it can be set after selection has begun.
        onSelectionChangeListener = listener
    }

    /**
     * 设置文件数据
     * @param list 文件列表
     */
    fun setData(list: List<FileItem>) {
        // Outside select-all mode the set is kept as it is, so ids still in the new list stay
        // ticked and ids no longer present stay in the set but never show up in getSelectedItems.
        // In select-all mode the set is rebuilt from the new list alone. The listener is not
        // called here.
        fileList.clear()
        fileList.addAll(list)
        // 全选模式下，自动选择所有新数据项
        if (selectAllMode) {
            selectedItems.clear()
            list.forEach { selectedItems.add(it.id.toString()) }
        }
        notifyDataSetChanged()
    }

    /**
     * 添加文件数据
     * @param list 要添加的文件列表
     */
    fun addData(list: List<FileItem>) {
        // startPosition is the old size, so with 10 items and 5 appended, rows 10 to 14 are
        // reported as inserted and the existing rows are not rebound. The listener is not called
        // here, even when new ids are selected.
        val startPosition = fileList.size
        fileList.addAll(list)
        // 全选模式下，自动选择所有新添加的数据项
        if (selectAllMode) {
            list.forEach { selectedItems.add(it.id.toString()) }
        }
        notifyItemRangeInserted(startPosition, list.size)
    }

    /**
     * The view type comes only from the adapter's fileType, never from the item at position, so
     * every row in one adapter shares a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (fileType) {
            1, 2 -> VIEW_TYPE_GRID
            else -> VIEW_TYPE_LIST
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_GRID) {
            val binding = ItemFileCbGridBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            GridViewHolder(binding)
        } else {
            val binding = ItemFileCbListBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            ListViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The checked state is looked up by id on every bind, so a recycled holder shows the state
        // of the item it now holds.
        val item = fileList[position]
        if (holder is GridViewHolder) {
            holder.bind(item, isItemSelected(item.id.toString()))
        } else if (holder is ListViewHolder) {
            holder.bind(item, isItemSelected(item.id.toString()))
        }
    }

    override fun getItemCount(): Int = fileList.size

    /**
     * 检查指定文件是否被选中
     * @param fileId 文件ID
     * @return 是否被选中
     */
    private fun isItemSelected(fileId: String): Boolean {
        return selectedItems.contains(fileId)
    }

    /**
     * 设置全选模式
     * @param isSelectAll 是否全选
     */
    fun setSelectAllMode(isSelectAll: Boolean) {
        LogUtil.d("FileCbAdapter - 设置全选模式: $isSelectAll, 当前文件数: ${fileList.size}")
        // The flag stays set after this call, so later setData and addData calls keep selecting
        // their items until clearSelection resets it.
        selectAllMode = isSelectAll

        if (isSelectAll) {
            // 全选时，添加所有项目到选中集合
            selectedItems.clear()
            for (item in fileList) {
                selectedItems.add(item.id.toString())
                LogUtil.d("FileCbAdapter - 全选文件: ${item.fileName}")
            }
        } else {
            // 取消全选时，清空选中集合
            LogUtil.d("FileCbAdapter - 取消全选，清空所有选中项")
            selectedItems.clear()
        }

        // 刷新UI
        notifyDataSetChanged()

        // 通知外部选择状态变化
        LogUtil.d("FileCbAdapter - 通知选择状态变化：${selectedItems.size}个文件被选中")
        notifySelectionChangedExternally()
    }

    /**
     * 获取当前选中的文件列表
     * @return 选中的文件信息列表
     */
    fun getSelectedItems(): List<FileInfo> {
        // fileList is walked instead of selectedItems, so the result follows display order and
        // skips ids of items no longer listed.
        return fileList.filter { selectedItems.contains(it.id.toString()) }
            .map { convertToFileInfo(it) }
    }

    /**
     * 清除所有选择
     */
    fun clearSelection() {
        LogUtil.d("FileCbAdapter - 清除所有选择，文件类型: $fileType")
        // With nothing selected this returns early: no rebind, no callback, and selectAllMode
        // keeps its value.
        if (selectedItems.isNotEmpty()) {
            selectedItems.clear()
            selectAllMode = false
            notifyDataSetChanged()
            notifySelectionChangedExternally()
            LogUtil.d("FileCbAdapter - 已清除所有选择并通知外部")
        }
    }

    /**
     * 将FileItem转换为FileInfo
     */
    private fun convertToFileInfo(item: FileItem): FileInfo {
        // A null fileFormat becomes an empty string, and fileSize is narrowed with toInt().
        return item.run {
            FileInfo(
                id = id,
                fileName = fileName,
                fileFormat = fileFormat ?: "",
                fileType = fileType,
                fileSize = fileSize.toInt(),
                secretType = secretType,
                filePath = filePath,
                fileUrl = fileUrl,
                fileTempUrl = fileTempUrl,
                status = status,
                createTime = createTime,
                updateTime = updateTime,
                creatorUid = creatorUid,
                bucketName = bucketName
            )
        }
    }

    /**
     * 通知外部选择状态变化
     */
    private fun notifySelectionChangedExternally() {
        val selectedFiles = getSelectedItems()

        LogUtil.d("FileCbAdapter - 选中文件数量: ${selectedFiles.size}, 回调是否已设置: ${onSelectionChangeListener != null}")

        // An exception from the listener is logged and not rethrown, so it does not reach the
        // click handler or setter that triggered the notification.
        try {
            onSelectionChangeListener?.invoke(selectedFiles)
            LogUtil.d("FileCbAdapter - 已成功通知外部选择变化")
        } catch (e: Exception) {
            LogUtil.e("FileCbAdapter - 通知选择变化时出错", e)
        }
    }

    /**
     * 更新选择状态
     * @param fileItem 文件项
     * @param isSelected 是否选中
     */
    private fun updateSelection(fileItem: FileItem, isSelected: Boolean) {
        // No rebind is requested, since the tapped checkbox already shows the new state.
        // selectAllMode is left unchanged, so unticking one item in select-all mode does not stop
        // a later setData from selecting everything.
        val fileId = fileItem.id.toString()

        if (isSelected) {
            selectedItems.add(fileId)
            LogUtil.d("FileCbAdapter - 选中文件: ${fileItem.fileName}")
        } else {
            selectedItems.remove(fileId)
            LogUtil.d("FileCbAdapter - 取消选中文件: ${fileItem.fileName}")
        }

        // 通知外部
        notifySelectionChangedExternally()
    }

    /**
     * 网格视图ViewHolder，用于图片和视频类型
     */
    inner class GridViewHolder(private val binding: ItemFileCbGridBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(fileItem: FileItem, isSelected: Boolean) {
            // 设置文件名
            binding.tvFileName.text = fileItem.fileName

            // 底部占位视图处理
            if (position == fileList.size - 1) {
                // The bottom spacer is hidden only on the last row, for example row 9 of 10.
                binding.imgZw.visibility = View.GONE
            } else {
                binding.imgZw.visibility = View.VISIBLE
            }

            // 先移除复选框监听器，防止设置状态时触发回调
            binding.checkbox.setOnCheckedChangeListener(null)

            // 设置选中状态
            binding.checkbox.isChecked = isSelected

            // 设置复选框点击监听器 - 主要处理用户直接点击的情况
            binding.checkbox.setOnClickListener {
                // A CheckBox toggles itself before its click listener runs, so isChecked here
                // already holds the state the user chose.
                val newState = binding.checkbox.isChecked
                LogUtil.d("GridViewHolder - 复选框点击: ${fileItem.fileName}, 新状态: $newState")
                updateSelection(fileItem, newState)
            }

            // 根据文件类型加载不同的图标
            when (fileItem.fileType) {
                1 -> {
                    // fileTempUrl is used when it is not null, otherwise fileUrl. Type 1 hides
                    // ivFileType and type 2 puts icon_bofang on it; other types leave both image
                    // views as they were last bound.
                    val url = fileItem.fileTempUrl ?: fileItem.fileUrl
                    binding.ivFileImage.setUrlRound(url, 8)
                    binding.ivFileType.visibility = View.GONE
                }

                2 -> {
                    val url = fileItem.fileTempUrl ?: fileItem.fileUrl
                    binding.ivFileImage.setUrlRound(url, 8)
                    binding.ivFileType.setImageResource(R.drawable.icon_bofang)
                }
            }

            // 设置文件项点击监听
            binding.fileItemView.setOnClickListener {
                // Taps on fileItemView go to onItemClick without changing the selection, while
                // taps elsewhere on the root toggle it.
                onItemClick(fileItem)
            }

            // 设置整个根布局点击监听 - 切换选择状态
            binding.root.setOnClickListener {
                // A root tap does not toggle the checkbox on its own, so it is flipped by hand
                // before updateSelection records the same state.
                val newState = !binding.checkbox.isChecked
                binding.checkbox.isChecked = newState
                updateSelection(fileItem, newState)
            }
        }
    }

    /**
     * 列表视图ViewHolder，用于文档类型
     */
    inner class ListViewHolder(private val binding: ItemFileCbListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(fileItem: FileItem, isSelected: Boolean) {
            // 设置文件名
            binding.tvFileName.text = fileItem.fileName

            // 底部占位视图处理
            if (position == fileList.size - 1) {
                binding.fileZw.visibility = View.GONE
            } else {
                binding.fileZw.visibility = View.VISIBLE
            }

            // 先移除复选框监听器，防止设置状态时触发回调
            binding.checkbox.setOnCheckedChangeListener(null)

            // 设置选中状态
            binding.checkbox.isChecked = isSelected

            // 设置复选框点击监听器 - 主要处理用户直接点击的情况
            binding.checkbox.setOnClickListener {
                val newState = binding.checkbox.isChecked
                LogUtil.d("ListViewHolder - 复选框点击: ${fileItem.fileName}, 新状态: $newState")
                updateSelection(fileItem, newState)
            }

            // 根据文件类型设置文档图标
            val iconResId = when (fileItem.fileType) {
                // Only type 3 looks at fileFormat, using case-insensitive substrings in this
                // order, so "docx" gets the Word icon and "PPTX" the PPT icon; a null or unmatched
                // format gets icon_txt.
                3 -> {
                    when {
                        // PDF文件
                        fileItem.fileFormat?.contains(
                            "pdf",
                            ignoreCase = true
                        ) == true -> R.drawable.icon_pdf
                        // Word文件
                        fileItem.fileFormat?.contains(
                            "doc",
                            ignoreCase = true
                        ) == true -> R.drawable.icon_word
                        // Excel文件
                        fileItem.fileFormat?.contains(
                            "xls",
                            ignoreCase = true
                        ) == true -> R.drawable.icon_excel
                        // PPT文件
                        fileItem.fileFormat?.contains(
                            "ppt",
                            ignoreCase = true
                        ) == true -> R.drawable.icon_ppt
                        // TXT文件
                        fileItem.fileFormat?.contains(
                            "txt",
                            ignoreCase = true
                        ) == true -> R.drawable.icon_txt

                        else -> R.drawable.icon_txt
                    }
                }
                // Type 4 and every other type use icon_word whatever the format.
                4 -> R.drawable.icon_word
                else -> R.drawable.icon_word
            }
            binding.ivFileIcon.setImageResource(iconResId)

            // 设置文件项点击监听
            binding.imgItem.setOnClickListener {
                onItemClick(fileItem)
            }

            // 设置整个根布局点击监听 - 切换选择状态
            binding.root.setOnClickListener {
                val newState = !binding.checkbox.isChecked
                binding.checkbox.isChecked = newState
                updateSelection(fileItem, newState)
            }
        }
    }
}
