/*
 * Shares one chat message through a system or panel share, choosing the route by the message's
 * integer type. shareMessage dispatches to a per-type helper. Text goes straight to the share
 * panel. Image, video and file helpers run in the activity's lifecycleScope and first resolve a
 * local java.io.File. They try, in order, a path already on disk, a download through the IM SDK
 * element or a plain URL download, and finally the message's own path fields. The getXxxUri
 * functions walk a similar chain but return a FileProvider content Uri instead of a File. Any
 * failure in a chain is logged and turned into a null result, which the share helpers report with
 * a toast.
 */
package com.almevio.main.ui.partner

import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.almevio.common.share.ShareHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry point for sharing. The type codes 1 to 4 mean text, image, video and file, as the log
 * lines below state; any other value only shows a tip and shares nothing.
 */
fun ChatActivity.shareMessage(message: Message) {
    // 鸿蒙侧调试信息
    println("========== shareMessage被调用 (鸿蒙调试) ==========")
    // Each diagnostic line is written twice, once with println and once with Log under the
    // ChatActivity tag, so it appears in both outputs.
    println("message.type: ${message.type}")
    println("TYPE_TEXT=1, TYPE_IMAGE=2, TYPE_VIDEO=3, TYPE_FILE=4")
    
    Log.d("ChatActivity", "========== shareMessage被调用 ==========")
    Log.d("ChatActivity", "message.type: ${message.type}")
    Log.d("ChatActivity", "TYPE_TEXT=1, TYPE_IMAGE=2, TYPE_VIDEO=3, TYPE_FILE=4")
    
    // Each branch hands the whole message to a helper, except text, which passes only
    // message.content because no file needs resolving.
    when (message.type) {
        1 -> {
            println("匹配到文本消息类型")
            Log.d("ChatActivity", "分享文本消息")
            shareText(message.content)
        }
        2 -> {
            println("匹配到图片消息类型")
            Log.d("ChatActivity", "分享图片消息")
            shareImage(message)
        }
        3 -> {
            println("匹配到视频消息类型")
            Log.d("ChatActivity", "分享视频消息")
            shareVideo(message)
        }
        4 -> {
            println("匹配到文件消息类型")
            Log.d("ChatActivity", "分享文件消息")
            shareFile(message)
        }
        else -> {
            // Unknown types end here without throwing, so callers need not filter message types
            // before calling shareMessage.
            println("ERROR: 不支持的消息类型: ${message.type}")
            Log.e("ChatActivity", "不支持的消息类型: ${message.type}")
            TipsToast.showTips("该类型消息暂不支持分享")
        }
    }
}

/**
 * 分享文本（使用友盟分享）
 */
private fun ChatActivity.shareText(text: String) {
    // Runs synchronously on the caller's thread. Any exception thrown while opening the panel is
    // caught here, and the outcome of the share itself is reported later through the listener.
    try {
        Log.d("ChatActivity", "使用友盟分享文本: $text")
        ShareHelper.openSharePanelWithText(this, text, createShareListener("文本"))
    } catch (e: Exception) {
        Log.e("ChatActivity", "分享文本失败: ${e.message}")
        TipsToast.showTips("分享失败")
    }
}

/**
 * 分享图片（使用友盟分享）
 */
private fun ChatActivity.shareImage(message: Message) {
    // The coroutine belongs to the activity's lifecycleScope, so it is cancelled if the activity
    // is destroyed while the image is still being resolved or downloaded.
    lifecycleScope.launch {
        try {
            val imageFile = getImageFile(message)
            // getImageFile returns null on any failure, and a path that was found may still have
            // been deleted since, so both cases end in the same tip.
            if (imageFile == null || !imageFile.exists()) {
                dismissLoading()
                TipsToast.showTips("图片不存在")
                return@launch
            }
            
            Log.d("ChatActivity", "使用友盟分享图片: ${imageFile.absolutePath}")
            dismissLoading()
            // dismissLoading runs on every exit path, before the panel opens, in the catch block
            // and on the missing-file branch, so no loading dialog is left over the share panel.
            ShareHelper.openSharePanel(this@shareImage, imageFile, createShareListener("图片"))
        } catch (e: Exception) {
            dismissLoading()
            Log.e("ChatActivity", "分享图片失败: ${e.message}")
            TipsToast.showTips("分享失败")
        }
    }
}

