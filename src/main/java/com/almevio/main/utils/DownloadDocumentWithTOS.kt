/*
 * Downloads an object from TOS storage into the app's external files directory and reports the
 * result on the main thread. The bucket info from OsInfo is used to build a client through
 * TOSDownloadHelper, and filePath is used as the object key. The response stream is copied in 8 KB
 * chunks to a file with a timestamp prefix, and progress is logged along the way. If the file ends
 * up non-empty, its absolute path goes to onSuccess. Missing config, a failed client, an empty
 * file or any exception show a toast through the report helpers instead, and onSuccess is not
 * called.
 */
package com.almevio.main.utils

import android.content.Context
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.model.`object`.GetObjectV2Input
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * 使用TOS SDK下载文档到外部存储
 */
suspend fun downloadDocumentWithTOS(
    OsInfo: OsInfo,
    filePath: String,
    context: Context,
    fileName: String,
    onSuccess: (String) -> Unit
) {
    try {
        val bucketInfo = OsInfo.bucketInfo
        // Without bucket info there is neither a client nor a bucket name, so the function stops
        // after the toast.
        if (bucketInfo == null) {
            LogUtil.e("TOS下载失败: bucketInfo为空")
            withContext(Dispatchers.Main) {
                // The toast is shown on the main thread. The report helper only supplies the
                // message text.
                reportIncompleteTosConfig { show ->
                    ToastUtil.showToast(context, show)
                }
            }
            return
        }
        val tosClient = TOSDownloadHelper.createTOSClient(bucketInfo)
        // createTOSClient can return null. In that case nothing is downloaded.
        if (tosClient == null) {
            withContext(Dispatchers.Main) {
                reportTosClientCreateFailed { show ->
                    ToastUtil.showToast(context, show)
                }
            }
            return
        }
        val input = GetObjectV2Input()
            .setBucket(bucketInfo.bucketName ?: "")
            .setKey(filePath)
        val timestamp = System.currentTimeMillis()
        // The millisecond prefix keeps repeated downloads of the same fileName apart unless two of
        // them start in the same millisecond.
        val file = File(context.getExternalFilesDir(null), "${timestamp}_${fileName}")
        file.parentFile?.mkdirs()
        tosClient.getObject(input).use { output ->
            LogUtil.d("文档下载成功, 内容长度: ${output.contentLength}")
            val inputStream = output.content
            val outputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(8192)
                var len: Int
                var totalBytesRead = 0L
                val totalBytes = output.contentLength
                // read returns -1 at the end of the stream. A chunk can hold fewer than 8192
                // bytes, so only len bytes are written.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                    totalBytesRead += len
                    // Progress is computed only when the response reports a positive length, which
                    // avoids dividing by zero.
                    if (totalBytes > 0) {
                        // For example, 4500 of 9000 bytes gives 50, which gets logged. Any value
                        // from 95 to 100 is always logged.
                        val progress = (totalBytesRead * 100 / totalBytes).toInt()
                        if (progress % 10 == 0 || progress >= 95) {
                            withContext(Dispatchers.Main) {
                                LogUtil.d("下载进度: $progress%")
                            }
                        }
                    }
                }
                outputStream.close()
            } catch (e: Exception) {
                outputStream.close()
                file.delete()
                throw e
            }
            inputStream.close()
            // A zero-length file counts as a failure even if the stream ended normally.
            if (file.exists() && file.length() > 0) {
                LogUtil.d("文档保存成功: ${file.absolutePath}")
                withContext(Dispatchers.Main) {
                    reportFileSaved(onSuccess, file)
                }
            } else {
                LogUtil.e("文档保存失败，文件不存在或大小为0")
                withContext(Dispatchers.Main) {
                    reportFileSaveFailed { show ->
                        ToastUtil.showToast(context, show)
                    }
                }
            }
        }
    } catch (e: Exception) {
        // This catches exceptions from the client call and from the copy. e.message may be null
        // and is passed on unchanged.
        LogUtil.e("下载文档异常: ${e.message}")
        withContext(Dispatchers.Main) {
            reportDownloadError(e.message) { show ->
                ToastUtil.showToast(context, show)
            }
        }
    }
}
