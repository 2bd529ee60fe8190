/*
 * Receives content that other apps share through ACTION_SEND or ACTION_SEND_MULTIPLE and hands it
 * to ShareContactSelectActivity as a kind string ("image", "video", "file" or "text") plus a file
 * path or the raw text. Control flows from onCreate or onNewIntent into handleShareIntent, then
 * through MIME-type dispatch into a per-kind handler. Stream content is first copied by
 * saveUriToCache into the share cache directory, and isAppPrivateFileUri guards that copy. The
 * copy runs on Dispatchers.IO inside lifecycleScope, and the UI work returns to the main thread.
 * Each branch ends by calling finish(), so the activity never stays open on its own.
 */
package com.almevio.main.ui.share

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.almevio.framework.toast.TipsToast
import com.almevio.main.utils.AppFileManager
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareReceiveActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "ShareReceiveActivity"
    }

    /**
     * There is no check of savedInstanceState, so the same share intent is handled again whenever
     * the activity is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("ShareReceiveActivity", "ShareReceiveActivity onCreate")
        Log.d("ShareReceiveActivity", "Intent action: ${intent?.action}")
        Log.d("ShareReceiveActivity", "Intent type: ${intent?.type}")

        handleShareIntent(intent)
    }

    /**
     * A share delivered to an already running instance goes through the same dispatch. Only the
     * passed intent is handled, because the activity's own intent property is not replaced here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleShareIntent(it) }
    }

    /**
     * 处理分享Intent
     */
    private fun handleShareIntent(intent: Intent) {
        // Any other action, including a null one, closes the activity silently without showing a
        // toast.
        when (intent.action) {
            Intent.ACTION_SEND -> {
                // 单个文件分享
                handleSingleShare(intent)
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                // 多个文件分享
                handleMultipleShare(intent)
            }
            else -> {
                Log.w("ShareReceiveActivity", "未知的Intent action: ${intent.action}")
                finish()
            }
        }
    }

    /**
     * 处理单个文件分享
     */
    private fun handleSingleShare(intent: Intent) {
        val type = intent.type

        Log.d("ShareReceiveActivity", "接收到分享，类型: $type")

        // The prefix checks run in order. A null type fails all three and falls through to the
        // generic file branch, which still needs an EXTRA_STREAM Uri.
        when {
            // 图片分享
            type?.startsWith("image/") == true -> {
                val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (imageUri != null) {
                    handleImageShare(imageUri)
                } else {
                    TipsToast.showTips("未找到分享的图片")
                    finish()
                }
            }

            // 视频分享
            type?.startsWith("video/") == true -> {
                val videoUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (videoUri != null) {
                    handleVideoShare(videoUri)
                } else {
                    TipsToast.showTips("未找到分享的视频")
                    finish()
                }
            }

            // 文本和文件分享
            type?.startsWith("text/") == true -> {
                // 先尝试处理文件（如txt文件）
                val fileUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (fileUri != null) {
                    Log.d("ShareReceiveActivity", "检测到txt文件分享: $fileUri")
                    handleFileShare(fileUri)
                } else {
                    // 否则处理纯文本
                    val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                    if (!text.isNullOrEmpty()) {
                        Log.d("ShareReceiveActivity", "检测到纯文本分享")
                        handleTextShare(text)
                    } else {
                        TipsToast.showTips("未找到分享的文本")
                        finish()
                    }
                }
            }

            // 其他类型文件
            else -> {
                // This branch catches everything else, for example application/pdf or a null type,
                // and it needs EXTRA_STREAM.
                val fileUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (fileUri != null) {
                    handleFileShare(fileUri)
                } else {
                    TipsToast.showTips("不支持的分享类型")
                    finish()
                }
            }
        }
    }

    /**
     * 处理多个文件分享
     */
    private fun handleMultipleShare(intent: Intent) {
        val type = intent.type

        Log.d("ShareReceiveActivity", "接收到多个文件分享，类型: $type")

        // 目前只处理第一个文件
        when {
            type?.startsWith("image/") == true -> {
                val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                if (!imageUris.isNullOrEmpty()) {
                    // 暂时只处理第一张图片
                    handleImageShare(imageUris[0])
                } else {
                    TipsToast.showTips("未找到分享的图片")
                    finish()
                }
            }
            else -> {
                TipsToast.showTips("暂不支持批量分享")
                finish()
            }
        }
    }

    /**
     * 处理图片分享
     */
    private fun handleImageShare(imageUri: Uri) {
        Log.d("ShareReceiveActivity", "处理图片分享: $imageUri")

        // 显示加载提示
        TipsToast.showTips("正在处理图片...")

        // 异步保存图片
        lifecycleScope.launch {
            try {
                val savedFile = withContext(Dispatchers.IO) {
                    Log.d("ShareReceiveActivity", "开始保存图片到缓存...")
                    saveUriToCache(imageUri, "shared_image_${System.currentTimeMillis()}.jpg")
                }

                // saveUriToCache returns null when it rejects a private file Uri, when it cannot
                // open a stream, or when the copy throws. The exists() check adds a second guard
                // before navigating.
                if (savedFile != null && savedFile.exists()) {
                    Log.d("ShareReceiveActivity", "图片已保存到: ${savedFile.absolutePath}, 大小: ${savedFile.length()} bytes")

                    // 跳转到好友选择界面
                    ShareContactSelectActivity.start(
                        this@ShareReceiveActivity,
                        "image",
                        savedFile.absolutePath
                    )
                    finish()
                } else {
                    Log.e("ShareReceiveActivity", "保存图片失败: savedFile is null or not exists")
                    TipsToast.showTips("保存图片失败")
                    finish()
                }

            } catch (e: Exception) {
                Log.e("ShareReceiveActivity", "处理图片分享失败: ${e.message}", e)
                e.printStackTrace()
                TipsToast.showTips("处理图片失败: ${e.message}")
                finish()
            }
        }
    }

    /**
     * 处理视频分享
     */
    private fun handleVideoShare(videoUri: Uri) {
        Log.d("ShareReceiveActivity", "处理视频分享: $videoUri")

        // 显示加载提示
        TipsToast.showTips("正在处理视频...")

        // 异步保存视频
        lifecycleScope.launch {
            try {
                // This mirrors the image path, but the cache name always ends in .mp4.
                val savedFile = withContext(Dispatchers.IO) {
                    Log.d("ShareReceiveActivity", "开始保存视频到缓存...")
                    saveUriToCache(videoUri, "shared_video_${System.currentTimeMillis()}.mp4")
                }

                if (savedFile != null && savedFile.exists()) {
                    Log.d("ShareReceiveActivity", "视频已保存到: ${savedFile.absolutePath}, 大小: ${savedFile.length()} bytes")

                    // 跳转到好友选择界面
                    ShareContactSelectActivity.start(
                        this@ShareReceiveActivity,
                        "video",
                        savedFile.absolutePath
                    )
                    finish()
                } else {
                    Log.e("ShareReceiveActivity", "保存视频失败: savedFile is null or not exists")
                    TipsToast.showTips("保存视频失败")
                    finish()
                }

            } catch (e: Exception) {
                Log.e("ShareReceiveActivity", "处理视频分享失败: ${e.message}", e)
                e.printStackTrace()
                TipsToast.showTips("处理视频失败: ${e.message}")
                finish()
            }
        }
    }

    /**
     * 处理文本分享
     */
    private fun handleTextShare(text: String) {
        // No copying is needed here, so this runs synchronously. The path argument is null, and
        // the text travels as the fourth argument.
        try {
            Log.d("ShareReceiveActivity", "处理文本分享: $text")

            // 跳转到好友选择界面
            ShareContactSelectActivity.start(
                this,
                "text",
                null,
                text
            )
            finish()
        } catch (e: Exception) {
            Log.e("ShareReceiveActivity", "处理文本分享失败: ${e.message}", e)
            TipsToast.showTips("处理文本失败")
            finish()
        }
    }

    /**
     * 处理文件分享（txt、doc、pdf等）
     */
    private fun handleFileShare(fileUri: Uri) {
        try {
            Log.d("ShareReceiveActivity", "处理文件分享: $fileUri")

            // 获取文件名
            val fileName = getFileNameFromUri(fileUri)
            // The extension comes from the display name: "Report.PDF" gives "pdf". A name with no
            // dot gives "", which makes a cache name such as "shared_file_1700.", ending in a bare
            // dot.
            val fileExtension = fileName.substringAfterLast('.', "").lowercase()

            Log.d("ShareReceiveActivity", "文件名: $fileName, 扩展名: $fileExtension")

            // 在协程中异步保存文件
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // 保存文件到应用缓存目录
                    val savedFile = saveUriToCache(fileUri, "shared_file_${System.currentTimeMillis()}.$fileExtension")

                    withContext(Dispatchers.Main) {
                        if (savedFile != null && savedFile.exists()) {
                            Log.d("ShareReceiveActivity", "文件已保存到: ${savedFile.absolutePath}")

                            // 跳转到好友选择界面（类型为file，使用filePath）
                            ShareContactSelectActivity.start(
                                this@ShareReceiveActivity,
                                "file",
                                savedFile.absolutePath
                            )
                            finish()
                        } else {
                            TipsToast.showTips("保存文件失败")
                            finish()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ShareReceiveActivity", "保存文件失败: ${e.message}", e)
                    withContext(Dispatchers.Main) {
                        TipsToast.showTips("保存文件失败")
                        finish()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ShareReceiveActivity", "处理文件分享失败: ${e.message}", e)
            TipsToast.showTips("处理文件失败")
            finish()
        }
    }

    /**
     * 从URI获取文件名
     */
    private fun getFileNameFromUri(uri: Uri): String {
        // The sentinel marks "not found yet". The query uses a null projection and reads
        // DISPLAY_NAME from the first row only, and the cursor is closed by use.
        var fileName = "unknown_file"

        // 尝试从ContentProvider获取文件名
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex != -1) {
                    fileName = cursor.getString(nameIndex)
                }
            }
        }

        // 如果文件名仍然是unknown_file，尝试从URI路径获取
        if (fileName == "unknown_file") {
            fileName = uri.lastPathSegment ?: "unknown_file"
        }

        Log.d("ShareReceiveActivity", "从URI获取的文件名: $fileName")
        return fileName
    }

    /**
     * 保存Uri内容到应用缓存目录
     */
    private fun saveUriToCache(uri: Uri, fileName: String): File? {
        return try {
            Log.d("ShareReceiveActivity", "saveUriToCache - URI: $uri, fileName: $fileName")

            if (isAppPrivateFileUri(uri)) {
                Log.e("ShareReceiveActivity", "不允许读取应用私有目录文件: $uri")
                return null
            }

            val cacheDir = AppFileManager.getShareCacheDir(this)
            Log.d("ShareReceiveActivity", "缓存目录: ${cacheDir.absolutePath}, exists: ${cacheDir.exists()}")

            // Callers embed the current millisecond in fileName, which keeps separate shares
            // apart. Two shares in the same millisecond would overwrite each other, because
            // outputStream truncates an existing file.
            val destFile = File(cacheDir, fileName)
            Log.d("ShareReceiveActivity", "目标文件: ${destFile.absolutePath}")

            val inputStream: InputStream? = contentResolver.openInputStream(uri)

            if (inputStream == null) {
                Log.e("ShareReceiveActivity", "无法打开输入流")
                return null
            }

            // use closes both streams even when copyTo throws. In that case any partly written
            // destFile stays on disk while null is returned.
            inputStream.use { input ->
                destFile.outputStream().use { output ->
                    val bytesCopied = input.copyTo(output)
                    Log.d("ShareReceiveActivity", "复制了 $bytesCopied 字节")
                }
            }

            Log.d("ShareReceiveActivity", "文件保存成功: ${destFile.absolutePath}, exists: ${destFile.exists()}, size: ${destFile.length()}")
            destFile
        } catch (e: Exception) {
            Log.e("ShareReceiveActivity", "保存Uri到缓存失败: ${e.message}", e)
            e.printStackTrace()
            null
        }
    }

    /**
     * 判断file:// Uri是否指向应用私有数据目录
     */
    private fun isAppPrivateFileUri(uri: Uri): Boolean {
        if (uri.scheme?.lowercase() != ContentResolver.SCHEME_FILE) return false
        val path = uri.path ?: return true
        // canonicalFile resolves ".." and symlinks, so a path that climbs into the data directory
        // is compared in its real form.
        val target = File(path).canonicalFile
        val dataDir = File(applicationInfo.dataDir).canonicalFile
        // The appended separator prevents sibling matches. If dataDir is /data/user/0/app, then
        // /data/user/0/app/files/x matches, but /data/user/0/app2/x does not.
        return target == dataDir || target.path.startsWith(dataDir.path + File.separator)
    }
}