/**
 * 分享视频（使用系统分享）
 */
private fun ChatActivity.shareVideo(message: Message) {
    // The loading dialog is shown before getVideoFile because that call may suspend on an SDK
    // download. Each later path dismisses the dialog exactly once before it shows a result.
    lifecycleScope.launch {
        try {
            Log.d("ChatActivity", "========== 开始分享视频 ==========")
            Log.d("ChatActivity", "message.id: ${message.id}")
            Log.d("ChatActivity", "message.content: ${message.content}")
            
            // 显示准备分享的加载框
            showLoading("准备分享...")
            
            // 获取视频文件
            val videoFile = getVideoFile(message)
            // The exists check is repeated here because getVideoFile can return a downloaded path
            // whose file has since disappeared.
            if (videoFile != null && videoFile.exists()) {
                Log.d("ChatActivity", "使用系统分享视频文件: ${videoFile.absolutePath}")
                dismissLoading()
                ShareHelper.shareFile(this@shareVideo, videoFile, "video/*")
                return@launch
            }
            
            dismissLoading()
            Log.e("ChatActivity", "视频文件不存在")
            TipsToast.showTips("视频不存在")
        } catch (e: Exception) {
            dismissLoading()
            Log.e("ChatActivity", "分享视频失败", e)
            TipsToast.showTips("分享失败: ${e.message}")
        }
    }
}

/**
 * 分享文件（使用系统分享）
 */
private fun ChatActivity.shareFile(message: Message) {
    // Same flow as shareVideo, but the file is resolved by getFile and shared with a wildcard MIME
    // type, since a file message can hold any content.
    lifecycleScope.launch {
        try {
            Log.d("ChatActivity", "========== 开始分享文件 ==========")
            Log.d("ChatActivity", "message.id: ${message.id}")
            Log.d("ChatActivity", "message.content: ${message.content}")
            
            // 显示准备分享的加载框
            showLoading("准备分享...")
            
            // 获取文件
            val file = getFile(message)
            if (file != null && file.exists()) {
                Log.d("ChatActivity", "使用系统分享文件: ${file.absolutePath}")
                dismissLoading()
                // Returning here skips the not-found handling below, so the "file does not exist"
                // tip only shows when no usable file was resolved.
                ShareHelper.shareFile(this@shareFile, file, "*/*")
                return@launch
            }
            
            dismissLoading()
            Log.e("ChatActivity", "文件不存在")
            TipsToast.showTips("文件不存在")
        } catch (e: Exception) {
            dismissLoading()
            Log.e("ChatActivity", "分享文件失败: ${e.message}", e)
            TipsToast.showTips("分享失败: ${e.message}")
        }
    }
}

/**
 * 获取图片分享的Uri
 */
private suspend fun ChatActivity.getImageUri(message: Message): Uri? = withContext(Dispatchers.IO) {
    // Mirrors getImageFile but wraps the result in a content Uri. Any exception, including one
    // from FileProvider when the file is outside its configured paths, becomes null.
    try {
        // 优先使用本地路径
        if (!message.mediaPath.isNullOrEmpty()) {
            val file = java.io.File(message.mediaPath!!)
            if (file.exists()) {
                // The authority is packageName plus ".fileprovider". It must match a FileProvider
                // declared in the app manifest, or getUriForFile throws and the catch returns
                // null.
                return@withContext FileProvider.getUriForFile(
                    this@getImageUri,
                    packageName + ".fileprovider",
                    file
                )
            }
        }
        
        // 如果本地没有，尝试下载
        val imageUrl = message.thumbnailUrl ?: message.mediaPath
        if (!imageUrl.isNullOrEmpty() && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            val cacheDir = cacheDir
            // The millisecond timestamp gives every share its own cache file, so two quick shares
            // do not overwrite each other.
            val tempFile = java.io.File(cacheDir, "share_image_${System.currentTimeMillis()}.jpg")
            
            // 下载图片到缓存目录
            downloadFileToTemp(imageUrl, tempFile)
            
            return@withContext FileProvider.getUriForFile(
                this@getImageUri,
                packageName + ".fileprovider",
                tempFile
            )
        }
        
        null
    } catch (e: Exception) {
        Log.e("ChatActivity", "获取图片Uri失败: ${e.message}")
        null
    }
}

