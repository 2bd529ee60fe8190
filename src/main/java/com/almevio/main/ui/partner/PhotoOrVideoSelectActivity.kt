/*
 * Builds a grid picker that lets the user choose images, videos or documents and hands the chosen
 * paths back to the caller as an activity result. initView reads the fileType and secretType
 * extras and requests the storage permissions that mode needs. loadMediaFiles then fills
 * allMediaList on a background thread, from MediaStore queries and, in document mode, also from a
 * recursive directory walk. setupAdapter binds that same list object to MediaSelectAdapter, so
 * taps flip the selected flag on shared MediaItem objects, and the send button later finds the
 * selection by filtering those flags. Document mode can also use the system document picker;
 * onActivityResult copies the chosen file into app storage before returning it. Every result
 * carries secretType back unchanged, next to either a single "path" extra or a "pathList" for
 * multiple selections.
 */
package com.almevio.main.ui.partner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.almevio.common.manager.ConfigManager
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPhotoVideoSelectBinding
import com.almevio.main.ui.mine.TOSConfig
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.PermissionHelper
import java.io.File
import java.io.FileOutputStream

/**
 * 多媒体文件（照片/视频/文件）选择页面
 * 功能说明：
 * 1. 支持多媒体类型选择，包括照片、视频和各种文件（PDF、Word、Excel、PPT、TXT等）
 * 2. 文件选择模式下，通过MediaStore查询并直接扫描常见目录获取文件，忽略图片/视频和超大文件
 * 3. 选择图片、视频、文档文件时校验文件大小，超过限制时提示
 */
class PhotoOrVideoSelectActivity : BaseMvvmActivity<ActivityPhotoVideoSelectBinding, PartnerViewModel>() {

    /**
     * Rebuilt on every setupAdapter call and null until the first load finishes, which is why
     * every use goes through ?.
     */
    private var adapter: MediaSelectAdapter? = null
    /**
     * Read from the launching intent with a default of 1; here it is only copied into each result
     * intent.
     */
    private var secretType = 1
    /**
     * Decides what loadMediaFiles loads, which permissions are requested, the title, whether the
     * browse button shows and how the send button builds the result. A value outside 0 to 3, such
     * as 5, requests no permission but otherwise follows the mode 0 paths for loading, title,
     * count text and sending.
     */
    private var fileType = 0 // 0: 图片和视频, 1: 图片, 2: 视频, 3: 文件
    /**
     * Per-type cap, enforced only in the tap handler for images and videos; document mode allows a
     * single selection regardless of this value.
     */
    private val MAX_SELECT_COUNT = 9 //最多选择9张
    /**
     * Replaced as a whole, only on the UI thread, after each load. The adapter holds a reference
     * to the same list, so reassigning this field without calling setupAdapter would make click
     * positions index a list other than the one on screen.
     */
    private var allMediaList: MutableList<MediaItem> = mutableListOf()

    /**
     * selected is the only mutable part, flipped in place by the tap handler and read back by the
     * send button. Every load creates fresh items with selected false, so any reload clears the
     * current selection.
     */
    data class MediaItem(val path: String, val type: Int, var selected: Boolean = false) // type: 0-image, 1-video, 2-file

    companion object {
        // Log tag for the activity; the adapter writes the same literal string instead.
        private const val TAG = "PhotoOrVideoSelectActivity"
    }

    /**
     * 加载多媒体文件的方法 - 根据不同的文件类型获取所有媒体文件
     * 这是核心的数据加载方法，根据fileType参数决定加载哪些类型的文件
     * 文件类型说明：
     * 0: 同时加载图片和视频文件
     * 1: 只加载图片文件
     * 2: 只加载视频文件
     * 3: 只加载文档文件（PDF、Word、Excel等）
     */
    private fun loadMediaFiles() {
        // The loading indicator shown here is dismissed in both UI-thread callbacks below, on
        // success and on failure.
        showLoading()
        // Queries and the directory walk run on a plain background thread so the UI thread is not
        // blocked; the thread touches no views and does not assign allMediaList itself.
        Thread {
            try {
                val mediaFiles = mutableListOf<MediaItem>()
                Log.d(TAG, "loadMediaFiles - fileType: $fileType")
                // Example: fileType 5 falls into the else branch and loads images followed by
                // videos, the same as mode 0.
                when (fileType) {
                    1 -> { // 图片 - 只加载图片文件
                        Log.d(TAG, "加载图片文件")
                        mediaFiles.addAll(getAllImages())
                    }
                    2 -> { // 视频 - 只加载视频文件
                        Log.d(TAG, "加载视频文件")
                        mediaFiles.addAll(getAllVideos())
                    }
                    3 -> { // 文件 - 只加载文档文件（PDF、Word、Excel等）
                        Log.d(TAG, "加载文档文件")
                        mediaFiles.addAll(getAllFiles())
                    }
                    else -> { // 图片和视频（默认）- 加载所有媒体文件
                        Log.d(TAG, "加载图片和视频文件")
                        // Images are appended before videos, but the path sort below reorders the
                        // combined list anyway.
                        mediaFiles.addAll(getAllImages())
                        mediaFiles.addAll(getAllVideos())
                    }
                }
                Log.d(TAG, "总共加载了 ${mediaFiles.size} 个文件")
                
                try {
                    // Sorting by path text replaces the newest-first order MediaStore returned.
                    // For instance, /a/2.jpg comes before /a/10.jpg because the character 2 sorts
                    // after 1.
                    if (mediaFiles.size > 1) {
                        mediaFiles.sortByDescending { it.path }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "文件排序失败", e)
                    // 排序失败时不影响文件加载
                }
                // The field assignment and the adapter rebuild both happen on the UI thread, which
                // keeps allMediaList and the adapter's list the same object.
                runOnUiThread {
                    allMediaList = mediaFiles
                    setupAdapter()
                    dismissLoading()
                }
            } catch (e: Exception) {
                // On any failure the grid is reset to an empty list rather than left showing
                // earlier contents.
                Log.e(TAG, "加载文件失败", e)
                runOnUiThread {
                    dismissLoading()
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show()
                    allMediaList = mutableListOf()
                    setupAdapter()
                }
            }
        }.start()
    }

