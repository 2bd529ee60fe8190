/*
 * Shows a local document passed by path inside this activity, using the X5 TbsReaderView, and
 * hands the file to an external viewer when X5 cannot handle it. onCreate checks the path, then
 * the X5 kernel version, waiting one two-second retry if no kernel is loaded. Next it copies the
 * file to a readable folder, creates the reader view, checks the extension and calls preOpen
 * before openFile. Every failure path ends in openWithSystemApp followed by finish. The readerView
 * field and the main-thread handler link this setup to onStop and onDestroy, which clean up
 * whatever was created.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.almevio.main.databinding.ActivityOfficePreviewBinding
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale

class OfficePreviewActivity : AppCompatActivity(), TbsReaderView.ReaderCallback {

    private lateinit var binding: ActivityOfficePreviewBinding
    /**
     * This is only assigned once a preview attempt gets past the early checks, so the lifecycle
     * methods must test isInitialized before using it.
     */
    private lateinit var readerView: TbsReaderView
    /**
     * Bound to the main looper so the delayed retry runs on the UI thread, where the reader view
     * can be added.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private const val EXTRA_PATH = "extra_path"

        // Callers pass an absolute file path, and onCreate reads it back under EXTRA_PATH.
        fun start(ctx: Context, filePath: String) {
            val intent = Intent(ctx, OfficePreviewActivity::class.java)
            intent.putExtra(EXTRA_PATH, filePath)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOfficePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val originalPath = intent.getStringExtra(EXTRA_PATH)
        Log.d("OfficePreview", "接收到文件路径: $originalPath")

        // A missing extra and an empty string are both treated as a bad path, which shows a toast
        // and closes the activity.
        if (!originalPath.isNullOrEmpty()) {
            val originalFile = File(originalPath)
            
            // 检查原文件是否存在
            if (!originalFile.exists()) {
                Log.e("OfficePreview", "原文件不存在: $originalPath")
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show()
                finish()
                return
            }

            // 检查X5内核状态
            val x5Version = QbSdk.getTbsVersion(this)
            Log.d("OfficePreview", "X5内核版本: $x5Version")
            
            // A version of zero or below means no kernel is loaded yet, so the preview is
            // postponed instead of failing right away.
            if (x5Version <= 0) {
                Log.w("OfficePreview", "X5内核未加载，尝试等待初始化...")
                // 尝试延迟预览
                handler.postDelayed({
                    // There is only one retry: if the version is still not positive after 2000 ms,
                    // the file goes to an external app and the activity closes.
                    val retryVersion = QbSdk.getTbsVersion(this)
                    Log.d("OfficePreview", "重新检查X5内核版本: $retryVersion")
                    if (retryVersion > 0) {
                        Log.i("OfficePreview", "X5内核延迟加载成功，开始预览")
                        startX5Preview(originalFile)
                    } else {
                        Log.w("OfficePreview", "X5内核加载失败，使用系统应用")
                        openWithSystemApp(originalFile)
                        finish()
                    }
                }, 2000) // 等待2秒
                // Returning here stops the immediate preview path, so only the posted runnable
                // continues the work.
                return
            }


            
            try {
                // 获取X5可访问的文件路径
                val x5FilePath = getX5AccessibleFilePath(originalFile)
                Log.d("OfficePreview", "X5可访问路径: $x5FilePath")
                
                // The reader is given this possibly copied file, while every fallback still opens
                // originalFile.
                val x5File = File(x5FilePath)
                Log.d("OfficePreview", "X5文件信息: 存在=${x5File.exists()}, 大小=${x5File.length()}")
                
                // 确保ReaderView被创建
                readerView = TbsReaderView(this, this)
                binding.container.addView(readerView)
                
                // 获取文件扩展名并转换为小写
                val ext = x5File.extension.lowercase(Locale.ROOT)
                Log.d("OfficePreview", "文件扩展名: $ext")
                
                // 检查X5内核是否支持该文件类型
                val supportedExts = listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")
                if (ext !in supportedExts) {
                    Log.w("OfficePreview", "X5不支持该文件格式: $ext")
                    Toast.makeText(this, "不支持该文件格式: .$ext", Toast.LENGTH_SHORT).show()
                    openWithSystemApp(originalFile)
                    finish()
                    return
                }

                // X5内核预打开
                val canOpen = readerView.preOpen(ext, false)
                if (!canOpen) {
                    Log.e("OfficePreview", "X5内核preOpen失败")
                    Toast.makeText(this, "X5内核未就绪", Toast.LENGTH_SHORT).show()
                    openWithSystemApp(originalFile)
                    finish()
                    return
                }
                
                // 使用X5可访问的路径打开文件
                val bundle = Bundle().apply {
                    // The path is the copy's absolute path, and tempPath points to the x5_temp
                    // folder under the cache directory.
                    putString("filePath", x5File.absolutePath)
                    putString("tempPath", getX5TempPath())
                    putString("local", "true")
                    putString("fileName", x5File.name)
                }

                Log.d("OfficePreview", "开始X5预览: ${x5File.absolutePath}")
                // 直接调用X5内核打开文件
                readerView.openFile(bundle)
                
            } catch (e: Exception) {
                Log.e("OfficePreview", "X5预览异常", e)
                Toast.makeText(this, "预览失败: ${e.message}", Toast.LENGTH_SHORT).show()
                openWithSystemApp(originalFile)
                finish()
            }
        } else {
            Log.e("OfficePreview", "文件路径为空")
            Toast.makeText(this, "文件路径错误", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Reader callback actions are accepted and ignored.
     */
    override fun onCallBackAction(p0: Int, p1: Any?, p2: Any?) {}

    /**
     * 获取X5可访问的文件路径
     */
    private fun getX5AccessibleFilePath(originalFile: File): String {
        // Any exception while choosing the folder or copying makes the method return the original
        // path, so the caller always gets a path.
        return try {
            // 检查是否为鸿蒙系统
            val isHarmonyOS = isHarmonyOS()
            Log.d("OfficePreview", "系统类型: ${if (isHarmonyOS) "鸿蒙" else "Android"}")
            
            // On the HarmonyOS branch the public Downloads folder is used. Otherwise the
            // app-specific Downloads folder is used, or cacheDir when that returns null.
            val targetDir = if (isHarmonyOS) {
                // 鸿蒙系统使用Environment.getExternalStoragePublicDirectory
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            } else {
                // Android系统使用getExternalFilesDir
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: cacheDir
            }
            
            // 确保目录存在
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            
            // 创建目标文件
            val targetFile = File(targetDir, "x5_preview_${originalFile.name}")
            
            // 如果目标文件不存在或原文件更新，则复制文件
            if (!targetFile.exists() || targetFile.lastModified() < originalFile.lastModified()) {
                Log.d("OfficePreview", "复制文件到X5可访问目录")
                copyFile(originalFile, targetFile)
            }
            
            targetFile.absolutePath
        } catch (e: Exception) {
            Log.e("OfficePreview", "获取X5可访问路径失败，使用原路径", e)
            originalFile.absolutePath
        }
    }

    /**
     * 检查是否为鸿蒙系统
     */
    private fun isHarmonyOS(): Boolean {
        return try {
            // The brand is read by reflection. If the class or method is absent, or the result is
            // not a String, the exception is caught and the method returns false.
            val buildClass = Class.forName("com.huawei.system.BuildEx")
            val getOsBrandMethod = buildClass.getMethod("getOsBrand")
            val osBrand = getOsBrandMethod.invoke(null) as String
            "harmony".equals(osBrand, ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 复制文件
     */
    private fun copyFile(source: File, target: File) {
        // Both streams are closed by use, even if copyTo throws. The exception then reaches the
        // caller's catch.
        FileInputStream(source).use { input ->
            FileOutputStream(target).use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * X5临时文件夹路径
     */
    private fun getX5TempPath(): String {
        val tempDir = File(cacheDir, "x5_temp")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        return tempDir.absolutePath
    }

    /**
     * 延迟启动X5预览
     */
    private fun startX5Preview(originalFile: File) {
        // This repeats the immediate preview steps for the delayed retry, with "延迟加载" tags added
        // to the log messages.
        try {
            val x5FilePath = getX5AccessibleFilePath(originalFile)
            Log.d("OfficePreview", "延迟加载 - X5可访问路径: $x5FilePath")
            
            val x5File = File(x5FilePath)
            Log.d("OfficePreview", "延迟加载 - X5文件信息: 存在=${x5File.exists()}, 大小=${x5File.length()}")
            
            // This runs at most once per onCreate, because it is only reached through the single
            // posted retry.
            readerView = TbsReaderView(this, this)
            binding.container.addView(readerView)
            
            val ext = x5File.extension.lowercase(Locale.ROOT)
            Log.d("OfficePreview", "延迟加载 - 文件扩展名: $ext")
            
            val supportedExts = listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")
            if (ext !in supportedExts) {
                Log.w("OfficePreview", "延迟加载 - X5不支持该文件格式: $ext")
                Toast.makeText(this, "不支持该文件格式: .$ext", Toast.LENGTH_SHORT).show()
                openWithSystemApp(originalFile)
                finish()
                return
            }

            val canOpen = readerView.preOpen(ext, false)
            if (!canOpen) {
                Log.e("OfficePreview", "延迟加载 - X5内核preOpen失败")
                Toast.makeText(this, "X5内核未就绪", Toast.LENGTH_SHORT).show()
                openWithSystemApp(originalFile)
                finish()
                return
            }
            
            // 使用X5可访问的路径打开文件
            val bundle = Bundle().apply {
                putString("filePath", x5File.absolutePath)
                putString("tempPath", getX5TempPath())
                putString("local", "true")
                putString("fileName", x5File.name)
            }

            Log.d("OfficePreview", "延迟加载 - 开始X5预览: ${x5File.absolutePath}")
            readerView.openFile(bundle)
            
        } catch (e: Exception) {
            Log.e("OfficePreview", "延迟加载 - X5预览异常", e)
            Toast.makeText(this, "预览失败: ${e.message}", Toast.LENGTH_SHORT).show()
            openWithSystemApp(originalFile)
            finish()
        }
    }

    /**
     * 使用系统应用打开文件
     */
    private fun openWithSystemApp(file: File) {
        try {
            // getUriForFile throws when the file is not under a path set up for this authority.
            // The catch below turns that into an "打开失败" toast.
            val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, getMimeType(file.extension))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            // When no installed app can handle the intent, a toast is shown instead of starting
            // it.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, "没有找到可以打开此文件的应用", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("OfficePreview", "使用系统应用打开失败", e)
            Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 获取文件的MIME类型
     */
    private fun getMimeType(extension: String): String {
        // Matching ignores case, and any extension not in the list, including "", gets the generic
        // octet-stream type.
        return when (extension.lowercase()) {
            "pdf" -> "application/pdf"
            "doc", "docx" -> "application/msword"
            "xls", "xlsx" -> "application/vnd.ms-excel"
            "ppt", "pptx" -> "application/vnd.ms-powerpoint"
            "txt" -> "text/plain"
            else -> "application/octet-stream"
        }
    }

    /* 生命周期管理 */
    override fun onStop() {
        super.onStop()
        try {
            // The guard is needed because early finish paths never create the reader view.
            if (::readerView.isInitialized) {
                readerView.onStop()
            }
        } catch (e: Exception) {
            Log.e("OfficePreview", "onStop异常", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing all callbacks drops a pending two-second retry, so it cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        try {
            // 清理资源
            binding.container.removeAllViews()
            if (::readerView.isInitialized) {
                readerView.onStop()
            }
        } catch (e: Exception) {
            Log.e("OfficePreview", "onDestroy异常", e)
        }
    }
}