/**
 * 获取视频分享的Uri
 */
private suspend fun ChatActivity.getVideoUri(message: Message): Uri? = withContext(Dispatchers.IO) {
    // Resolution order is the video element's local path, then an SDK download when that path is
    // empty, then the message's videoFilePath or mediaPath. The first existing file wins.
    try {
        println("========== 开始获取视频Uri (鸿蒙调试) ==========")
        println("message.id: ${message.id}")
        println("message.type: ${message.type}")
        println("message.videoFilePath: ${message.videoFilePath}")
        println("message.mediaPath: ${message.mediaPath}")
        println("message.v2TIMMessage: ${message.v2TIMMessage}")
        
        Log.d("ChatActivity", "========== 开始获取视频Uri ==========")
        Log.d("ChatActivity", "message.id: ${message.id}")
        Log.d("ChatActivity", "message.type: ${message.type}")
        Log.d("ChatActivity", "message.videoFilePath: ${message.videoFilePath}")
        Log.d("ChatActivity", "message.mediaPath: ${message.mediaPath}")
        
        // 先尝试从V2TIMMessage的videoElem获取
        val videoElem = message.v2TIMMessage?.videoElem
        Log.d("ChatActivity", "videoElem: $videoElem")
        Log.d("ChatActivity", "videoElem.videoPath: ${videoElem?.videoPath}")
        Log.d("ChatActivity", "videoElem.videoUUID: ${videoElem?.videoUUID}")
        
        // 优先使用videoElem的本地路径
        val videoPath = videoElem?.videoPath
        // Unlike getVideoFile, a non-empty videoPath whose file is missing does not trigger a
        // download here. It only logs and falls through to the message's own paths.
        if (!videoPath.isNullOrEmpty()) {
            val file = java.io.File(videoPath)
            if (file.exists()) {
                Log.d("ChatActivity", "使用videoElem本地路径: $videoPath")
                return@withContext FileProvider.getUriForFile(
                    this@getVideoUri,
                    packageName + ".fileprovider",
                    file
                )
            } else {
                Log.d("ChatActivity", "videoElem.videoPath文件不存在: $videoPath")
            }
        } else {
            Log.d("ChatActivity", "videoElem.videoPath为空，尝试下载视频")
            
            // 如果videoPath为空，尝试从videoElem下载
            if (videoElem != null) {
                // localFileName keeps only the last path segment of the UUID. A null or empty UUID
                // falls back to video_<millis>.mp4.
                val fileName = localFileName(videoElem.videoUUID ?: "", "video_${System.currentTimeMillis()}.mp4")
                // getExternalFilesDir can return null, so mkdirs is only attempted on a directory
                // that exists as an object but not yet on disk.
                val cacheDir = getExternalFilesDir("download")
                if (cacheDir != null && !cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val targetPath = java.io.File(cacheDir, fileName).absolutePath
                
                Log.d("ChatActivity", "准备下载视频到: $targetPath")
                
                // The SDK reports its result through a callback. The deferred turns that callback
                // into a value this coroutine can await: true on success, false on error.
                val deferred = CompletableDeferred<Boolean>()
                
                // The download is started from the main dispatcher, and only the call itself runs
                // there. The wait below happens back on the IO context.
                withContext(Dispatchers.Main) {
                    videoElem.downloadVideo(targetPath, object : V2TIMDownloadCallback {
                        override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
                        }

                        override fun onSuccess() {
                            deferred.complete(true)
                        }

                        override fun onError(code: Int, desc: String?) {
                            deferred.complete(false)
                        }
                    })
                }
                
                // Suspends until onSuccess or onError completes the deferred. Progress callbacks
                // are ignored and do not affect the result.
                val success = deferred.await()
                if (success) {
                    val file = java.io.File(targetPath)
                    if (file.exists()) {
                        Log.d("ChatActivity", "下载的视频文件存在，返回Uri")
                        return@withContext FileProvider.getUriForFile(
                            this@getVideoUri,
                            packageName + ".fileprovider",
                            file
                        )
                    } else {
                        Log.e("ChatActivity", "下载成功但文件不存在: $targetPath")
                    }
                } else {
                    Log.e("ChatActivity", "视频下载失败")
                }
            }
        }
        
        // 使用message的videoFilePath或mediaPath
        val messageVideoPath = message.videoFilePath ?: message.mediaPath
        // Reached after any earlier step fails, including a failed or empty download.
        // videoFilePath is preferred and mediaPath is used only when it is null.
        if (!messageVideoPath.isNullOrEmpty()) {
            val file = java.io.File(messageVideoPath)
            if (file.exists()) {
                Log.d("ChatActivity", "使用message本地路径: $messageVideoPath")
                return@withContext FileProvider.getUriForFile(
                    this@getVideoUri,
                    packageName + ".fileprovider",
                    file
                )
            } else {
                Log.d("ChatActivity", "message路径文件不存在: $messageVideoPath")
            }
        }
        
        Log.e("ChatActivity", "所有获取视频Uri的方法都失败了")
        null
    } catch (e: Exception) {
        Log.e("ChatActivity", "获取视频Uri异常", e)
        println("获取视频Uri异常: ${e.message}")
        e.printStackTrace()
        null
    }
}

