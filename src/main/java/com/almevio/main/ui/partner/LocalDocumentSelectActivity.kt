/*
 * Lets the user pick local document files and returns their paths and names to the activity that
 * started it. After setting up the list and buttons, it checks storage access for the running API
 * level, asks for it if needed, and then loads documents on a background thread. That load tries a
 * MediaStore query first and falls back to a recursive file-system scan only if the query finds
 * nothing. Tapping a row adds or removes it from selectedDocuments, which drives the send button;
 * sending puts two index-aligned string lists into a RESULT_OK intent. Long presses on the two
 * buttons write sample files into Downloads and then rerun the permission check and load.
 */
package com.almevio.main.ui.partner

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.FileInfo
import com.almevio.framework.base.BaseActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityLocalDocumentSelectBinding
import com.almevio.main.ui.file.adapter.LocalDocumentAdapter
import java.io.File
import java.util.Date

class LocalDocumentSelectActivity : BaseActivity() {
    
    companion object {
        private const val TAG = "LocalDocumentSelect"
        
        /**
         * Starts the picker with startActivityForResult, so the selection arrives in the caller's
         * onActivityResult under the given requestCode, as the extras built in
         * sendSelectedDocuments.
         */
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, LocalDocumentSelectActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }
    
    /**
     * lateinit: any access before setContentLayout assigns it throws
     * UninitializedPropertyAccessException, including from the launchers and background callbacks.
     */
    private lateinit var binding: ActivityLocalDocumentSelectBinding
    private lateinit var documentAdapter: LocalDocumentAdapter
    /**
     * Holds the most recent non-empty load result; it is only cleared and refilled on the UI
     * thread, inside loadLocalDocuments.
     */
    private val documentList = mutableListOf<FileInfo>()
    /**
     * The current selection in tap order; that order fixes the order of both result lists built in
     * sendSelectedDocuments.
     */
    private val selectedDocuments = mutableListOf<FileInfo>()
    
    /**
     * Inflates the view binding and uses its root as the content view, so every binding field used
     * later refers to this inflated tree.
     */
    override fun setContentLayout() {
        binding = ActivityLocalDocumentSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
    
    override fun getLayoutResId(): Int {
        return R.layout.activity_local_document_select
    }
    
    /**
     * The order matters: the adapter and buttons must exist before checkPermissionsAndLoad runs,
     * because a load can end up calling documentAdapter.setData and updating btnSend.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        setupRecyclerView()
        setupButtons()
        checkPermissionsAndLoad()
    }
    
    /**
     * Picks a storage-access path by API level, and either loads right away when access is already
     * held or starts a request whose callback loads later. It is also called again after test
     * files are written, which rescans the device.
     */
    private fun checkPermissionsAndLoad() {
        Log.d(TAG, "检查当前权限状态")
        
        when {
            // From API 30, access to all files is a special app permission that is granted on a
            // system settings screen, not through a runtime dialog, so it is checked with
            // isExternalStorageManager.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // Android 11及以上版本
                if (Environment.isExternalStorageManager()) {
                    Log.d(TAG, "已有所有文件访问权限，直接加载文档")
                    loadLocalDocuments()
                } else {
                    Log.d(TAG, "缺少所有文件访问权限，开始请求")
                    requestManageStoragePermission()
                }
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // Android 13及以上版本，不需要检查存储权限
                Log.d(TAG, "Android 13+，不需要检查存储权限，直接加载文档")
                loadLocalDocuments()
            }
            else -> {
                // Android 10及以下版本
                val hasReadPermission = ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                
                Log.d(TAG, "READ_EXTERNAL_STORAGE权限状态: $hasReadPermission")
                
                // If READ_EXTERNAL_STORAGE is already granted, no dialog is shown and loading
                // starts at once.
                if (hasReadPermission) {
                    Log.d(TAG, "已有存储权限，直接加载文档")
                    loadLocalDocuments()
                } else {
                    Log.d(TAG, "缺少存储权限，开始请求")
                    requestStoragePermissions()
                }
            }
        }
    }
    
    private fun setupRecyclerView() {
        // Each row click calls back with its FileInfo, so selection state lives in this activity
        // and not in the adapter.
        documentAdapter = LocalDocumentAdapter { fileInfo ->
            toggleSelection(fileInfo)
        }
        binding.rvDocuments.layoutManager = LinearLayoutManager(this)
        binding.rvDocuments.adapter = documentAdapter
    }
    