    /**
     * The order matters: fileType must be read before the permission list is chosen and before
     * loading starts.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        secretType = intent.getIntExtra("secretType", 1)
        fileType = intent.getIntExtra("fileType", 0)
        setupBackButton()

        // 动态获取权限列表，失败时回退到默认存储权限
        val permissionsToRequest = try {
            // The filters below keep only exact permission strings. If the returned list has no
            // exact match for the mode, the result is empty and loading starts without any
            // request.
            val baseStoragePermissions = MainActivity.getStoragePermissions(this)
            
            // 根据文件类型从基础权限中过滤出需要的权限
            when (fileType) {
                // Only modes 1, 2 and 0 ask for anything. Document mode and unknown values request
                // nothing, so the directory walk then runs with whatever storage access the app
                // already holds, and unreadable directories are only logged.
                1 -> baseStoragePermissions.filter { it == "android.permission.READ_MEDIA_IMAGES" } // 图片
                2 -> baseStoragePermissions.filter { it == "android.permission.READ_MEDIA_VIDEO" } // 视频
                0 -> baseStoragePermissions // 图片和视频（默认）
                else -> emptyList<String>() // 文件等其他类型 - 不需要媒体库权限
            }
        } catch (e: Exception) {
            // 如果获取权限失败，使用默认的存储权限
            Log.w(TAG, "获取权限列表失败，回退到默认权限: ${e.message}")
            // Used only when getStoragePermissions throws; it asks for the legacy read and write
            // storage permissions whatever the fileType.
            listOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        }

        // An empty list starts loading at once. Otherwise loading starts only from the granted
        // callback.
        if (permissionsToRequest.isEmpty()) {
            // 无需权限：直接加载
            loadMediaFiles()
        } else {
            // 媒体模式：请求权限后加载
            PermissionHelper.with(this)
                .permissions(*permissionsToRequest.toTypedArray())
                .onGranted { loadMediaFiles() }
                .onDenied { deniedPermissions ->
                    Toast.makeText(this, "没有权限访问媒体文件", Toast.LENGTH_SHORT).show()
                    // Denial closes the picker without calling setResult, so the caller receives a
                    // cancelled result.
                    finish()
                }
                .request()
        }
    }
    
    /**
     * 安全地测试WPS文件扫描功能
     * 确保测试代码不影响主要功能
     */
    private fun testWpsFileScanSafely() {
        // Catches every exception from the extension scan, so a failure only ends that scan.
        try {
            testWpsFileScan()
        } catch (e: Exception) {
            // 测试失败不影响主要功能
        }
    }
    