/**
 * 获取文件分享的Uri
 */
private suspend fun ChatActivity.getFileUri(message: Message): Uri? = withContext(Dispatchers.IO) {
    // Tries up to five sources in order: the file element's local path, an SDK download into the
    // external download directory, mediaPath, a URL fetched from the element and downloaded, and
    // message.fileUrl. Each success returns a content Uri at once.
    try {
        println("========== 开始获取文件Uri (鸿蒙调试) ==========")
        println("message.id: ${message.id}")
        println("message.type: ${message.type}")
        println("message.content: ${message.content}")
        println("message.mediaPath: ${message.mediaPath}")
        println("message.fileUrl: ${message.fileUrl}")
        println("message.v2TIMMessage: ${message.v2TIMMessage}")
        
        Log.d("ChatActivity", "========== 开始获取文件Uri ==========")
        Log.d("ChatActivity", "message.id: ${message.id}")
        Log.d("ChatActivity", "message.type: ${message.type}")
        Log.d("ChatActivity", "message.content: ${message.content}")
        Log.d("ChatActivity", "message.mediaPath: ${message.mediaPath}")
        Log.d("ChatActivity", "message.fileUrl: ${message.fileUrl}")
        Log.d("ChatActivity", "message.v2TIMMessage: ${message.v2TIMMessage}")
        
        // 先尝试从V2TIMMessage的fileElem获取
        val fileElem = message.v2TIMMessage?.fileElem
        Log.d("ChatActivity", "fileElem: $fileElem")
        Log.d("ChatActivity", "fileElem.path: ${fileElem?.path}")
        Log.d("ChatActivity", "fileElem.fileName: ${fileElem?.fileName}")
        Log.d("ChatActivity", "fileElem.uuid: ${fileElem?.uuid}")
        
        // 优先使用fileElem的本地路径
        val elemPath = fileElem?.path
        // A non-empty but missing element path skips the SDK download and goes on to mediaPath and
        // the URL steps below.
        if (!elemPath.isNullOrEmpty()) {
            val file = java.io.File(elemPath)
            if (file.exists()) {
                Log.d("ChatActivity", "使用fileElem本地路径: $elemPath")
                return@withContext FileProvider.getUriForFile(
                    this@getFileUri,
                    packageName + ".fileprovider",
                    file
                )
            } else {
                Log.d("ChatActivity", "fileElem.path文件不存在: $elemPath")
            }
        } else {
            Log.d("ChatActivity", "fileElem.path为空，尝试下载文件")
            
            // 如果本地路径为空，尝试从fileElem下载
            if (fileElem != null) {
                // The element's fileName is preferred and message.content is the fallback name
                // source. For example, content "docs/report.pdf" with a null fileName saves as
                // report.pdf.
                val fileName = localFileName(fileElem.fileName ?: message.content, "file_${System.currentTimeMillis()}")
                val cacheDir = getExternalFilesDir("download")
                if (cacheDir != null && !cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val targetPath = java.io.File(cacheDir, fileName).absolutePath
                
                Log.d("ChatActivity", "开始下载文件到: $targetPath")
                
                val deferred = CompletableDeferred<Boolean>()
                
                withContext(Dispatchers.Main) {
                    fileElem.downloadFile(targetPath, object : V2TIMDownloadCallback {
                        override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
                        }

                        override fun onSuccess() {
                            deferred.complete(true)
                        }

                        override fun onError(code: Int, desc: String?) {
                            deferred.complete(false)
                        }
                    })
                }
                
                if (deferred.await()) {
                    val file = java.io.File(targetPath)
                    if (file.exists()) {
                        Log.d("ChatActivity", "使用下载的文件: $targetPath")
                        return@withContext FileProvider.getUriForFile(
                            this@getFileUri,
                            packageName + ".fileprovider",
                            file
                        )
                    }
                }
            }
        }
        
        // 尝试使用message的mediaPath
        if (!message.mediaPath.isNullOrEmpty()) {
            // The !! is backed by the isNullOrEmpty check just above, as long as mediaPath is not
            // changed in between.
            val file = java.io.File(message.mediaPath!!)
            if (file.exists()) {
                Log.d("ChatActivity", "使用mediaPath: ${message.mediaPath}")
                return@withContext FileProvider.getUriForFile(
                    this@getFileUri,
                    packageName + ".fileprovider",
                    file
                )
            }
        }
        
        // 尝试从fileElem获取远程URL
        if (fileElem != null) {
            // getUrl is another callback API, so it is bridged through a deferred of String?. Both
            // an error and a null URL complete it with null, and that step is then skipped.
            val deferred = CompletableDeferred<String?>()
            
            withContext(Dispatchers.Main) {
                fileElem.getUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        deferred.complete(url)
                    }

                    override fun onError(code: Int, desc: String?) {
                        deferred.complete(null)
                    }
                })
            }
            
            val resolvedUrl = deferred.await()
            // Only http and https URLs are fetched. Any other scheme falls through to the fileUrl
            // step.
            if (!resolvedUrl.isNullOrEmpty() && (resolvedUrl.startsWith("http://") || resolvedUrl.startsWith("https://"))) {
                // 从远程URL下载文件
                val fileName = localFileName(message.content, "file_${System.currentTimeMillis()}")
                // Downloads go to the internal cache directory with a share_ prefix. The same
                // content name reuses, and overwrites, the same cache file.
                val tempFile = java.io.File(cacheDir, "share_$fileName")
                
                Log.d("ChatActivity", "从远程URL下载文件: $resolvedUrl")
                downloadFileToTemp(resolvedUrl, tempFile)
                
                return@withContext FileProvider.getUriForFile(
                    this@getFileUri,
                    packageName + ".fileprovider",
                    tempFile
                )
            }
        }
        
        // 尝试使用message的fileUrl
        if (!message.fileUrl.isNullOrEmpty() && (message.fileUrl!!.startsWith("http://") || message.fileUrl!!.startsWith("https://"))) {
            // Reached when the element is absent or its URL could not be used. downloadFileToTemp
            // rethrows on failure, and the outer catch turns that into null.
            val fileName = localFileName(message.content, "file_${System.currentTimeMillis()}")
            val tempFile = java.io.File(cacheDir, "share_$fileName")
            
            Log.d("ChatActivity", "使用message.fileUrl下载: ${message.fileUrl}")
            downloadFileToTemp(message.fileUrl!!, tempFile)
            
            return@withContext FileProvider.getUriForFile(
                this@getFileUri,
                packageName + ".fileprovider",
                tempFile
            )
        }
        
        Log.e("ChatActivity", "无法获取文件路径或URL")
        null
    } catch (e: Exception) {
        Log.e("ChatActivity", "获取文件Uri失败: ${e.message}", e)
        null
    }
}

