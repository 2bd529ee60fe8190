/*
 * Downloads objects from TOS object storage with the Volcengine V2 SDK into the app cache. It then
 * opens each one in the in-app image viewer, the in-app video player, or an external app for
 * documents. Each of the three download-and-open entry points checks the path, shows a shared
 * progress dialog, and reads caller-supplied credential LiveData once. It hands the credentials to
 * a private IO coroutine that builds a client, resolves a safe cache file and streams the object
 * to disk, then switches to the main thread to dismiss the dialog and run the opener. The dialog
 * lives in object-level state, so every concurrent download shares one instance. downloadFile is a
 * callback variant that reports the outcome to the caller instead of opening anything.
 */
package com.almevio.main.utils

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.almevio.common.model.OsInfo
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.almevio.framework.utils.ProgressUtils
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.VideoPlayerManager
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TOSV2ClientBuilder
import com.volcengine.tos.model.`object`.GetObjectV2Input

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TOS文件下载和预览工具类（使用 V2 SDK）
 * 支持下载图片、视频和文档文件
 */
object TOSDownloadHelper {

    /**
     * Single dialog shared by all downloads. showProgressDialog creates it lazily and
     * dismissProgressDialog sets it back to null, so the next show builds a new one bound to the
     * context passed at that time.
     */
    private var progressUtils: ProgressUtils? = null
    /**
     * Set true after a show and false after a dismiss; volatile so the write is visible across
     * threads.
     */
    @Volatile
    private var isLoadingShowing = false