    /**
     * 测试扫描金山WPS文件，输出找到的WPS文件日志
     */
    private fun testWpsFileScan() {
        Log.d(TAG, "开始测试扫描金山WPS文件...")
        
        // Only the immediate children of these four directories are listed. Unlike
        // getFilesFromDirectScan, nothing here recurses.
        val testDirs = arrayOf(
            android.os.Environment.getExternalStorageDirectory(),
            android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
            java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download"),
            java.io.File(android.os.Environment.getExternalStorageDirectory(), "Downloads")
        )
        
        for (dir in testDirs) {
            if (dir.exists() && dir.canRead()) {
                Log.d(TAG, "测试扫描目录: ${dir.absolutePath}")
                val files = dir.listFiles()
                if (files != null) {
                    for (file in files) {
                        if (file.isFile) {
                            val extension = file.extension.lowercase()
                            // Matching ignores case because the extension was lowercased; matches
                            // are only logged and never added to any list.
                            if (extension in arrayOf("dps", "wps", "et")) {
                                Log.d(TAG, "测试发现金山WPS文件: ${file.absolutePath}, 大小: ${file.length()} 字节")
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The back arrow finishes without setting a result, so the caller sees the default cancelled
     * result.
     */
    private fun setupBackButton() {
        mBinding.ivBack.setOnClickListener {
            this@PhotoOrVideoSelectActivity.finish()
        }
    }

    /**
     * Runs after each load. It rebuilds the adapter around the current allMediaList and sets the
     * browse and send listeners again; setOnClickListener replaces the previous listener, so
     * handlers do not stack.
     */
    private fun setupAdapter() {

        // The callback gets the adapter position and indexes allMediaList with it. That is valid
        // because the adapter was built on this very list.
        adapter = MediaSelectAdapter(allMediaList) { position ->
            val item = allMediaList[position]

            // Selection rules: images and videos never stay selected together, each type is capped
            // at MAX_SELECT_COUNT, and documents are single-select.
            when (item.type) {
                0 -> { // 图片选择
                    // Rejects image taps in document mode; in that mode loadMediaFiles fills the
                    // list only with type 2 items from getAllFiles.
                    if (fileType == 3) {
                        Toast.makeText(this, "当前为文件选择模式，请选择文档文件", Toast.LENGTH_SHORT).show()
                        return@MediaSelectAdapter
                    }
                    // 如果已经选择了视频，先清空视频选择，然后允许选择图片
                    if (getSelectedCount(1) > 0) {
                        // Switching type example: with 3 videos selected, tapping an image first
                        // deselects those 3 and refreshes each cell, then the cap and size checks
                        // run for the image.
                        allMediaList.forEachIndexed { index, mediaItem ->
                            if (mediaItem.type == 1 && mediaItem.selected) {
                                mediaItem.selected = false
                                adapter?.notifyItemChanged(index)
                            }
                        }
                        Toast.makeText(this, "已切换到图片选择模式", Toast.LENGTH_SHORT).show()
                    }
                    // 检查是否超过最大数量限制
                    if (!item.selected && getSelectedCount(0) >= MAX_SELECT_COUNT) {
                        // The cap applies only when adding, so a selected image can always be
                        // tapped off. With 9 images selected, tapping a tenth, unselected one ends
                        // here.
                        Toast.makeText(this, "最多只能选择${MAX_SELECT_COUNT}张图片", Toast.LENGTH_SHORT).show()
                        return@MediaSelectAdapter
                    }
                    // 检查图片文件大小
                    if (!item.selected && isFileSizeExceeded(item.path, 0)) {
                        // Size is checked only when adding, so an item that is already selected
                        // can always be deselected.
                        Toast.makeText(this, getFileSizeLimitMessage(0), Toast.LENGTH_SHORT).show()
                        return@MediaSelectAdapter
                    }
                    // 切换选择
                    item.selected = !item.selected
                    // Only the tapped cell is refreshed here; the count label is updated after the
                    // when block.
                    adapter?.notifyItemChanged(position)
                }
                1 -> { // 视频选择
                    // Video taps follow the image rules with the roles swapped: image selections
                    // are cleared, then the cap and size checks use type 1.
                    if (fileType == 3) {
                        Toast.makeText(this, "当前为文件选择模式，请选择文档文件", Toast.LENGTH_SHORT).show()
                        return@MediaSelectAdapter
                    }
                    // 如果已经选择了图片，先清空图片选择，然后允许选择视频
                    if (getSelectedCount(0) > 0) {
                        allMediaList.forEachIndexed { index, mediaItem ->
                            if (mediaItem.type == 0 && mediaItem.selected) {
                                mediaItem.selected = false
                                adapter?.notifyItemChanged(index)
                            }
                        }
                        Toast.makeText(this, "已切换到视频选择模式", Toast.LENGTH_SHORT).show()
                    }
                    // 检查是否超过最大数量限制
                    if (!item.selected && getSelectedCount(1) >= MAX_SELECT_COUNT) {
                        Toast.makeText(this, "最多只能选择${MAX_SELECT_COUNT}个视频", Toast.LENGTH_SHORT).show()
                        return@MediaSelectAdapter
                    }
                    // 检查视频文件大小
                    if (!item.selected && isFileSizeExceeded(item.path, 1)) {
                        Toast.makeText(this, getFileSizeLimitMessage(1), Toast.LENGTH_SHORT).show()
                        return@MediaSelectAdapter
                    }
                    item.selected = !item.selected
                    adapter?.notifyItemChanged(position)
                }
                // Document taps never toggle off. Tapping the selected document keeps it selected,
                // and tapping another one moves the single selection to it.
                2 -> { // 文件选择 - 点击即选中
                    Log.d(TAG, "点击文件: ${item.path}, 当前选中状态: ${item.selected}")
                    
                    // 检查文件大小
                    if (isFileSizeExceeded(item.path, 2)) {
                        // Unlike image and video taps, this size check also runs for an item that
                        // is already selected. A file that grew past the limit after loading is
                        // rejected here.
                        Toast.makeText(this, getFileSizeLimitMessage(2), Toast.LENGTH_SHORT).show()
                        return@MediaSelectAdapter
                    }
                    
                    // 先清除所有其他文件的选择状态
                    allMediaList.forEachIndexed { index, mediaItem ->
                        val oldSelected = mediaItem.selected
                        // One pass marks exactly the tapped item as selected and clears all
                        // others, so at most one document is ever selected.
                        if (index == position) {
                            // 当前点击的文件设置为选中
                            mediaItem.selected = true
                        } else {
                            // 其他文件取消选中
                            mediaItem.selected = false
                        }
                        // 只有当选中状态发生变化时才更新UI
                        if (oldSelected != mediaItem.selected) {
                            // Refreshing only the cells whose state changed limits redraws to the
                            // old and new selection, usually two cells.
                            adapter?.notifyItemChanged(index)
                            Log.d(TAG, "文件选中状态改变: ${mediaItem.path}, 选中: ${mediaItem.selected}")
                        }
                    }
                }
                else -> { // 未知类型 - 记录异常
                    // Unknown types leave the selection unchanged; the label refresh below still
                    // runs.
                    Log.d(TAG, "未知的媒体类型: ${item.type}")
                }
            }
            // Runs after every branch that did not return early, so a rejected tap leaves the
            // label as it was.
            updateSelectedCountText()
        }
        // Three columns in every mode; document cells show an icon and a name instead of a
        // thumbnail.
        mBinding.rvPhoto.layoutManager = GridLayoutManager(this, 3)
        mBinding.rvPhoto.adapter = adapter

        // 设置标题
        val titleText = when (fileType) {
            // Any fileType not listed here gets the general title.
            1 -> getString(R.string.media_select_image)
            2 -> getString(R.string.media_select_video)
            3 -> getString(R.string.media_select_file)
            else -> getString(R.string.media_select_title)
        }
        mBinding.tvTitle.text = titleText

        // 浏览按钮：仅文件模式（fileType==3）可见
        mBinding.btnBrowse.visibility = if (fileType == 3) View.VISIBLE else View.GONE
        // The listener is attached even while the button is hidden; it only matters in document
        // mode.
        mBinding.btnBrowse.setOnClickListener { openSystemFilePicker() }

        updateSelectedCountText()

        // 底部发送按钮：校验选中文件后返回结果
        mBinding.btnSend.setOnClickListener {
            // Reads the selection straight from the shared MediaItem flags, so it reflects every
            // tap since the last load.
            val selectedItems = allMediaList.filter { it.selected }
            if (selectedItems.isEmpty()) {
                Toast.makeText(this, R.string.media_select_please, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Any exception while checking files or building the result shows a toast and reloads
            // the list, which also clears the selection.
            try {
                when (fileType) {
                    3 -> { // 文件
                        // 文件选择模式下，只返回选中的第一个文件
                        val fileItems = selectedItems.filter { it.type == 2 }
                        // Filtering by type keeps this branch to documents. The first one is used,
                        // and single-select means there is at most one.
                        if (fileItems.isEmpty()) {
                            return@setOnClickListener
                        }
                        val selectedPath = fileItems[0].path
                        
                        // 验证文件是否存在且可读
                        val file = java.io.File(selectedPath)
                        // Checks the disk again because the list may be out of date. A file that
                        // was deleted, emptied or made unreadable since loading is caught here,
                        // and the list is reloaded, which drops the current selection.
                        if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                            Toast.makeText(this, "选中的文件已不存在或无效", Toast.LENGTH_SHORT).show()
                            Log.e(TAG, "无效的文件: $selectedPath, exists=${file.exists()}, size=${file.length()}")
                            // 重新加载文件列表
                            loadMediaFiles()
                            return@setOnClickListener
                        }
                        
                        // Document results use only the "path" extra, with no pathList or
                        // isMultiSelect.
                        val intent = Intent()
                        intent.putExtra("path", selectedPath)
                        intent.putExtra("secretType", secretType)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        Log.d(TAG, "选择文件: $selectedPath, secretType: $secretType, 大小: ${file.length()}")
                    }
                    
                    2 -> { // 视频
                        val videoItems = selectedItems.filter { it.type == 1 }
                        // Only two or more videos produce a list result. Exactly one falls to the
                        // single-path else branch, so callers must handle both result shapes.
                        if (videoItems.size > 1) {
                            // 选择视频文件 - 支持多选，返回路径列表
                            val validPaths = mutableListOf<String>()
                            // Invalid files are dropped instead of failing the whole send. For
                            // example, with 3 selected and 1 deleted, pathList holds the other 2
                            // and a warning toast shows.
                            var hasInvalidFiles = false
                            videoItems.forEach { item ->
                                val file = java.io.File(item.path)
                                if (file.exists() && file.length() > 0 && file.canRead()) {
                                    validPaths.add(item.path)
                                } else {
                                    Log.e(TAG, "无效的视频文件: ${item.path}, exists=${file.exists()}, size=${file.length()}")
                                    hasInvalidFiles = true
                                }
                            }
                            // If every selected video fails the check, nothing is returned and the
                            // list is reloaded.
                            if (validPaths.isEmpty()) {
                                Toast.makeText(this, "所有选中的视频文件都无效", Toast.LENGTH_SHORT).show()
                                // 重新加载媒体文件列表
                                loadMediaFiles()
                                return@setOnClickListener
                            }
                            if (hasInvalidFiles) {
                                Toast.makeText(this, "部分视频文件无效，将只发送有效视频", Toast.LENGTH_SHORT).show()
                            }
                            val intent = Intent()
                            // A multi-select result carries pathList, secretType, isMultiSelect
                            // set to true, and mediaType 1 for videos.
                            intent.putStringArrayListExtra("pathList", ArrayList(validPaths))
                            intent.putExtra("secretType", secretType)
                            intent.putExtra("isMultiSelect", true)
                            intent.putExtra("mediaType", 1) // 1表示视频
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            Log.d(TAG, "选择多个视频: ${validPaths.size}个, secretType: $secretType")
                        } else {
                            // 选择单个文件
                            val selectedPath = selectedItems[0].path
                            // In this mode every loaded item is a video, so selectedItems[0] is
                            // the single selected video.
                            val file = java.io.File(selectedPath)
                            if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                                Toast.makeText(this, "选中的视频文件已不存在或无效", Toast.LENGTH_SHORT).show()
                                Log.e(TAG, "无效的视频文件: $selectedPath, exists=${file.exists()}, size=${file.length()}")
                                // 重新加载媒体文件列表
                                loadMediaFiles()
                                return@setOnClickListener
                            }
                            val intent = Intent()
                            intent.putExtra("path", selectedPath)
                            intent.putExtra("secretType", secretType)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            Log.d(TAG, "选择视频: $selectedPath, secretType: $secretType")
                        }
                    }
                    
                    // Same structure as the video branch, with type 0 and mediaType 0.
                    1 -> { // 图片 - 支持多选，返回路径列表
                        val imageItems = selectedItems.filter { it.type == 0 }
                        // Example: 3 images give a pathList result; 1 image gives a plain "path"
                        // result.
                        if (imageItems.size > 1) {
                            // 选择图片文件 - 支持多选，返回路径列表
                            val validPaths = mutableListOf<String>()
                            var hasInvalidFiles = false
                            imageItems.forEach { item ->
                                val file = java.io.File(item.path)
                                if (file.exists() && file.length() > 0 && file.canRead()) {
                                    validPaths.add(item.path)
                                } else {
                                    Log.e(TAG, "无效的图片文件: ${item.path}, exists=${file.exists()}, size=${file.length()}")
                                    hasInvalidFiles = true
                                }
                            }
                            if (validPaths.isEmpty()) {
                                Toast.makeText(this, "所有选中的图片文件都无效", Toast.LENGTH_SHORT).show()
                                // 重新加载媒体文件列表
                                loadMediaFiles()
                                return@setOnClickListener
                            }
                            if (hasInvalidFiles) {
                                Toast.makeText(this, "部分图片文件无效，将只发送有效图片", Toast.LENGTH_SHORT).show()
                            }
                            val intent = Intent()
                            intent.putStringArrayListExtra("pathList", ArrayList(validPaths))
                            intent.putExtra("secretType", secretType)
                            intent.putExtra("isMultiSelect", true)
                            intent.putExtra("mediaType", 0) // 0表示图片
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            Log.d(TAG, "选择多张图片: ${validPaths.size}张, secretType: $secretType")
                        } else {
                            // 选择单个文件
                            val selectedPath = selectedItems[0].path
                            val file = java.io.File(selectedPath)
                            if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                                Toast.makeText(this, "选中的图片文件已不存在或无效", Toast.LENGTH_SHORT).show()
                                Log.e(TAG, "无效的图片文件: $selectedPath, exists=${file.exists()}, size=${file.length()}")
                                // 重新加载媒体文件列表
                                loadMediaFiles()
                                return@setOnClickListener
                            }
                            val intent = Intent()
                            intent.putExtra("path", selectedPath)
                            intent.putExtra("secretType", secretType)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            Log.d(TAG, "选择图片: $selectedPath, secretType: $secretType")
                        }
                    }
                    
                    else -> { // 图片和视频（fileType=0）- 支持多选，返回路径列表
                        // The tap handler never leaves both types selected at once, so at most one
                        // of these two lists is non-empty.
                        val imageItems = selectedItems.filter { it.type == 0 }
                        val videoItems = selectedItems.filter { it.type == 1 }
                        // Example: 4 selected images give a pathList with mediaType 0. A single
                        // image or a single video falls through to the final single-path branch.
                        if (imageItems.size > 1) {
                            // 选择图片文件
                            val validPaths = mutableListOf<String>()
                            var hasInvalidFiles = false
                            imageItems.forEach { item ->
                                val file = java.io.File(item.path)
                                if (file.exists() && file.length() > 0 && file.canRead()) {
                                    validPaths.add(item.path)
                                } else {
                                    Log.e(TAG, "无效的图片文件: ${item.path}, exists=${file.exists()}, size=${file.length()}")
                                    hasInvalidFiles = true
                                }
                            }
                            if (validPaths.isEmpty()) {
                                Toast.makeText(this, "所有选中的图片文件都无效", Toast.LENGTH_SHORT).show()
                                loadMediaFiles()
                                return@setOnClickListener
                            }
                            if (hasInvalidFiles) {
                                Toast.makeText(this, "部分图片文件无效，将只发送有效图片", Toast.LENGTH_SHORT).show()
                            }
                            val intent = Intent()
                            intent.putStringArrayListExtra("pathList", ArrayList(validPaths))
                            intent.putExtra("secretType", secretType)
                            intent.putExtra("isMultiSelect", true)
                            intent.putExtra("mediaType", 0)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            Log.d(TAG, "选择多张图片: ${validPaths.size}张, secretType: $secretType")
                        } else if (videoItems.size > 1) {
                            // 选择视频文件
                            val validPaths = mutableListOf<String>()
                            var hasInvalidFiles = false
                            videoItems.forEach { item ->
                                val file = java.io.File(item.path)
                                if (file.exists() && file.length() > 0 && file.canRead()) {
                                    validPaths.add(item.path)
                                } else {
                                    Log.e(TAG, "无效的视频文件: ${item.path}, exists=${file.exists()}, size=${file.length()}")
                                    hasInvalidFiles = true
                                }
                            }
                            if (validPaths.isEmpty()) {
                                Toast.makeText(this, "所有选中的视频文件都无效", Toast.LENGTH_SHORT).show()
                                loadMediaFiles()
                                return@setOnClickListener
                            }
                            if (hasInvalidFiles) {
                                Toast.makeText(this, "部分视频文件无效，将只发送有效视频", Toast.LENGTH_SHORT).show()
                            }
                            val intent = Intent()
                            intent.putStringArrayListExtra("pathList", ArrayList(validPaths))
                            intent.putExtra("secretType", secretType)
                            intent.putExtra("isMultiSelect", true)
                            intent.putExtra("mediaType", 1)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            Log.d(TAG, "选择多个视频: ${validPaths.size}个, secretType: $secretType")
                        } else {
                            // Exactly one item is selected here. The result carries only its path
                            // and does not say whether it is an image or a video.
                            val selectedItem = selectedItems[0]
                            val selectedPath = selectedItem.path
                            val file = java.io.File(selectedPath)
                            if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                                Toast.makeText(this, "选中的文件已不存在或无效", Toast.LENGTH_SHORT).show()
                                Log.e(TAG, "无效的文件: $selectedPath, exists=${file.exists()}, size=${file.length()}")
                                loadMediaFiles()
                                return@setOnClickListener
                            }
                            val intent = Intent()
                            intent.putExtra("path", selectedPath)
                            intent.putExtra("secretType", secretType)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            Log.d(TAG, "选择文件: $selectedPath, 类型: ${selectedItem.type}, secretType: $secretType, 大小: ${file.length()}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers every branch above, including building the intent; the reload also
                // discards the current selection.
                Toast.makeText(this, "处理文件时出错", Toast.LENGTH_SHORT).show()
                Log.e(TAG, "处理选中文件时出错", e)
                
                // 发生异常时重新加载文件列表
                loadMediaFiles()
            }
        }
    }

    /**
     * Counts selected items, optionally of one type; with null the type test is skipped and every
     * selected item counts.
     */
    private fun getSelectedCount(type: Int? = null): Int = allMediaList.count { it.selected && (type == null || it.type == type) }
    /**
     * For images and videos the label shows the count against MAX_SELECT_COUNT; for documents it
     * shows a bare count. The label hides itself when nothing relevant is selected.
     */
    private fun updateSelectedCountText() {
        val selectedImageCount = getSelectedCount(0)
        val selectedVideoCount = getSelectedCount(1)
        val selectedFileCount = getSelectedCount(2)
        
        when (fileType) {
            // The document count here is at most 1 because of single-select.
            3 -> { // 文件模式
                if (selectedFileCount > 0) {
                    mBinding.tvSelectedCount.text = "已选择文件: $selectedFileCount"
                    mBinding.tvSelectedCount.visibility = View.VISIBLE
                } else {
                    mBinding.tvSelectedCount.visibility = View.GONE
                }
            }
            1 -> { // 图片模式
                if (selectedImageCount > 0) {
                    mBinding.tvSelectedCount.text = "已选择图片: $selectedImageCount/${MAX_SELECT_COUNT}"
                    mBinding.tvSelectedCount.visibility = View.VISIBLE
                } else {
                    mBinding.tvSelectedCount.visibility = View.GONE
                }
            }
            2 -> { // 视频模式
                if (selectedVideoCount > 0) {
                    mBinding.tvSelectedCount.text = "已选择视频: $selectedVideoCount/${MAX_SELECT_COUNT}"
                    mBinding.tvSelectedCount.visibility = View.VISIBLE
                } else {
                    mBinding.tvSelectedCount.visibility = View.GONE
                }
            }
            else -> { // 混合模式
                // The image count is checked first. Images and videos are never selected together,
                // so only one of the two counts can be non-zero.
                if (selectedImageCount > 0) {
                    mBinding.tvSelectedCount.text = "已选择图片: $selectedImageCount/${MAX_SELECT_COUNT}"
                    mBinding.tvSelectedCount.visibility = View.VISIBLE
                } else if (selectedVideoCount > 0) {
                    mBinding.tvSelectedCount.text = "已选择视频: $selectedVideoCount/${MAX_SELECT_COUNT}"
                    mBinding.tvSelectedCount.visibility = View.VISIBLE
                } else {
                    mBinding.tvSelectedCount.visibility = View.GONE
                }
            }
        }
    }


    /**
     * 获取所有图片文件
     * 使用MediaStore查询，添加错误处理和列索引验证
     * 
     * @return 图片文件列表
     */
    private fun getAllImages(): List<MediaItem> {
        // Returns every image MediaStore reports with a non-empty DATA path and a positive size,
        // newest added first.
        val list = mutableListOf<MediaItem>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE)
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        
        try {
            // A null cursor yields an empty list, and use closes the cursor even if the loop
            // throws.
            val cursor = contentResolver.query(uri, projection, null, null, sortOrder)
            cursor?.use {
                while (it.moveToNext()) {
                    try {
                        // Column indexes are looked up for each row; if either column is missing,
                        // that row is only logged.
                        val pathIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                        val sizeIndex = it.getColumnIndex(MediaStore.Images.Media.SIZE)
                        
                        if (pathIndex >= 0 && sizeIndex >= 0) {
                            val path = it.getString(pathIndex)
                            val size = it.getLong(sizeIndex)
                            // Zero-size rows and rows without a path are skipped.
                            if (size > 0 && !path.isNullOrEmpty()) {
                                list.add(MediaItem(path, 0))
                            }
                        } else {
                            Log.w(TAG, "无效的列索引: pathIndex=$pathIndex, sizeIndex=$sizeIndex")
                        }
                    } catch (e: Exception) {
                        // Errors are caught per row and the loop continues, so one bad row does
                        // not drop the rest.
                        Log.e(TAG, "处理图片记录时出错", e)
                    }
                }
            }
        } catch (e: Exception) {
            // A failed query returns whatever was collected so far, possibly nothing, instead of
            // throwing up to loadMediaFiles.
            Log.e(TAG, "getAllImages - 查询图片失败", e)
        }
        
        Log.d(TAG, "加载了 ${list.size} 张图片")
        return list
    }

    /**
     * 获取所有视频文件
     * 使用MediaStore查询，添加错误处理和列索引验证
     * 
     * @return 视频文件列表
     */
    private fun getAllVideos(): List<MediaItem> {
        // Same procedure as getAllImages, run against the video collection and tagging entries
        // with type 1.
        val list = mutableListOf<MediaItem>()
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE)
        val sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC"
        
        try {
            val cursor = contentResolver.query(uri, projection, null, null, sortOrder)
            cursor?.use {
                while (it.moveToNext()) {
                    try {
                        val pathIndex = it.getColumnIndex(MediaStore.Video.Media.DATA)
                        val sizeIndex = it.getColumnIndex(MediaStore.Video.Media.SIZE)
                        
                        if (pathIndex >= 0 && sizeIndex >= 0) {
                            val path = it.getString(pathIndex)
                            val size = it.getLong(sizeIndex)
                            if (size > 0 && !path.isNullOrEmpty()) {
                                list.add(MediaItem(path, 1))
                            }
                        } else {
                            Log.w(TAG, "无效的视频列索引: pathIndex=$pathIndex, sizeIndex=$sizeIndex")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "处理视频记录时出错", e)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAllVideos - 查询视频失败", e)
        }
        
        Log.d(TAG, "加载了 ${list.size} 个视频")
        return list
    }

    /**
     * 获取文件的MIME类型
     * 
     * @param file 要获取MIME类型的文件
     * @return MIME类型字符串
     */
    private fun getMimeType(file: File): String? {
        // Uses the text after the last dot of the name, lowercased. A name without a dot gives an
        // empty extension, and the lookup returns null for any extension MimeTypeMap does not
        // know.
        val extension = file.extension
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }

    /**
     * 检查文件大小是否超过限制
     * 根据文件类型检查不同的大小限制
     * 
     * @param filePath 文件路径
     * @param fileType 文件类型 (0:图片, 1:视频, 2:文档文件)
     * @return true=文件超过限制，false=文件大小合适
     */
    private fun isFileSizeExceeded(filePath: String, fileType: Int): Boolean {
        // File.length returns 0 for a missing file, so a path that no longer exists never counts
        // as too large.
        val file = File(filePath)
        val fileSize = file.length()
        
        // The parameter shadows the fileType field. Here 0 means image, 1 means video, and any
        // other value uses the document limit.
        val limitSize = when (fileType) {
            0 -> ConfigManager.getMaxPictureSize()    // 图片大小限制
            1 -> ConfigManager.getMaxVideoSize()      // 视频大小限制  
            else -> ConfigManager.getAliMaxFileSize() // 默认使用阿里云文件大小限制
        }
        
        // The test is strictly greater than, so a file exactly at the limit is allowed.
        if (fileSize > limitSize) {
            // The MB values are only for the log. fileSize is a Long divided by 1048576, so a 15.7
            // MB file logs as 15MB.
            val fileSizeMB = fileSize / (1024 * 1024)
            val limitSizeMB = limitSize / (1024 * 1024)
            Log.d(TAG, "文件大小超出限制: $filePath, 大小: ${fileSizeMB}MB, 限制: ${limitSizeMB}MB")
            return true
        }
        
        return false
    }
    
    /**
     * 获取文件大小超出限制的错误消息
     * 
     * @param fileType 文件类型 (0:图片, 1:视频, 2:文档文件)
     * @return 错误消息字符串
     */
    private fun getFileSizeLimitMessage(fileType: Int): String {
        // Picks the limit the same way isFileSizeExceeded does, so the message matches the check
        // that rejected the file.
        val limitSize = when (fileType) {
            0 -> ConfigManager.getMaxPictureSize()    // 图片大小限制
            1 -> ConfigManager.getMaxVideoSize()      // 视频大小限制  
            else -> ConfigManager.getAliMaxFileSize() // 默认使用阿里云文件大小限制
        }
        
        val limitSizeMB = limitSize / (1024 * 1024)
        return "文件过大，不能上传（最大${limitSizeMB}MB）"
    }

    /**
     * 检查文件是否为图片或视频文件
     * 
     * @param filePath 文件路径
     * @return true=是图片或视频文件，false=不是图片或视频文件
     */
    private fun isImageOrVideoFile(filePath: String): Boolean {
        // Lowercased so suffix matching ignores case; for example, "/dcim/IMG_1.JPG" matches
        // ".jpg".
        val lowerPath = filePath.lowercase()
        
        // 图片格式
        val imageExtensions = arrayOf(
            ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", 
            ".tiff", ".tif", ".svg", ".ico"
        )
        
        // 视频格式
        val videoExtensions = arrayOf(
            ".mp4", ".avi", ".mov", ".wmv", ".flv", ".webm", 
            ".mkv", ".m4v", ".3gp", ".rm", ".rmvb", ".ts", 
            ".mts", ".m2ts"
        )
        
        // 检查图片格式
        if (imageExtensions.any { lowerPath.endsWith(it) }) {
            // A known suffix returns at once without a MIME lookup.
            return true
        }
        
        // 检查视频格式
        if (videoExtensions.any { lowerPath.endsWith(it) }) {
            return true
        }
        
        // 检查MIME类型
        val mimeType = getMimeType(File(filePath))
        // Fallback for other suffixes: a MIME type starting with image/ or video/ counts as media,
        // and an unknown type counts as neither.
        return mimeType?.let { mime ->
            mime.startsWith("image/") || mime.startsWith("video/")
        } ?: false
    }

    /**
     * 获取所有文件（文档、压缩包等）
     * 
     * 文件扫描策略：
     * 1. 先使用MediaStore查询
     * 2. 再直接扫描文件系统进行补充
     * 3. 只保留有效文件（非隐藏、可读、大小大于0）
     * 4. 按照TOSConfig.isFileTypeSupported过滤文件类型
     * 5. 忽略媒体文件（图片、视频）和超过大小限制的文件
     * 6. 按路径去重并排序
     * 
     * @return 文件列表
     */
    private fun getAllFiles(): List<MediaItem> {
        // Merges the two sources. Entries from both have already passed the hidden, readable,
        // non-empty, supported-type and size filters.
        val list = mutableListOf<MediaItem>()
        
        // 方法1：使用MediaStore查询
        list.addAll(getFilesFromMediaStore())
        
        // 方法2：直接扫描文件系统补充
        Log.d(TAG, "MediaStore查询完成，开始直接扫描文件系统")
        // Added after the MediaStore entries, so the distinctBy below, which keeps the first
        // occurrence, keeps the MediaStore copy. Repeats are common because the root walk already
        // covers folders such as Download that are then walked again. Only identical path strings
        // are merged.
        list.addAll(getFilesFromDirectScan())
        
        // 去重并排序
        val uniqueList = list.distinctBy { it.path }.sortedByDescending { it.path }
        // loadMediaFiles sorts again by the same key, so this order is what the grid shows.
        Log.d(TAG, "最终加载了 ${uniqueList.size} 个唯一文件")
        
        return uniqueList
    }
    
    /**
     * 使用MediaStore查询文件
     * SQL查询中过滤掉图片/视频，应用层再验证文件存在性、类型和大小
     */
    private fun getFilesFromMediaStore(): List<MediaItem> {
        val list = mutableListOf<MediaItem>()
        // The "external" files collection covers indexed files of all kinds, not only media, which
        // is why the selection below filters on MIME type.
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE
        )
        // 查询条件：直接在SQL中过滤图片和视频，只查询其他文件类型
        val selection = "(${MediaStore.Files.FileColumns.MIME_TYPE} NOT LIKE 'image/%' " +
                "AND ${MediaStore.Files.FileColumns.MIME_TYPE} NOT LIKE 'video/%') " +
                "OR ${MediaStore.Files.FileColumns.MIME_TYPE} IS NULL"
        val sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        
        try {
            // The selection keeps rows whose MIME type is neither image/ nor video/, plus rows
            // with a NULL MIME type. The IS NULL clause is needed because NOT LIKE on NULL yields
            // NULL, which the WHERE clause treats as false, so those rows would otherwise drop
            // out.
            val cursor = contentResolver.query(uri, projection, selection, null, sortOrder)
            Log.d(TAG, "MediaStore查询结果: ${cursor?.count ?: 0} 个文件")
            // A null cursor yields an empty list, and use closes the cursor even if a row throws.
            cursor?.use {
                while (it.moveToNext()) {
                    try {
                        val pathIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                        val mimeTypeIndex = it.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
                        val sizeIndex = it.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                        
                        if (pathIndex >= 0 && sizeIndex >= 0) {
                            val path = it.getString(pathIndex)
                            val mimeType = if (mimeTypeIndex >= 0) it.getString(mimeTypeIndex) else null
                            val size = it.getLong(sizeIndex)
                            // Each row must pass these tests in order: the file exists and is a
                            // regular, non-hidden, readable file with a positive indexed size; its
                            // actual length is positive; isImageOrVideoFile says it is not media;
                            // TOSConfig.isFileTypeSupported accepts it; and it is within the
                            // document size limit.
                            val file = File(path)
                            
                            Log.d(TAG, "MediaStore查询到文件: $path, MIME: $mimeType, 大小: $size")
                            
                            // 文件不存在、不可读或大小<=0时跳过
                            if (!file.exists() || !file.isFile || file.isHidden || !file.canRead() || size <= 0) {
                                // Rows whose file is gone are skipped silently; the log fires only
                                // for files that exist but fail another test.
                                if (file.exists()) {
                                    Log.d(TAG, "MediaStore忽略文件: $path, isFile=${file.isFile}, isHidden=${file.isHidden}, canRead=${file.canRead()}, size=$size")
                                }
                                continue
                            }
                            
                            // 校验文件实际大小、类型和大小限制
                            try {
                                // The indexed SIZE can be out of date, so the actual length is
                                // checked too.
                                val fileSize = file.length()
                                if (fileSize <= 0) {
                                    Log.d(TAG, "MediaStore忽略无效文件: $path, 文件大小为0")
                                    continue
                                }
                                
                                // 额外安全检查：确保不是图片或视频文件
                                if (isImageOrVideoFile(path)) {
                                    Log.d(TAG, "MediaStore忽略图片/视频文件: $path")
                                    continue
                                }
                                
                                // 应用层过滤：只添加支持的文件类型
                                if (TOSConfig.isFileTypeSupported(path)) {
                                    // Documents over the limit are left out of the grid entirely
                                    // rather than shown and rejected on tap.
                                    if (!isFileSizeExceeded(path, 2)) { // 2表示文档文件
                                        list.add(MediaItem(path, 2))
                                        Log.d(TAG, "MediaStore添加文件: $path, 大小: $fileSize 字节")
                                    } else {
                                        Log.d(TAG, "MediaStore忽略超大文件: $path, 大小: ${fileSize / (1024 * 1024)}MB")
                                    }
                                } else {
                                    Log.d(TAG, "MediaStore忽略不支持的文件类型: $path")
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "MediaStore访问文件出错: $path", e)
                                // An error while checking one file skips only that file.
                                continue
                            }
                        } else {
                            Log.w(TAG, "无效的文件列索引: pathIndex=$pathIndex, sizeIndex=$sizeIndex")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "处理文件记录时出错", e)
                    }
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "getFilesFromMediaStore - 查询文件失败", e)
        }
        
        Log.d(TAG, "MediaStore加载了 ${list.size} 个文件")
        return list
    }
    
    /**
     * 直接扫描文件系统
     * 从存储根目录及常见目录开始递归扫描，包含所有子目录
     */
    private fun getFilesFromDirectScan(): List<MediaItem> {
        // Walks several roots recursively. The first is the storage root, so later roots under it
        // revisit folders already walked, and getAllFiles merges the repeats.
        val list = mutableListOf<MediaItem>()
        
        // 从存储根目录开始递归扫描所有目录
        val scanDirs = arrayOf(
            // 存储根目录（包含所有子目录）
            android.os.Environment.getExternalStorageDirectory(),
            // 常见下载目录
            android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
            android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS),
            // 兼容其他可能的目录名
            java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download"),
            java.io.File(android.os.Environment.getExternalStorageDirectory(), "Downloads"),
            java.io.File(android.os.Environment.getExternalStorageDirectory(), "Documents"),
            java.io.File(android.os.Environment.getExternalStorageDirectory(), "文档"),
            java.io.File(android.os.Environment.getExternalStorageDirectory(), "下载")
        )
        
        Log.d(TAG, "开始直接扫描文件系统...")
        
        for (dir in scanDirs) {
            // Missing or unreadable roots are logged and skipped. Without storage access the walk
            // can add nothing, leaving only the MediaStore results.
            if (dir.exists() && dir.canRead()) {
                Log.d(TAG, "扫描目录: ${dir.absolutePath}")
                scanDirectoryForFiles(dir, list)
            } else {
                Log.d(TAG, "目录不存在或无权限访问: ${dir.absolutePath}, exists=${dir.exists()}, canRead=${dir.canRead()}")
            }
        }
        
        Log.d(TAG, "直接扫描加载了 ${list.size} 个文件")
        return list
    }
    
    /**
     * 递归扫描指定目录
     * 跳过隐藏目录和常见系统目录
     */
    private fun scanDirectoryForFiles(directory: File, fileList: MutableList<MediaItem>) {
        // Depth-first walk that appends supported, non-media documents within the size limit to
        // fileList, in listing order.
        try {
            val files = directory.listFiles()
            // listFiles returns null when the directory cannot be listed; that directory is then
            // skipped.
            if (files == null) {
                Log.d(TAG, "目录为空或无法访问: ${directory.absolutePath}")
                return
            }
            
            Log.d(TAG, "扫描目录 ${directory.absolutePath} 中的 ${files.size} 个文件/文件夹")
            
            for (file in files) {
                // Applies the same file tests as the MediaStore path: a regular, non-hidden,
                // readable, non-empty file that is not media, has a supported type and is within
                // the document limit.
                if (file.isFile && !file.isHidden && file.canRead() && file.length() > 0) {
                    // 忽略图片/视频文件
                    val filePath = file.absolutePath
                    if (!isImageOrVideoFile(filePath)) {
                        // 只处理非图片/视频文件
                        if (TOSConfig.isFileTypeSupported(filePath)) {
                            if (!isFileSizeExceeded(filePath, 2)) {
                                fileList.add(MediaItem(filePath, 2))
                                Log.d(TAG, "直接扫描添加文件: ${file.absolutePath}, 大小: ${file.length()} 字节")
                            } else {
                                Log.d(TAG, "直接扫描忽略超大文件: ${file.absolutePath}, 大小: ${file.length() / (1024 * 1024)}MB")
                            }
                        } else {
                            Log.d(TAG, "直接扫描忽略不支持的文件类型: ${file.absolutePath}")
                        }
                    } else {
                        Log.d(TAG, "直接扫描忽略图片/视频文件: ${file.absolutePath}")
                    }
                } else if (file.isDirectory && !file.isHidden && file.canRead()) {
                    // 递归扫描子目录
                    val dirName = file.name.lowercase()
                    
                    // 只跳过明显的系统目录，其他所有目录都扫描
                    if (!dirName.startsWith(".") && 
                        dirName != "android" && 
                        dirName != "system" &&
                        dirName != "cache" &&
                        dirName != "temp") {
                        // Subfolders are skipped when hidden, unreadable, starting with a dot, or
                        // named android, system, cache or temp, ignoring case. For example,
                        // "Android" and "Cache" are skipped at any depth.
                        Log.d(TAG, "递归扫描子目录: ${file.absolutePath}")
                        scanDirectoryForFiles(file, fileList)
                    }
                }
            }
        } catch (e: Exception) {
            // The catch wraps the whole loop, so an error on one entry stops the remaining entries
            // of this directory, while the caller carries on with its siblings.
            Log.e(TAG, "扫描目录出错: ${directory.absolutePath}", e)
        }
    }

    /**
     * 媒体选择适配器
     * 用于显示媒体文件（图片/视频）和文件的列表
     */
    class MediaSelectAdapter(
        private val items: List<MediaItem>,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<MediaSelectAdapter.MediaViewHolder>() {
        
        /**
         * Views are looked up once per holder and reused on each rebind.
         */
        inner class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivMedia: ImageView = view.findViewById(R.id.ivPhoto)
            val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
            /**
             * Declared nullable and used only through ?., so item_media_select may lack the play
             * icon and file name views without the bind failing.
             */
            val ivPlayIcon: ImageView? = view.findViewById(R.id.ivPlayIcon)
            val tvFileName: TextView? = view.findViewById(R.id.tvFileName)
        }
        
        /**
         * Every cell uses one layout; onBindViewHolder decides per item what shows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_media_select, parent, false)
            return MediaViewHolder(view)
        }
        
        /**
         * For types 0 to 2 every view property is set on each bind, because holders are recycled
         * between item types.
         */
        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = items[position]
            
            when (item.type) {
                // Glide loads the thumbnail from the file path for both images and videos; only
                // the play overlay differs.
                0, 1 -> { // 图片或视频
                    // 加载图片或视频缩略图
                    Glide.with(holder.ivMedia)
                        .load(item.path)
                        .centerCrop()
                        .into(holder.ivMedia)
                    
                    // 显示视频播放图标
                    holder.ivPlayIcon?.visibility = if (item.type == 1) View.VISIBLE else View.GONE
                    // 隐藏文件名
                    holder.tvFileName?.visibility = View.GONE
                }
                2 -> { // 文件
                    // 显示文件图标 - 根据文件扩展名显示不同图标
                    val fileExtension = item.path.lowercase()
                    // The icon is chosen by the suffix of the lowercased path. The order is
                    // harmless, since ".docx" does not end with ".doc". Anything unlisted, such as
                    // ".md", gets the text icon.
                    val iconRes = when {
                        fileExtension.endsWith(".pdf") -> R.drawable.icon_pdf
                        fileExtension.endsWith(".doc") -> R.drawable.icon_word
                        fileExtension.endsWith(".docx") -> R.drawable.icon_word
                        fileExtension.endsWith(".xls") -> R.drawable.icon_excel
                        fileExtension.endsWith(".xlsx") -> R.drawable.icon_excel
                        fileExtension.endsWith(".ppt") -> R.drawable.icon_ppt
                        fileExtension.endsWith(".pptx") -> R.drawable.icon_ppt
                        fileExtension.endsWith(".txt") -> R.drawable.icon_txt
                        fileExtension.endsWith(".dps") -> R.drawable.icon_ppt // 金山文档演示
                        fileExtension.endsWith(".wps") -> R.drawable.icon_word // 金山文档文字
                        fileExtension.endsWith(".et") -> R.drawable.icon_excel // 金山表格
                        else -> R.drawable.icon_txt // 默认图标
                    }
                    
                    // Loading the drawable through Glide into the same view replaces any earlier
                    // path load Glide had for this recycled view.
                    Glide.with(holder.ivMedia)
                        .load(iconRes)
                        .centerCrop()
                        .into(holder.ivMedia)
                    
                    // 隐藏视频播放图标
                    holder.ivPlayIcon?.visibility = View.GONE
                    // 显示文件名
                    holder.tvFileName?.visibility = View.VISIBLE
                    // Shows the last path segment, for example "report.pdf" for
                    // "/sdcard/Download/report.pdf".
                    holder.tvFileName?.text = File(item.path).name
                }
                else -> {
                    // 未知类型 - 记录异常
                    Log.d("PhotoOrVideoSelectActivity", "未知的媒体类型: ${item.type}")
                }
            }
            
            // 设置选中状态 - 所有类型都使用统一的选中状态显示
            val iconRes = if (item.selected) com.almevio.login.R.mipmap.ic_agreement_select else com.almevio.login.R.mipmap.icon_weigouxuan
            // The check icon reflects the shared selected flag; notifyItemChanged calls from the
            // tap handler trigger this rebind.
            holder.ivCheck.setImageResource(iconRes)
            
            // 调试信息：确认选中状态显示
            if (item.type == 2) { // 文件类型
                Log.d("PhotoOrVideoSelectActivity", "绑定文件视图: ${item.path}, 选中状态: ${item.selected}, 图标: $iconRes")
            }
            
            // The position is captured at bind time and passed back so the activity can index its
            // list.
            holder.itemView.setOnClickListener {
                onItemClick(position)
            }
        }
        
        /**
         * Size of the list the adapter was built with, which is allMediaList at that time.
         */
        override fun getItemCount(): Int = items.size
    }

    /**
     * 打开系统文件选择器
     * 支持MIME类型过滤，用于选择特定格式的文件
     */
    private fun openSystemFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
                "application/pdf",         // PDF
                "application/msword",      // .doc
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
                "application/vnd.ms-excel",  // .xls
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
                "application/vnd.wps.dps",   // .dps - 金山文档演示
                "application/vnd.wps.wps",   // .wps - 金山文档文字
                "application/vnd.wps.et",    // .et - 金山表格
                "text/plain",                  // .txt
                "text/markdown",               // .md
                "text/x-markdown"              // .md
            ))
        }
        // Uses startActivityForResult, so the answer comes through the deprecated onActivityResult
        // override below.
        startActivityForResult(intent, REQUEST_OPEN_DOC)
    }

    /**
     * An instance property set at construction, so it already holds its value when a click calls
     * openSystemFilePicker.
     */
    private val REQUEST_OPEN_DOC = 2001

    /**
     * 处理文件选择结果
     * 支持从系统文件选择器返回的文件
     * 实现：从URI获取文件名，复制到应用目录，验证文件大小
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return for REQUEST_OPEN_DOC is handled; a cancelled picker leaves this
        // activity open with no message.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_OPEN_DOC && resultCode == Activity.RESULT_OK) {
            val uri: Uri? = data?.data
            if (uri != null) {
                // Takes a persistable read grant for the chosen document.
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val doc = DocumentFile.fromSingleUri(this, uri)
                // DocumentFile supplies the display name. If it is null, the fallback "document"
                // has no extension and fails the check below with the unsupported-type toast.
                val fileName = doc?.name ?: "document"
                val lower = fileName.lowercase()
                // The lowercased name must end with a listed suffix; for example, "Plan.DOCX"
                // passes as ".docx". Any other suffix shows a toast, and nothing is copied.
                if (!(lower.endsWith(".doc") || lower.endsWith(".docx")
                            || lower.endsWith(".xls") || lower.endsWith(".xlsx")
                            || lower.endsWith(".ppt") || lower.endsWith(".pptx")
                            || lower.endsWith(".pdf") || lower.endsWith(".txt")
                            || lower.endsWith(".md") || lower.endsWith(".markdown") // 支持Markdown格式
                            || lower.endsWith(".dps") || lower.endsWith(".wps") || lower.endsWith(".et")))
                // 金山文档格式
                {
                    Toast.makeText(this, "仅支持Excel、Word、PPT、PDF、文本文件、Markdown和金山WPS文件", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                try {
                    // openInputStream can return null; in that case nothing is copied and the
                    // activity stays open with no message.
                    val inputStream = contentResolver.openInputStream(uri)
                    if (inputStream == null) {
                        return
                    }
                    // The copy goes into the "docs" folder of app-specific external storage, or
                    // into internal files storage when that is unavailable.
                    val baseDir = this.getExternalFilesDir("docs") ?: this.filesDir
                    if (!baseDir.exists()) baseDir.mkdirs()
                    // A file with the same name already in that folder is overwritten by the copy.
                    val outFile = File(baseDir, fileName)
                    val baseCanonical = baseDir.canonicalFile
                    // The target must resolve to a direct child of baseDir. A display name such as
                    // "a/b.pdf", or one containing "..", resolves elsewhere and is refused before
                    // any bytes are written.
                    if (outFile.canonicalFile.parentFile != baseCanonical) {
                        inputStream.close()
                        Toast.makeText(this, "文件处理失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // use closes both streams even when the copy throws; the catch below then
                    // shows the failure toast.
                    inputStream.use { input ->
                        FileOutputStream(outFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    val filePath = outFile.absolutePath
                    // The size is known only after copying, so an oversized copy is deleted again
                    // before the toast.
                    if (isFileSizeExceeded(filePath, 2)) {
                        Toast.makeText(this, getFileSizeLimitMessage(2), Toast.LENGTH_SHORT).show()
                        outFile.delete()
                        return
                    }

                    // Same single-path result as the in-grid document branch, but carrying the
                    // copied file's path rather than the source document's.
                    val resultIntent = Intent()
                    resultIntent.putExtra("path", outFile.absolutePath)
                    resultIntent.putExtra("secretType", secretType)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, "文件处理失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