    /**
     * Called once from initView; updateSendButton runs first so the send button starts disabled
     * and dimmed before any row is tapped.
     */
    private fun setupButtons() {
        updateSendButton()
        
        // Checks for an empty selection even though the button is disabled then, so a click that
        // arrives anyway returns nothing.
        binding.btnSend.setOnClickListener {
            if (selectedDocuments.isNotEmpty()) {
                sendSelectedDocuments()
            }
        }
        
        // Cancelling finishes without calling setResult, so the caller gets the default canceled
        // result with no data.
        binding.btnCancel.setOnClickListener {
            finish()
        }
        
        // 测试按钮：长按取消按钮创建测试文档
        binding.btnCancel.setOnLongClickListener {
            // Returning true marks the long press as handled, so the normal click listener
            // (finish) does not also run.
            createTestDocuments()
            true
        }
        
        // 简单测试：长按发送按钮创建简单测试文件
        binding.btnSend.setOnLongClickListener {
            // Returning true keeps the normal send click from also firing after the long press.
            createSimpleTestFile()
            true
        }
    }
    
    /**
     * Toggles a row. Membership is tested with FileInfo equality through contains and remove, and
     * the isSelected flag is kept in step with the list. notifyDataSetChanged redraws every row,
     * then the button reflects the new count.
     */
    private fun toggleSelection(fileInfo: FileInfo) {
        if (selectedDocuments.contains(fileInfo)) {
            selectedDocuments.remove(fileInfo)
            fileInfo.isSelected = false
        } else {
            selectedDocuments.add(fileInfo)
            fileInfo.isSelected = true
        }
        documentAdapter.notifyDataSetChanged()
        updateSendButton()
    }
    
    /**
     * Derives the button state from the selection size alone. For example, with two files selected
     * the button is enabled at full opacity and its text comes from document_send_count with 2;
     * with none it is disabled at alpha 0.5 and shows the plain document_send text.
     */
    private fun updateSendButton() {
        val hasSelection = selectedDocuments.isNotEmpty()
        binding.btnSend.isEnabled = hasSelection
        binding.btnSend.alpha = if (hasSelection) 1.0f else 0.5f
        
        binding.btnSend.text = if (hasSelection) {
            getString(R.string.document_send_count, selectedDocuments.size)
        } else {
            getString(R.string.document_send)
        }
    }
    
    /**
     * Opens the per-app settings screen for the all-files-access permission. The result is handled
     * by manageStorageLauncher, which checks the permission itself.
     */
    private fun requestManageStoragePermission() {
        Log.d(TAG, "请求所有文件访问权限")
        try {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            // The "package:" URI points the settings screen at this app's own entry, not at a list
            // of all apps.
            intent.data = Uri.parse("package:$packageName")
            TipsToast.showTips(getString(R.string.document_enable_all_files_permission))
            manageStorageLauncher.launch(intent)
        } catch (e: Exception) {
            // Reached if launching the settings intent throws, for example when no activity
            // handles that action; the user is told to grant access by hand and the picker closes.
            Log.e(TAG, "无法打开所有文件访问权限设置页面", e)
            TipsToast.showTips(getString(R.string.document_enable_all_files_manual))
            finish()
        }
    }
    
    /**
     * Asks for legacy storage permissions through a runtime dialog. The outcome arrives in
     * permissionLauncher, which decides whether to load or close.
     */
    private fun requestStoragePermissions() {
        Log.d(TAG, "开始请求存储权限，Android版本: ${Build.VERSION.SDK_INT}")
        
        // From API 33 this method loads without requesting anything and returns before building a
        // permission list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "Android 13+，不需要存储权限，直接扫描文件")
            loadLocalDocuments()
            return
        }
        
        val permissions = mutableListOf<String>()
        permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        
        // Android 10及以下需要WRITE_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // WRITE_EXTERNAL_STORAGE is added only up to API 29; READ_EXTERNAL_STORAGE is always
            // first in the list.
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        
        Log.d(TAG, "请求权限列表: ${permissions.joinToString()}")
        
        // 检查是否需要显示权限说明
        val shouldShowRationale = permissions.any { permission ->
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        }
        
        // The rationale check is true if any requested permission was denied before without "don't
        // ask again"; in that case a tip is shown before the dialog.
        if (shouldShowRationale) {
            Log.d(TAG, "需要显示权限说明")
            TipsToast.showTips(getString(R.string.document_storage_access_needed))
        }
        
