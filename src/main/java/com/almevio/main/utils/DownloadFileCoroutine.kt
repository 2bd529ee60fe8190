/*
 * Downloads one object from a TOS bucket into the app's external files directory and reports the
 * outcome through callbacks run on the main dispatcher. bucketInfo from osInfo supplies both the
 * client, built by TOSDownloadHelper, and the bucket name, with filePath as the object key. The
 * body is streamed to a local file, and onSuccess receives its absolute path only if that file
 * ends up non-empty; every other outcome goes to onError.
 */
package com.almevio.main.utils

import android.content.Context
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.model.`object`.GetObjectV2Input
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程版本的下载文件方法
 */
private suspend fun downloadFileCoroutine(
    osInfo: OsInfo,
    filePath: String,
    context: Context,
    fileName: String,
    onError: (String) -> Unit,
    onSuccess: (String) -> Unit
) {
    try {
        val bucketInfo = osInfo.bucketInfo
        if (bucketInfo == null) {
            LogUtil.e("TOS下载失败: bucketInfo为空")
            // Callbacks run on Dispatchers.Main so callers can update UI from them; the return
            // then skips the download.
            withContext(Dispatchers.Main) {
                onError("TOS配置信息不完整")
            }
            return
        }

        // 使用TOSDownloadHelper创建TOS客户端
        val tos = TOSDownloadHelper.createTOSClient(bucketInfo)
        if (tos == null) {
            withContext(Dispatchers.Main) {
                onError("TOS客户端创建失败")
            }
            return
        }

        // 构建下载输入
        val downloadInput = GetObjectV2Input()
            .setBucket(bucketInfo.bucketName ?: "")
            .setKey(filePath)

        // 本地保存文件名带时间戳前缀
        val downloadTime = System.currentTimeMillis()
        // With downloadTime 1234 and fileName a.jpg, the file is 1234_a.jpg, so downloads of the
        // same name made in different milliseconds get distinct files.
        val storageFileName = "${downloadTime}_${fileName}"
        val downloadedFile = File(context.getExternalFilesDir(null), storageFileName)

        // 确保目录存在
        downloadedFile.parentFile?.mkdirs()

        // 获取文件内容
        tos.getObject(downloadInput).use { output ->
            LogUtil.d("文件下载成功, 内容长度: ${output.contentLength}")

            val inputStream = output.content
            val outputStream = FileOutputStream(downloadedFile)
            val buffer = ByteArray(8192)
            var bytesRead: Int
            val totalBytes = output.contentLength

            try {
                // read fills up to 8192 bytes and returns -1 at the end, so only bytesRead bytes
                // are written; a 20000-byte body is written as 8192, 8192 and 3616.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            } finally {
                outputStream.close()
            }
            inputStream.close()

            // 验证文件是否成功保存
            if (downloadedFile.exists() && downloadedFile.length() > 0) {
                LogUtil.d("文件保存成功: ${downloadedFile.absolutePath}, 大小: ${downloadedFile.length()} 字节")

                // 切换到主线程回调
                withContext(Dispatchers.Main) {
                    onSuccess(downloadedFile.absolutePath)
                }
            } else {
                LogUtil.e("文件保存失败，文件不存在或大小为0")
                withContext(Dispatchers.Main) {
                    onError("文件保存失败")
                }
            }
        }

    } catch (e: Exception) {
        LogUtil.e("下载文件异常: ${e.message}")
        withContext(Dispatchers.Main) {
            onError("文件下载失败: ${e.message}")
        }
    }
}