    /**
     * 下载并预览图片文件
     * @param context 上下文
     * @param lifecycleOwner 生命周期所有者
     * @param filePath 文件路径
     * @param fileName 文件名（用于本地存储）
     * @param getTosToken 获取TOS凭证的函数
     */
    fun downloadAndPreviewImage(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        filePath: String,
        fileName: String,
        getTosToken: () -> LiveData<OsInfo?>
    ) {
        // An empty key is rejected before any dialog is shown, so this early return has nothing to
        // dismiss.
        if (filePath.isEmpty()) {
            LogUtil.e("图片路径为空，无法下载")
            Toast.makeText(context, "图片路径无效", Toast.LENGTH_SHORT).show()
            return
        }

        LogUtil.d("开始下载图片: filePath=$filePath")

        // 显示进度对话框
        showProgressDialog(context, "正在下载图片...")

        // 获取TOS凭证
        val tosTokenData = getTosToken()
        // LiveData delivers to this observer only while the owner is at least started, and a value
        // it already holds is delivered right after registration.
        tosTokenData.observe(lifecycleOwner, object : Observer<OsInfo?> {
            override fun onChanged(tempBucketInfo: OsInfo?) {
                // Removing itself first makes this a one-shot read, so later credential emissions
                // do not start a second download.
                tosTokenData.removeObserver(this)

                // A null value means no credentials were obtained. No coroutine runs to close the
                // dialog in that case, so the else branch must dismiss it here.
                if (tempBucketInfo != null) {
                    // 使用TOS V2 SDK下载图片到本地
                    downloadImageWithTOS(context, tempBucketInfo, filePath, fileName) { imagePath ->
                        // 下载成功后打开本地图片预览
                        openLocalImage(context, imagePath)
                    }
                } else {
                    dismissProgressDialog()
                    LogUtil.e("获取TOS Token失败")
                    Toast.makeText(context, "获取TOS授权失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 下载并播放视频文件
     * @param context 上下文
     * @param lifecycleOwner 生命周期所有者
     * @param filePath 文件路径
     * @param fileName 文件名（用于本地存储）
     * @param getTosToken 获取TOS凭证的函数
     */
    fun downloadAndPlayVideo(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        filePath: String,
        fileName: String,
        getTosToken: () -> LiveData<OsInfo?>
    ) {
        // Same empty-key guard as the image path; nothing has been shown yet, so there is nothing
        // to dismiss.
        if (filePath.isEmpty()) {
            LogUtil.e("视频路径为空，无法下载")
            Toast.makeText(context, "视频路径无效", Toast.LENGTH_SHORT).show()
            return
        }

        LogUtil.d("开始下载视频文件: filePath=$filePath")

        // 显示进度对话框
        showProgressDialog(context, "正在准备视频...")

        // 获取TOS凭证
        val tosTokenData = getTosToken()
        // One-shot credential read, as for images.
        tosTokenData.observe(lifecycleOwner, object : Observer<OsInfo?> {
            override fun onChanged(tempBucketInfo: OsInfo?) {
                tosTokenData.removeObserver(this)

                // On success the downloaded path and the original fileName both go to
                // openLocalVideo.
                if (tempBucketInfo != null) {
                    // 使用TOS V2 SDK下载视频到本地
                    downloadVideoWithTOS(context, tempBucketInfo, filePath, fileName) { videoPath ->
                        // 下载成功后打开本地视频播放
                        openLocalVideo(context, videoPath, fileName)
                    }
                } else {
                    // Closes the dialog opened above, because no download coroutine will do it.
                    dismissProgressDialog()
                    LogUtil.e("获取TOS Token失败")
                    Toast.makeText(context, "获取TOS授权失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 下载并预览文档文件
     * @param context 上下文
     * @param lifecycleOwner 生命周期所有者
     * @param filePath 文件路径
     * @param fileName 文件名
     * @param getTosToken 获取TOS凭证的函数
     */
    fun downloadAndOpenDocument(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        filePath: String,
        fileName: String,
        getTosToken: () -> LiveData<OsInfo?>
    ) {
        // Rejects an empty key before the dialog appears.
        if (filePath.isEmpty()) {
            LogUtil.e("文档路径为空，无法下载")
            Toast.makeText(context, "文档路径无效", Toast.LENGTH_SHORT).show()
            return
        }

        LogUtil.d("开始下载文档: filePath=$filePath")

        // 显示进度对话框
        showProgressDialog(context, "正在下载文档...")

        // 获取TOS凭证
        val tosTokenData = getTosToken()
        // One-shot credential read; the downloaded document is then opened through a FileProvider
        // URI by openLocalDocument.
        tosTokenData.observe(lifecycleOwner, object : Observer<OsInfo?> {
            override fun onChanged(tempBucketInfo: OsInfo?) {
                tosTokenData.removeObserver(this)

                if (tempBucketInfo != null) {
                    // 使用TOS V2 SDK下载文档到本地
                    downloadDocumentWithTOS(context, tempBucketInfo, filePath, fileName) { documentPath ->
                        // 下载成功后打开本地文档预览
                        openLocalDocument(context, documentPath)
                    }
                } else {
                    // Closes the dialog opened above, because no download coroutine will do it.
                    dismissProgressDialog()
                    LogUtil.e("获取TOS Token失败")
                    Toast.makeText(context, "获取TOS授权失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 使用TOS V2 SDK下载图片文件到本地（专门用于图片）
     */
    private fun downloadImageWithTOS(
        context: Context,
        info: OsInfo,
        filePath: String,
        fileName: String,
        onSuccess: (String) -> Unit
    ) {
        // A fresh scope on the IO dispatcher that is not tied to the lifecycle owner. The blocking
        // network call and file write below run on a worker thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 1. 配置TOS客户端
                val bucketInfo = info.tempBucketInfo ?: throw IllegalStateException("TOS凭证为空")
                // createTOSClient returns null instead of throwing. Converting null to an
                // exception routes this case into the catch block, which dismisses the dialog and
                // shows a toast.
                val tosClient = createTOSClient(bucketInfo) ?: throw IllegalStateException("创建TOS客户端失败")

                // 2. 准备本地存储路径
                val localFile = resolveCacheFile(File(context.cacheDir, "images"), fileName)
                // resolveCacheFile throws for names that escape cacheDir/images, and the catch
                // below reports it. mkdirs creates the directory on first use, plus any subfolders
                // included in fileName.
                localFile.parentFile?.mkdirs()
                // Dialog calls are switched to the main thread.
                withContext(Dispatchers.Main) {
                    updateProgressDialog("正在下载图片...")
                }
                LogUtil.d("开始下载图片到: ${localFile.absolutePath}")

                // 3. 下载文件
                val getRequest = GetObjectV2Input().apply {
                    // The bucket name comes from the credential payload.
                    setBucket(bucketInfo.bucketName)
                    // The object key is filePath exactly as passed in.
                    setKey(filePath)
                }

                // Blocking request; SDK errors surface as exceptions and land in the catch block.
                val getResponse = tosClient.getObject(getRequest)

                // 4. 将文件内容写入本地文件
                localFile.outputStream().use { outputStream ->
                    getResponse.content.use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                LogUtil.d("图片下载完成: ${localFile.absolutePath}")

                // 回到主线程
                withContext(Dispatchers.Main) {
                    // The dialog is closed before onSuccess starts the viewer, and both run on the
                    // main thread.
                    dismissProgressDialog()
                    onSuccess(localFile.absolutePath)
                }

            } catch (e: Exception) {
                // Missing credentials, client creation, an invalid name, network errors and disk
                // errors all end here, with the dialog closed and the message shown in a toast.
                LogUtil.e("下载图片失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    dismissProgressDialog()
                    Toast.makeText(context, "下载图片失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 使用TOS V2 SDK下载视频文件到本地（专门用于视频）
     */
    private fun downloadVideoWithTOS(
        context: Context,
        info: OsInfo,
        filePath: String,
        fileName: String,
        onSuccess: (String) -> Unit
    ) {
        // Same flow as the image download, but targeting cacheDir/videos.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 1. 配置TOS客户端
                val bucketInfo = info.tempBucketInfo ?: throw IllegalStateException("TOS凭证为空")
                // A null client becomes an exception so the shared catch block handles it.
                val tosClient = createTOSClient(bucketInfo) ?: throw IllegalStateException("创建TOS客户端失败")

                // 2. 准备本地存储路径
                val localFile = resolveCacheFile(File(context.cacheDir, "videos"), fileName)
                // outputStream truncates an existing file of the same name, so re-downloading
                // replaces the cached copy.
                localFile.parentFile?.mkdirs()
                withContext(Dispatchers.Main) {
                    updateProgressDialog("正在准备视频...")
                }
                LogUtil.d("开始下载视频到: ${localFile.absolutePath}")

                // 3. 下载文件
                val getRequest = GetObjectV2Input().apply {
                    setBucket(bucketInfo.bucketName)
                    setKey(filePath)
                }

                // Blocking call on the IO thread; failures are caught below.
                val getResponse = tosClient.getObject(getRequest)

                // 4. 将文件内容写入本地文件
                localFile.outputStream().use { outputStream ->
                    getResponse.content.use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                LogUtil.d("视频下载完成: ${localFile.absolutePath}")

                // 回到主线程
                withContext(Dispatchers.Main) {
                    // The dialog is closed on the main thread before the player opens.
                    dismissProgressDialog()
                    onSuccess(localFile.absolutePath)
                }

            } catch (e: Exception) {
                // Every failure on this path is logged, closes the dialog and shows a
                // video-specific toast.
                LogUtil.e("下载视频失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    dismissProgressDialog()
                    Toast.makeText(context, "下载视频失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 使用TOS V2 SDK下载文档文件到本地（专门用于文档）
     */
    private fun downloadDocumentWithTOS(
        context: Context,
        info: OsInfo,
        filePath: String,
        fileName: String,
        onSuccess: (String) -> Unit
    ) {
        // Same flow, targeting cacheDir/documents.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 1. 配置TOS客户端
                val bucketInfo = info.tempBucketInfo ?: throw IllegalStateException("TOS凭证为空")
                // A null client becomes an exception so the shared catch block handles it.
                val tosClient = createTOSClient(bucketInfo) ?: throw IllegalStateException("创建TOS客户端失败")

                // 2. 准备本地存储路径
                val localFile = resolveCacheFile(File(context.cacheDir, "documents"), fileName)
                // The FileProvider used by openLocalDocument must cover cacheDir/documents, or
                // getUriForFile fails later.
                localFile.parentFile?.mkdirs()
                withContext(Dispatchers.Main) {
                    updateProgressDialog("正在下载文档...")
                }
                LogUtil.d("开始下载文档到: ${localFile.absolutePath}")

                // 3. 下载文件
                val getRequest = GetObjectV2Input().apply {
                    setBucket(bucketInfo.bucketName)
                    setKey(filePath)
                }

                // Blocking call on the IO thread; failures are caught below.
                val getResponse = tosClient.getObject(getRequest)

                // 4. 将文件内容写入本地文件
                localFile.outputStream().use { outputStream ->
                    getResponse.content.use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                LogUtil.d("文档下载完成: ${localFile.absolutePath}")

                // 回到主线程
                withContext(Dispatchers.Main) {
                    // The dialog closes before the external app is launched.
                    dismissProgressDialog()
                    onSuccess(localFile.absolutePath)
                }

            } catch (e: Exception) {
                // All failures on this path close the dialog and show a document-specific toast.
                LogUtil.e("下载文档失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    dismissProgressDialog()
                    Toast.makeText(context, "下载文档失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 使用TOS V2 SDK下载文件到本地（通用方法）
     */
    fun downloadFile(
        context: Context,
        OsInfo: OsInfo,
        filePath: String,
        fileName: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        // This variant never shows or dismisses the dialog itself; it only updates one that is
        // already open. Results reach the caller through onSuccess or onError on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 1. 配置TOS客户端（V2 SDK）
                // 使用传入的filePath作为TOS对象路径，不修改路径结构
                val bucketInfo = OsInfo.tempBucketInfo ?: throw IllegalStateException("TOS凭证为空")
                // A null client is turned into an exception so that onError receives it.
                val tosClient = createTOSClient(bucketInfo) ?: throw IllegalStateException("创建TOS客户端失败")

                // 2. 准备本地存储路径
                val localFile = resolveCacheFile(File(context.cacheDir, "downloads"), fileName)
                // Generic downloads are stored under cacheDir/downloads, with the same containment
                // check.
                localFile.parentFile?.mkdirs()
                withContext(Dispatchers.Main) {
                    // Does nothing if no dialog is currently held.
                    updateProgressDialog("正在下载...")
                }
                LogUtil.d("开始下载到: ${localFile.absolutePath}")

                // 3. 下载文件（使用V2 SDK的流式方式）
                // 直接使用完整的TOS对象路径，不进行路径处理
                val getRequest = GetObjectV2Input().apply {
                    setBucket(bucketInfo.bucketName)
                    setKey(filePath) // 直接使用完整路径
                }

                // Blocking call; any failure is passed to onError below.
                val getResponse = tosClient.getObject(getRequest)

                // 4. 将文件内容写入本地文件
                localFile.outputStream().use { outputStream ->
                    getResponse.content.use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                LogUtil.d("下载完成: ${localFile.absolutePath}")

                // 回到主线程
                withContext(Dispatchers.Main) {
                    // No dismissal happens here; closing any dialog is left to the caller.
                    onSuccess(localFile.absolutePath)
                }

            } catch (e: Exception) {
                LogUtil.e("下载失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    // onError receives the exception message, or a fixed fallback text when the
                    // message is null.
                    onError(e.message ?: "下载失败")
                }
            }
        }
    }

    /**
     * 在指定缓存目录下解析本地文件，确保结果位于该目录之内
     */
    private fun resolveCacheFile(baseDir: File, fileName: String): File {
        // The candidate file is built first, then checked against the base directory.
        val file = File(baseDir, fileName)
        // canonicalPath resolves ".." segments and symlinks, so the check compares real locations.
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        // The separator suffix stops a sibling such as images2 from matching the prefix images.
        // Example: with base /cache/images, "a/b.png" gives /cache/images/a/b.png and passes.
        // "../videos/v.mp4" gives /cache/videos/v.mp4 and throws, and "." resolves to the base
        // itself and also throws.
        if (!filePath.startsWith(basePath + File.separator)) {
            throw IllegalArgumentException("文件名无效: $fileName")
        }
        return file
    }

    /**
     * 创建TOS V2客户端
     */
    private fun createTOSClient(bucketInfo: TempBucketInfo): TOSV2? {
        // Null credential fields become empty strings before the call. Any builder exception is
        // logged and mapped to null for the callers to handle.
        return try {
            // 处理endpoint格式
            val tosEndpoint = convertEndpointForTOS(bucketInfo.endpoint ?: "")

            // Arguments in order: region, endpoint with scheme, access key id, secret, session
            // token.
            TOSV2ClientBuilder().build(
                bucketInfo.regionId ?: "",
                tosEndpoint,
                bucketInfo.accessKeyId ?: "",
                bucketInfo.accessKeySecret ?: "",
                bucketInfo.securityToken ?: ""
            )
        } catch (e: Exception) {
            LogUtil.e("创建TOS客户端失败: ${e.message}")
            null
        }
    }

    /**
     * 转换endpoint格式为TOS SDK格式
     */
    private fun convertEndpointForTOS(ossEndpoint: String): String {
        return try {
            when {
                ossEndpoint.startsWith("https://") || ossEndpoint.startsWith("http://") -> {
                    // 已经是完整URL格式
                    ossEndpoint
                }
                else -> {
                    // 添加https协议前缀
                    "https://$ossEndpoint"
                }
            }
        } catch (e: Exception) {
            LogUtil.e("endpoint处理失败: ${e.message}")
            ossEndpoint
        }
    }

    /**
     * 使用内置图片预览页打开本地图片
     */
    private fun openLocalImage(context: Context, imagePath: String) {
        try {
            // 使用现有的图片预览Activity
            ImagePreviewActivity.start(context, "file://$imagePath")
        } catch (e: Exception) {
            LogUtil.e("打开图片预览失败: ${e.message}")
            Toast.makeText(context, "打开图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 使用内置视频播放器打开本地视频
     */
    private fun openLocalVideo(context: Context, videoPath: String, fileName: String) {
        // The player receives the raw local path plus the original fileName.
        try {
            // 使用现有的视频播放管理器
            VideoPlayerManager.playVideo(context, videoPath, fileName)
        } catch (e: Exception) {
            LogUtil.e("打开视频播放失败: ${e.message}")
            Toast.makeText(context, "打开视频失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 使用系统默认应用打开文档
     */
    private fun openLocalDocument(context: Context, documentPath: String) {
        try {
            // Checks that the file is still present in the cache before building a URI.
            val file = File(documentPath)

            // 检查文件是否存在
            if (!file.exists()) {
                LogUtil.e("本地文档文件不存在: $documentPath")
                Toast.makeText(context, "文档文件不存在", Toast.LENGTH_SHORT).show()
                return
            }

            // 获取文件扩展名并确定MIME类型
            val fileName = file.name
            // The MIME type comes from the extension of the stored file's name.
            val mimeType = getMimeType(fileName)

            // 获取文件URI
            val authority = "${context.packageName}.fileprovider"
            // getUriForFile throws unless a FileProvider with authority
            // "<packageName>.fileprovider" covers this path. The catch then turns that into a
            // toast.
            val fileUri = FileProvider.getUriForFile(context, authority, file)

            // 创建Intent
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, mimeType)
                // Grants the receiving app read access to the content URI; without it the external
                // viewer cannot open the file.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            LogUtil.d("尝试打开文档: $documentPath, 类型: $mimeType, URI: $fileUri")

            // 尝试启动Activity
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                // 如果没有应用可以打开，尝试使用通用MIME类型
                intent.setDataAndType(fileUri, "*/*")
                context.startActivity(Intent.createChooser(intent, "选择应用打开文件"))
            }

        } catch (e: Exception) {
            LogUtil.e("打开文档失败", e)
            Toast.makeText(context, "打开文档失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 根据文件名获取MIME类型
     */
    private fun getMimeType(fileName: String): String {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return when (extension) {
            "pdf" -> "application/pdf"
            "doc", "docx" -> "application/msword"
            "xls", "xlsx" -> "application/vnd.ms-excel"
            "ppt", "pptx" -> "application/vnd.ms-powerpoint"
            "txt" -> "text/plain"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "mp4" -> "video/mp4"
            "mp3" -> "audio/mpeg"
            else -> "*/*"
        }
    }

    /**
     * 显示进度对话框
     */
    private fun showProgressDialog(context: Context, message: String) {
        try {
            // An existing dialog is reused, so a second download started before the first ends
            // shows its message in the same dialog. The context is used only when the dialog is
            // created.
            if (progressUtils == null) {
                progressUtils = ProgressUtils(context)
            }
            progressUtils?.showProgress(message)
            // The flag is set only if showProgress did not throw.
            isLoadingShowing = true
        } catch (e: Exception) {
            LogUtil.e("显示进度对话框失败: ${e.message}")
        }
    }

    /**
     * 更新进度对话框消息
     */
    internal fun updateProgressDialog(message: String) {
        try {
            // Does nothing when no dialog is held, for example after a dismiss.
            progressUtils?.updateProgress(message)
        } catch (e: Exception) {
            LogUtil.e("更新进度对话框失败: ${e.message}")
        }
    }

    /**
     * 隐藏进度对话框
     */
    internal fun dismissProgressDialog() {
        try {
            // The dialog is shared, so finishing or failing any download closes it for every
            // download still running.
            progressUtils?.dismissProgress()
            // Dropping the reference makes the next show build a new dialog with the context given
            // then.
            progressUtils = null
            isLoadingShowing = false
        } catch (e: Exception) {
            LogUtil.e("隐藏进度对话框失败: ${e.message}")
        }
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // Lets a screen close the shared dialog, for example when it is destroyed. Running
        // downloads are not cancelled and still invoke their callbacks.
        dismissProgressDialog()
    }
}