        // The dialog is launched whether or not the rationale tip was shown.
        Log.d(TAG, "启动权限请求对话框")
        // 直接请求权限
        permissionLauncher.launch(permissions.toTypedArray())
    }
    
    /**
     * Registered as a property initializer, so it is created when the activity object is
     * constructed. The Activity Result API requires registration before the activity reaches
     * STARTED.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        Log.d(TAG, "权限请求结果: $permissions")
        
        // Only the read grant decides the outcome; the write result is ignored. A missing key
        // counts as denied.
        val readGranted = permissions[android.Manifest.permission.READ_EXTERNAL_STORAGE] ?: false
        
        Log.d(TAG, "READ_EXTERNAL_STORAGE权限结果: $readGranted")
        
        if (readGranted) {
            Log.d(TAG, "权限获取成功，开始加载文档")
            loadLocalDocuments()
        } else {
            Log.e(TAG, "权限被拒绝")
            TipsToast.showTips(getString(R.string.document_storage_permission_needed))
            
            // 检查是否应该显示权限说明
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                this, android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            
            // The rationale flag is re-read after the denial to tell a plain denial from "don't
            // ask again", but both branches show the same tip.
            if (shouldShowRationale) {
                Log.d(TAG, "用户拒绝了权限，但可以再次请求")
                TipsToast.showTips(getString(R.string.document_enable_storage_permission))
            } else {
                Log.d(TAG, "用户永久拒绝了权限")
                TipsToast.showTips(getString(R.string.document_enable_storage_permission))
            }
            
            // A denial always closes the picker, so the caller gets a canceled result.
            finish()
        }
    }
    
    /**
     * The settings screen's result code is not used. On return, the permission is queried again,
     * and that decides whether to load or close.
     */
    private val manageStorageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        Log.d(TAG, "所有文件访问权限请求结果")
        // On API levels below 30 the callback does nothing; this launcher is only started on the
        // API 30+ path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Log.d(TAG, "获得所有文件访问权限，开始加载文档")
                loadLocalDocuments()
            } else {
                Log.e(TAG, "用户拒绝了所有文件访问权限")
                TipsToast.showTips(getString(R.string.document_all_files_permission_needed))
                finish()
            }
        }
    }
    
    /**
     * Shows the spinner, runs both lookups off the main thread, and posts every view change back
     * with runOnUiThread, because views may only be touched on the UI thread.
     */
    private fun loadLocalDocuments() {
        Log.d(TAG, "开始加载本地文档")
        binding.progressBar.visibility = View.VISIBLE
        binding.tvEmptyHint.visibility = View.GONE
        
        Thread {
            try {
                var documents = getDocumentsFromDevice()
                
                // The file-system scan runs only when MediaStore returned no rows that passed its
                // checks; a single MediaStore hit skips the scan entirely.
                if (documents.isEmpty()) {
                    Log.w(TAG, "MediaStore查询无结果，尝试备用方法")
                    documents = getDocumentsFromFileSystem()
                }
                
                runOnUiThread {
                    binding.progressBar.visibility = View.GONE
                    
                    // When nothing is found, documentList and the adapter are left unchanged; only
                    // the empty hint is shown.
                    if (documents.isEmpty()) {
                        binding.tvEmptyHint.text = getString(com.almevio.common.R.string.default_no_data)
                        binding.tvEmptyHint.visibility = View.VISIBLE
                        Log.w(TAG, "最终未找到任何文档文件")
                    } else {
                        binding.tvEmptyHint.visibility = View.GONE
                        // The list is cleared and refilled on the UI thread, so it is never
                        // changed while the adapter reads it.
                        documentList.clear()
                        documentList.addAll(documents)
                        documentAdapter.setData(documentList)
                        Log.d(TAG, "成功加载 ${documents.size} 个文档到UI")
                    }
                }
                
            } catch (e: Exception) {
                // Both lookup methods catch their own exceptions, so this branch only sees errors
                // thrown outside them. The message is shown in the hint and in a toast.
                Log.e(TAG, "加载文档失败", e)
                runOnUiThread {
                    binding.progressBar.visibility = View.GONE
                    binding.tvEmptyHint.visibility = View.VISIBLE
                    binding.tvEmptyHint.text = getString(R.string.document_load_failed, e.message)
                    TipsToast.showTips(getString(R.string.document_load_failed, e.message))
                }
            }
        }.start()
    }
    
    /**
     * Queries the external MediaStore Files table for names ending in one of eight extensions,
     * newest modification first. Rows with no name or path, or whose path no longer points to an
     * existing regular file, are dropped.
     */
    private fun getDocumentsFromDevice(): List<FileInfo> {
        Log.d(TAG, "开始从设备获取文档文件")
        val documents = mutableListOf<FileInfo>()
        
        // 支持的文档格式
        val documentExtensions = arrayOf(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"
        )
        
        Log.d(TAG, "支持的文档格式: ${documentExtensions.joinToString()}")
        
        // 查询所有文件，而不是特定MIME类型
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_MODIFIED
        )
        
        // 构建文件扩展名查询条件
        val selectionBuilder = StringBuilder()
        // The patterns travel as bound arguments, one per "?" placeholder, in the same order as
        // the placeholders.
        val selectionArgsList = mutableListOf<String>()
        
        var first = true
        // Builds one LIKE clause per extension joined by OR. With eight extensions that gives
        // eight "?" placeholders and eight matching arguments.
        for (ext in documentExtensions) {
            if (!first) selectionBuilder.append(" OR ")
            selectionBuilder.append("${MediaStore.Files.FileColumns.DISPLAY_NAME} LIKE ?")
            // "%" matches any prefix, so "%.pdf" matches any display name ending in ".pdf".
            selectionArgsList.add("%.${ext}")
            first = false
        }
        
        val selection = selectionBuilder.toString()
        val selectionArgs = selectionArgsList.toTypedArray()
        
        Log.d(TAG, "查询条件: $selection")
        Log.d(TAG, "查询参数: ${selectionArgs.joinToString()}")
        
        try {
            Log.d(TAG, "开始执行MediaStore查询")
            // The cursor is closed by use when the block ends, including when a column lookup
            // throws.
            contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                selectionArgs,
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                Log.d(TAG, "MediaStore查询成功，游标数量: ${cursor.count}")
                
                // getColumnIndexOrThrow throws if a projected column is missing; the outer catch
                // then returns whatever was collected so far.
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                val mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
                
                var totalFiles = 0
                var validFiles = 0
                
                while (cursor.moveToNext()) {
                    totalFiles++
                    val id = cursor.getLong(idColumn)
                    // Null name or path becomes an empty string so the single emptiness check
                    // below covers both cases.
                    val name = cursor.getString(nameColumn) ?: ""
                    val size = cursor.getLong(sizeColumn)
                    val path = cursor.getString(pathColumn) ?: ""
                    val mimeType = cursor.getString(mimeColumn)
                    
                    Log.d(TAG, "处理文件 $totalFiles: name=$name, path=$path, size=$size")
                    
                    if (name.isEmpty() || path.isEmpty()) {
                        Log.w(TAG, "跳过无效文件: name=$name, path=$path")
                        continue
                    }
                    
                    // 验证文件实际存在
                    val file = File(path)
                    // MediaStore rows can refer to files that were deleted or moved, so each path
                    // is checked on disk before it is added.
                    if (!file.exists() || !file.isFile) {
                        Log.w(TAG, "文件不存在或不是文件: $path, exists=${file.exists()}, isFile=${file.isFile}")
                        continue
                    }
                    
                    validFiles++
                    documents.add(
                        FileInfo(
                            id.toString(),
                            name,
                            getFileExtension(name),
                            3,
                            size.toInt(),
                            1,
                            path,
                            path,
                            path,
                            1,
                            null,
                            null,
                            null,
                            null,
                            false
                        )
                    )
                    
                    Log.d(TAG, "添加有效文件: $name")
                }
                
                Log.d(TAG, "处理完成: 总数=$totalFiles, 有效文件=$validFiles")
            } ?: run {
                // A null cursor returns the empty list at once and skips the final count log.
                Log.e(TAG, "MediaStore查询返回null")
                return documents
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed; documents added before the error are still
            // returned, so a partial result can prevent the file-system scan.
            Log.e(TAG, "查询文档失败", e)
        }
        
        Log.d(TAG, "最终找到 ${documents.size} 个文档文件")
        return documents
    }
    
    /**
     * Collects candidate directories from several sources, scans each to depth 3 for 22
     * extensions, tries exact-name searches only if that finds nothing, and de-duplicates by
     * canonical path.
     */
    private fun getDocumentsFromFileSystem(): List<FileInfo> {
        Log.d(TAG, "使用文件系统扫描文档")
        val documents = mutableListOf<FileInfo>()
        
        // 支持的文档格式（扩展版）
        val documentExtensions = setOf(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt",
            "zip", "rar", "7z", "apk", "rtf", "odt", "ods", "odp",
            "csv", "xml", "json", "md", "epub", "mobi"
        )
        
        Log.d(TAG, "支持的文件扩展名: ${documentExtensions.joinToString()}")
        
        try {
            // 扫描的目录列表
            val scanDirs = mutableListOf<File>()
            
            // 标准下载目录
            try {
                // Each directory source has its own try, so one failing source does not stop the
                // others from being added.
                val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (downloadDir?.exists() == true) {
                    scanDirs.add(downloadDir)
                }
            } catch (e: Exception) {
                Log.w(TAG, "无法访问Downloads目录: ${e.message}")
            }
            

            
            // 文档目录
            try {
                val documentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                if (documentDir?.exists() == true) {
                    scanDirs.add(documentDir)
                }
            } catch (e: Exception) {
                Log.w(TAG, "无法访问Documents目录: ${e.message}")
            }
            
            // 常用路径
            val commonPaths = listOf(
                "/storage/emulated/0",
                "/sdcard",
                "/storage/emulated/0/DCIM",
                "/storage/emulated/0/Pictures",
                "/storage/emulated/0/Music",
                "/storage/emulated/0/Movies",
                "/storage/emulated/0/Alarms",
                "/storage/emulated/0/Notifications",
                "/storage/emulated/0/Podcasts",
                "/storage/emulated/0/Ringtones"
            )

            // Only directories that exist and are readable are kept. The same tree can be added
            // through several entries here, for example storage root and sdcard.
            for (path in commonPaths) {
                try {
                    val dir = File(path)
                    if (dir.exists() && dir.canRead()) {
                        scanDirs.add(dir)
                        Log.d(TAG, "添加扫描目录: $path")
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "无法访问目录 $path: ${e.message}")
                }
            }
            
            // 应用私有目录
            try {
                // The parent of the external cache directory is this app's own external directory;
                // Documents and Download under it are added when present.
                val appDir = getExternalCacheDir()?.parentFile
                appDir?.let { parent ->
                    // 添加可能的文档目录
                    val possibleDirs = listOf("Documents", "Download")
                    for (dirName in possibleDirs) {
                        val dir = File(parent, dirName)
                        if (dir.exists()) {
                            scanDirs.add(dir)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "无法访问应用目录: ${e.message}")
            }
            
            // 外部存储根目录下的常见目录
            try {
                // These may repeat directories already added above. The duplicate results are
                // removed by the distinctBy at the end.
                val externalRoot = Environment.getExternalStorageDirectory()
                val possibleDirs = listOf("Documents", "Download", "downloads", "documents")
                for (dirName in possibleDirs) {
                    val dir = File(externalRoot, dirName)
                    if (dir.exists() && dir.canRead()) {
                        scanDirs.add(dir)
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "无法访问外部存储目录: ${e.message}")
            }
            
            // scanDirs may list one physical directory more than once, so the same file can be
            // collected several times before de-duplication.
            Log.d(TAG, "准备扫描 ${scanDirs.size} 个目录")
            
            // 扫描所有目录
            for (dir in scanDirs) {
                Log.d(TAG, "扫描目录: ${dir.absolutePath}")
                
                // 先列出目录内的一些文件作为调试信息
                try {
                    // This listing is for the log only: it reports at most the first 10 entries
                    // and the total, and adds no documents.
                    val files = dir.listFiles()
                    if (files != null && files.isNotEmpty()) {
                        Log.d(TAG, "目录 ${dir.name} 中的文件示例:")
                        var fileCount = 0
                        var dirCount = 0
                        files.take(10).forEach { file -> // 只显示前10个文件
                            if (file.isFile) {
                                fileCount++
                                val ext = getFileExtension(file.name)
                                Log.d(TAG, "  📄 ${file.name} (扩展名: '$ext', 大小: ${file.length()})")
                            } else if (file.isDirectory) {
                                dirCount++
                                Log.d(TAG, "  📁 ${file.name}/")
                            }
                        }
                        Log.d(TAG, "目录统计: 文件=$fileCount, 文件夹=$dirCount, 总计=${files.size}")
                    } else {
                        Log.d(TAG, "目录 ${dir.name} 为空或无法访问")
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "列出文件失败: ${e.message}")
                }
                
                Log.d(TAG, "开始深度扫描目录: ${dir.absolutePath}")
                // Depths run from 0 to 3 inclusive, so the starting directory and three levels of
                // subdirectories below it are read.
                scanDirectoryForDocuments(dir, documents, documentExtensions, 0, 3) // 最大深度3层
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "文件系统扫描失败", e)
        }
        
        Log.d(TAG, "文件系统扫描找到 ${documents.size} 个文档")
        
        // 如果还是没有找到文件，尝试搜索一些特定文件
        if (documents.isEmpty()) {
            // This fallback runs only when the directory scan produced nothing at all.
            Log.d(TAG, "尝试搜索特定的已知文件")
            searchSpecificFiles(documents, documentExtensions)
        }
        
        // Paths reached by different routes, such as through sdcard and through storage root,
        // resolve to one canonical path. distinctBy keeps the first entry for each. Example: one
        // file found once through Download and twice through root scans gives three entries but
        // one result.
        return documents.distinctBy { File(it.filePath).canonicalPath }
    }
    
    /**
     * Depth-first walk that appends matching files to the shared documents list. A failure on one
     * entry is logged and the loop moves on to its siblings.
     */
    private fun scanDirectoryForDocuments(
        dir: File, 
        documents: MutableList<FileInfo>, 
        extensions: Set<String>,
        currentDepth: Int,
        maxDepth: Int
    ) {
        // The check comes before listing, so a call at maxDepth + 1 returns without reading the
        // directory. With maxDepth 3, a directory at depth 4 is never opened.
        if (currentDepth > maxDepth) return
        
        try {
            // listFiles returns null for unreadable or non-directory paths, and that ends this
            // branch quietly.
            val files = dir.listFiles() ?: return
            Log.d(TAG, "扫描目录 ${dir.absolutePath} 找到 ${files.size} 个文件/文件夹")
            
            for (file in files) {
                try {
                    // Only regular files are tested against the extension set. Directories whose
                    // names start with a dot are not entered.
                    if (file.isFile) {
                        val extension = getFileExtension(file.name)
                        Log.d(TAG, "检查文件: ${file.name}, 扩展名: $extension, 大小: ${file.length()}")
                        
                        // The comparison is against the lowercased extension, so "Report.PDF"
                        // matches "pdf".
                        if (extension in extensions) {
                            Log.d(TAG, "✅ 支持的文件: ${file.name} (扩展名: '$extension')")
                        } else {
                            Log.d(TAG, "❌ 不支持的文件: ${file.name} (扩展名: '$extension')")
                            continue
                        }
                        
                        // The id joins the current time in milliseconds with the File hash code as
                        // text.
                        val fileInfo = FileInfo(
                            "${System.currentTimeMillis()}${file.hashCode()}",
                            file.name,
                            extension,
                            3,
                            file.length().toInt(),
                            1,
                            file.absolutePath,
                            file.absolutePath,
                            file.absolutePath,
                            1,
                            null,
                            null,
                            null,
                            null,
                            false
                        )
                        documents.add(fileInfo)
                        Log.d(TAG, "✅ 文件系统扫描找到文档: ${file.name} (${extension})")
                    } else if (file.isDirectory && !file.name.startsWith(".")) {
                        // 递归扫描子目录，但跳过隐藏目录
                        Log.d(TAG, "进入子目录: ${file.name}")
                        // Each level passes currentDepth + 1, which bounds recursion by maxDepth
                        // even through deep or looping trees.
                        scanDirectoryForDocuments(file, documents, extensions, currentDepth + 1, maxDepth)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "处理文件失败: ${file.absolutePath}", e)
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "扫描目录失败: ${dir.absolutePath}", e)
        }
    }
    
    /**
     * Searches for a fixed list of file names under two base paths, appending every match found to
     * documents.
     */
    private fun searchSpecificFiles(documents: MutableList<FileInfo>, extensions: Set<String>) {
        // 搜索一些可能存在的特定文件
        val knownFiles = listOf(
            "效展背景总结_20250929_171925.docx",
            "效展背景总结_20250929_170506.docx",
            "_sys_device (10).txt",
            "_sys_device (9).txt", 
            "_sys_device (8).txt",
            "_sys_device (7).txt"
        )
        
        Log.d(TAG, "搜索已知文件: ${knownFiles.joinToString()}")
        
        val searchPaths = listOf(
            "/storage/emulated/0",
            "/sdcard"
        )

        // Each name is searched separately under each base path, so the tree is walked once per
        // name per base, down to depth 5. A file reachable from both bases is listed once (see the caller).
        for (basePath in searchPaths) {
            for (fileName in knownFiles) {
                try {
                    // Each exact-name search is wrapped separately, so an error for one name or
                    // base path does not skip the rest.
                    searchFileRecursively(File(basePath), fileName, documents, extensions, 0, 5)
                } catch (e: Exception) {
                    Log.w(TAG, "搜索文件 $fileName 失败: ${e.message}")
                }
            }
        }
    }
    
    /**
     * Depth-first search by exact file name, down to maxDepth. A match is made on the name alone;
     * the extensions set is not consulted.
     */
    private fun searchFileRecursively(
        dir: File,
        targetFileName: String,
        documents: MutableList<FileInfo>,
        extensions: Set<String>,
        currentDepth: Int,
        maxDepth: Int
    ) {
        // With maxDepth 5, directories at depths 0 through 5 are listed, which is six levels
        // including the base.
        if (currentDepth > maxDepth) return
        
        try {
            val files = dir.listFiles() ?: return
            
            for (file in files) {
                try {
                    // The name test is exact and case-sensitive. Matching files are added, and the
                    // search continues, so copies in several folders are all collected.
                    if (file.isFile && file.name == targetFileName) {
                        Log.d(TAG, "🎯 找到目标文件: ${file.absolutePath}")
                        
                        val extension = getFileExtension(file.name)
                        val fileInfo = FileInfo(
                            "${System.currentTimeMillis()}${file.hashCode()}",
                            file.name,
                            extension,
                            3,
                            file.length().toInt(),
                            1,
                            file.absolutePath,
                            file.absolutePath,
                            file.absolutePath,
                            1,
                            null,
                            null,
                            null,
                            null,
                            false
                        )
                        documents.add(fileInfo)
                        Log.d(TAG, "✅ 添加目标文件: ${file.name}")
                    } else if (file.isDirectory && !file.name.startsWith(".")) {
                        // Hidden directories (name starting with a dot) are skipped, as in
                        // scanDirectoryForDocuments.
                        searchFileRecursively(file, targetFileName, documents, extensions, currentDepth + 1, maxDepth)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "搜索文件时出错: ${file.absolutePath}", e)
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "搜索目录失败: ${dir.absolutePath}", e)
        }
    }
    
    /**
     * Takes the text after the last dot and lowercases it. For example, "a.tar.GZ" gives "gz",
     * "README" gives an empty string because the default applies when there is no dot, and
     * ".bashrc" gives "bashrc".
     */
    private fun getFileExtension(fileName: String): String {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        Log.d(TAG, "文件扩展名解析: '$fileName' -> '$extension'")
        return extension
    }
    
    /**
     * Builds the result from the selection. Both lists share index order, so the name at index i
     * belongs to the file at index i.
     */
    private fun sendSelectedDocuments() {
        val selectedFiles = selectedDocuments.map { it.fileUrl }
        val originalFileNames = selectedDocuments.map { it.fileName }
        
        val resultIntent = Intent().apply {
            putStringArrayListExtra("selected_files", ArrayList(selectedFiles))
            putStringArrayListExtra("original_file_names", ArrayList(originalFileNames))
        }
        
        // The result is set before finish so the caller receives RESULT_OK together with both
        // extras.
        setResult(RESULT_OK, resultIntent)
        finish()
    }
    
    /**
     * 创建简单测试文件
     */
    private fun createSimpleTestFile() {
        // Writes one text file into Downloads on a background thread. The name includes the
        // current time in milliseconds, so each long press makes a new file. The toast and rescan
        // are then posted to the UI thread.
        Thread {
            try {
                Log.d(TAG, "开始创建简单测试文件")
                
                val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // The Downloads directory must already exist; this method does not create it.
                if (downloadDir?.exists() == true) {
                    
                    // 创建一个简单的txt文件
                    val testFile = File(downloadDir, "测试文档_${System.currentTimeMillis()}.txt")
                    testFile.writeText("这是一个测试文档\n创建时间：${Date()}")
                    
                    Log.d(TAG, "创建测试文件成功: ${testFile.absolutePath}")
                    
                    // checkPermissionsAndLoad runs again so the new file can appear through
                    // MediaStore or the scan.
                    runOnUiThread {
                        TipsToast.showTips(getString(R.string.document_test_file_created, testFile.name))
                        // 重新扫描文件
                        checkPermissionsAndLoad()
                    }
                } else {
                    Log.e(TAG, "Download目录不存在")
                    runOnUiThread {
                        TipsToast.showTips(getString(R.string.document_download_dir_not_exist))
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "创建简单测试文件失败", e)
                runOnUiThread {
                    TipsToast.showTips(getString(R.string.document_create_test_failed, e.message))
                }
            }
        }.start()
    }
    
    /**
     * Writes four sample files into Downloads, creating the directory if it is missing. The
     * content is plain text whatever the extension.
     */
    private fun createTestDocuments() {
        Thread {
            try {
                Log.d(TAG, "开始创建测试文档")
                
                val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (downloadDir != null && (downloadDir.exists() || downloadDir.mkdirs())) {
                    // 创建一些测试文件
                    val testFiles = listOf(
                        "测试文档.pdf",
                        "测试表格.xlsx", 
                        "测试文档.docx",
                        "测试文本.txt"
                    )
                    
                    for (fileName in testFiles) {
                        try {
                            val file = File(downloadDir, fileName)
                            // Existing files with these names are left untouched, so repeated long
                            // presses do not overwrite them.
                            if (!file.exists()) {
                                // 创建简单的文本文件
                                file.writeText("这是一个测试文档文件：$fileName\n创建时间：${System.currentTimeMillis()}")
                                Log.d(TAG, "创建测试文件: ${file.absolutePath}")
                            }
                        } catch (e: Exception) {
                            // A failed write is logged per file; the loop goes on and the success
                            // toast is still shown.
                            Log.w(TAG, "创建测试文件失败: $fileName - ${e.message}")
                        }
                    }
                    
                    runOnUiThread {
                        TipsToast.showTips(getString(R.string.document_test_docs_created))
                        // 重新扫描文件
                        checkPermissionsAndLoad()
                    }
                } else {
                    Log.e(TAG, "无法访问Downloads目录")
                    runOnUiThread {
                        TipsToast.showTips(getString(R.string.document_cannot_access_downloads))
                    }
                }
                
            } catch (e: Exception) {
                Log.e(TAG, "创建测试文档失败", e)
                runOnUiThread {
                    TipsToast.showTips(getString(R.string.document_create_docs_failed, e.message))
                }
            }
        }.start()
    }
    
    /**
     * 显示目录调试信息
     */
    private fun showDirectoryDebugInfo() {
        // Builds a report on a background thread giving existence, readability and entry count for
        // several directories, plus storage state and the cache path. The report is only written
        // to the log.
        Thread {
            try {
                val info = StringBuilder()
                info.append("=== 目录调试信息 ===\n")
                
                val dirsToCheck = listOf(
                    "/storage/emulated/0/Download",
                    "/storage/emulated/0/Downloads",
                    "/storage/emulated/0/Documents", 
                    "/storage/emulated/0/documents",
                    "/sdcard/Download",
                    "/sdcard/Documents"
                )
                
                for (path in dirsToCheck) {
                    val dir = File(path)
                    val exists = dir.exists()
                    val canRead = if (exists) dir.canRead() else false
                    // The count is 0 when the directory is missing, unreadable or listFiles
                    // returns null, and -1 when listing throws.
                    val fileCount = if (exists && canRead) {
                        try {
                            dir.listFiles()?.size ?: 0
                        } catch (e: Exception) {
                            -1
                        }
                    } else 0
                    
                    info.append("$path: 存在=$exists, 可读=$canRead, 文件数=$fileCount\n")
                    Log.d(TAG, "目录检查: $path - 存在=$exists, 可读=$canRead, 文件数=$fileCount")
                }
                
                // 检查外部存储状态
                val state = Environment.getExternalStorageState()
                info.append("外部存储状态: $state\n")
                Log.d(TAG, "外部存储状态: $state")
                
                // 检查应用私有目录
                val appDir = getExternalCacheDir()
                appDir?.let {
                    info.append("应用缓存目录: ${it.absolutePath}\n")
                    Log.d(TAG, "应用缓存目录: ${it.absolutePath}")
                }
                
                Log.d(TAG, "目录调试信息:\n$info")
                
            } catch (e: Exception) {
                Log.e(TAG, "显示调试信息失败", e)
            }
        }.start()
    }

    /**
     * Only delegates to the superclass; background threads started here are not stopped when the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