/**
 * 取名称的最后一段作为本地文件名
 */
private fun localFileName(name: String, fallback: String): String {
    // File(name).name keeps the last path segment. "a/b/c.txt" becomes "c.txt", and "../../x"
    // becomes "x", so the name cannot leave the target directory.
    val baseName = java.io.File(name).name
    // An empty name and the names "." and ".." would refer to a directory rather than a file, so
    // each of them is replaced by the caller's fallback.
    return if (baseName.isEmpty() || baseName == "." || baseName == "..") fallback else baseName
}

/**
 * 下载文件到临时目录
 */
private suspend fun downloadFileToTemp(url: String, destFile: java.io.File): Long = withContext(Dispatchers.IO) {
    // Opens a plain URL connection and streams the body into destFile, replacing any existing
    // content. It runs on the IO dispatcher even when called from a main-thread coroutine.
    try {
        val connection = java.net.URL(url).openConnection()
        connection.connect()
        
        // Both streams are closed by use. The value of the nested use block is the byte count from
        // copyTo, and it becomes the function's Long result.
        connection.getInputStream().use { input ->
            destFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    } catch (e: Exception) {
        Log.e("ChatActivity", "下载文件失败: ${e.message}")
        // The error is logged and rethrown, not swallowed, so the caller's own catch decides the
        // outcome. Every caller in this file turns it into null.
        throw e
    }
}

/**
 * 获取图片文件
 */
private suspend fun ChatActivity.getImageFile(message: Message): java.io.File? = withContext(Dispatchers.IO) {
    // Tries mediaPath as a local file first, then downloads thumbnailUrl, or mediaPath when
    // thumbnailUrl is null, into the cache directory. Exceptions, including download failures,
    // become null.
    try {
        // 优先使用本地路径
        if (!message.mediaPath.isNullOrEmpty()) {
            val file = java.io.File(message.mediaPath!!)
            if (file.exists()) {
                Log.d("ChatActivity", "使用本地图片文件: ${message.mediaPath}")
                return@withContext file
            }
        }
        
        // 如果本地没有，尝试下载
        val imageUrl = message.thumbnailUrl ?: message.mediaPath
        // A non-URL value here means the local path failed and there is nothing to download, so
        // the function returns null below.
        if (!imageUrl.isNullOrEmpty() && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            val cacheDir = cacheDir
            // The .jpg extension is fixed whatever the remote format. The timestamp keeps each
            // download in a separate file.
            val tempFile = java.io.File(cacheDir, "share_image_${System.currentTimeMillis()}.jpg")
            
            // 下载图片到缓存目录
            Log.d("ChatActivity", "从远程URL下载图片: $imageUrl")
            downloadFileToTemp(imageUrl, tempFile)
            return@withContext tempFile
        }
        
        Log.e("ChatActivity", "无法获取图片文件")
        null
    } catch (e: Exception) {
        Log.e("ChatActivity", "获取图片文件失败: ${e.message}", e)
        null
    }
}

/**
 * 获取视频文件
 */
private suspend fun ChatActivity.getVideoFile(message: Message): java.io.File? = withContext(Dispatchers.IO) {
    // Returns the first existing file from the element's local path, an SDK download, and the
    // message's videoFilePath or mediaPath. A failed download does not end the search.
    try {
        Log.d("ChatActivity", "========== 开始获取视频文件 ==========")
        
        // 1. 先尝试从V2TIMMessage获取
        val videoElem = message.v2TIMMessage?.videoElem
        val videoPath = videoElem?.videoPath
        
        // A download is tried when videoPath is null or empty, or when it points to a missing
        // file.
        if (!videoPath.isNullOrEmpty() && java.io.File(videoPath).exists()) {
            val file = java.io.File(videoPath)
            if (file.exists()) {
                Log.d("ChatActivity", "使用videoElem本地文件: $videoPath")
                return@withContext file
            }
        } else {
            // 如果videoPath为空，尝试下载视频
            if (videoElem != null) {
                // The file is named after the last segment of the video UUID. Without a UUID, a
                // timestamped .mp4 name is used.
                val fileName = localFileName(videoElem.videoUUID ?: "", "video_${System.currentTimeMillis()}.mp4")
                val cacheDir = getExternalFilesDir("download")
                if (cacheDir != null && !cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val targetPath = java.io.File(cacheDir, fileName).absolutePath
                
                Log.d("ChatActivity", "准备下载视频到: $targetPath")
                
                val deferred = CompletableDeferred<Boolean>()
                
                withContext(Dispatchers.Main) {
                    videoElem.downloadVideo(targetPath, object : V2TIMDownloadCallback {
                        override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
                        }

                        override fun onSuccess() {
                            deferred.complete(true)
                        }

                        override fun onError(code: Int, desc: String?) {
                            deferred.complete(false)
                        }
                    })
                }
                
                // A false result or a missing file after success both fall through to the message
                // path check below rather than returning null straight away.
                val success = deferred.await()
                if (success) {
                    val file = java.io.File(targetPath)
                    if (file.exists()) {
                        Log.d("ChatActivity", "使用下载的视频文件: $targetPath")
                        return@withContext file
                    }
                }
            }
        }
        
        // 2. 使用message的videoFilePath或mediaPath
        val messagePath = message.videoFilePath ?: message.mediaPath
        // Both path fields are treated as local paths only. A URL stored here fails the exists
        // check and the function returns null.
        if (!messagePath.isNullOrEmpty()) {
            val file = java.io.File(messagePath)
            if (file.exists()) {
                Log.d("ChatActivity", "使用message本地文件: $messagePath")
                return@withContext file
            }
        }
        
        Log.e("ChatActivity", "无法获取视频文件")
        null
    } catch (e: Exception) {
        Log.e("ChatActivity", "获取视频文件失败: ${e.message}", e)
        null
    }
}

/**
 * 获取文件
 */
private suspend fun ChatActivity.getFile(message: Message): java.io.File? = withContext(Dispatchers.IO) {
    // Order is the file element's path, an SDK download whenever an element exists, then
    // mediaPath. Most branches are logged so that each fallback taken can be traced.
    try {
        Log.d("ChatActivity", "========== 开始获取文件 ==========")
        Log.d("ChatActivity", "message.id: ${message.id}")
        Log.d("ChatActivity", "message.content: ${message.content}")
        Log.d("ChatActivity", "message.mediaPath: ${message.mediaPath}")
        
        // 1. 先尝试从V2TIMMessage获取
        val fileElem = message.v2TIMMessage?.fileElem
        
        Log.d("ChatActivity", "v2TIMMessage: ${message.v2TIMMessage}")
        Log.d("ChatActivity", "fileElem: $fileElem")
        if (fileElem != null) {
            Log.d("ChatActivity", "fileElem.path: ${fileElem.path}")
            Log.d("ChatActivity", "fileElem.fileName: ${fileElem.fileName}")
            Log.d("ChatActivity", "fileElem.uuid: ${fileElem.uuid}")
        }
        
        val elemPath = fileElem?.path
        // A missing file at a non-empty element path only logs here. The download step below runs
        // next.
        if (!elemPath.isNullOrEmpty()) {
            val file = java.io.File(elemPath)
            val exists = file.exists()
            Log.d("ChatActivity", "检查fileElem.path文件是否存在: $exists")
            if (exists) {
                Log.d("ChatActivity", "使用fileElem本地文件: $elemPath")
                return@withContext file
            } else {
                Log.d("ChatActivity", "fileElem.path文件不存在，需要下载: $elemPath")
            }
        }
        
        // 2. 本地文件不可用时尝试下载
        if (fileElem != null) {
            // Unlike getFileUri, the download runs whenever fileElem is non-null and the step
            // above did not return, whether its path was empty or pointed to a missing file.
            val fileName = localFileName(fileElem.fileName ?: message.content, "file_${System.currentTimeMillis()}")
            val cacheDir = getExternalFilesDir("download")
            // mkdirs runs only for a directory that getExternalFilesDir returned but that does not
            // yet exist on disk.
            if (cacheDir != null && !cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            val targetPath = java.io.File(cacheDir, fileName).absolutePath
            
            Log.d("ChatActivity", "开始下载文件到: $targetPath")
            
            val deferred = CompletableDeferred<Boolean>()
            
            withContext(Dispatchers.Main) {
                fileElem.downloadFile(targetPath, object : V2TIMDownloadCallback {
                    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
                    }

                    override fun onSuccess() {
                        deferred.complete(true)
                    }

                    override fun onError(code: Int, desc: String?) {
                        deferred.complete(false)
                    }
                })
            }
            
            // Waits for the SDK callback. On false, or on success without a file on disk, control
            // falls through to the mediaPath step.
            val success = deferred.await()
            Log.d("ChatActivity", "文件下载结果: $success")
            if (success) {
                val file = java.io.File(targetPath)
                if (file.exists()) {
                    Log.d("ChatActivity", "使用下载的文件: $targetPath")
                    return@withContext file
                } else {
                    Log.e("ChatActivity", "下载成功但文件不存在: $targetPath")
                }
            }
        } else {
            Log.e("ChatActivity", "fileElem为null，无法下载")
        }
        
        // 3. 使用message的mediaPath
        val messagePath = message.mediaPath
        Log.d("ChatActivity", "检查message.mediaPath: $messagePath")
        // Last resort, used only as a local path. No URL download is attempted from mediaPath in
        // this function.
        if (!messagePath.isNullOrEmpty()) {
            val file = java.io.File(messagePath)
            val exists = file.exists()
            Log.d("ChatActivity", "mediaPath文件是否存在: $exists")
            if (exists) {
                Log.d("ChatActivity", "使用mediaPath文件: $messagePath")
                return@withContext file
            } else {
                Log.d("ChatActivity", "mediaPath文件不存在: $messagePath")
            }
        } else {
            Log.d("ChatActivity", "message.mediaPath为空")
        }
        
        Log.e("ChatActivity", "无法获取文件 - 所有路径都失败")
        null
    } catch (e: Exception) {
        Log.e("ChatActivity", "获取文件失败: ${e.message}", e)
        null
    }
}

/**
 * 创建友盟分享监听器
 */
private fun ChatActivity.createShareListener(contentType: String): UMShareListener {
    // contentType only labels log lines. Result, error and cancel each also show a tip, while
    // onStart only logs.
    return object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
            Log.d("ChatActivity", "开始分享${contentType}到: ${platform?.name}")
        }
        
        /**
         * The "share succeeded" tip is shown only when the share library reports a result, not
         * when the panel opens.
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            Log.d("ChatActivity", "${contentType}分享成功: ${platform?.name}")
            TipsToast.showTips("分享成功")
        }
        
        /**
         * The platform and Throwable can be null, so both are read with safe calls and logged as
         * null when absent.
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            Log.e("ChatActivity", "${contentType}分享失败: ${platform?.name}, ${t?.message}")
            TipsToast.showTips("分享失败")
        }
        
        /**
         * A cancel is reported to the user with its own tip, separate from the failure tip.
         */
        override fun onCancel(platform: SHARE_MEDIA?) {
            Log.d("ChatActivity", "${contentType}分享取消: ${platform?.name}")
            TipsToast.showTips("取消分享")
        }
    }
}
