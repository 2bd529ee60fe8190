/*
 * Downloads one TOS object into an images folder in app-specific external storage, reporting
 * progress and outcome through main-thread helpers. The object is streamed to a timestamp-prefixed
 * file, then checked to be non-empty before onSuccess gets it. Failures and thrown exceptions end
 * in a failure helper rather than propagating.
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

// 执行图片下载任务
suspend fun imageDownloadTask(
    osInfo: OsInfo,
    filePath: String,
    context: Context,
    fileName: String,
    onSuccess: (String) -> Unit
) {
    try {
        // A missing bucketInfo ends the download before any client or file is created.
        val bucketInfo = osInfo.bucketInfo ?: run {
            LogUtil.e("TOS下载失败: bucketInfo为空")
            withContext(Dispatchers.Main) {
                showImageBucketMissing(context)
            }
            return
        }

        // A null client also ends the download early without throwing.
        val tos = TOSDownloadHelper.createTOSClient(bucketInfo)
            ?: run {
                withContext(Dispatchers.Main) {
                    showImageClientFailure(context)
                }
                return
            }

        // 4. 构建下载请求
        val input = GetObjectV2Input()
            .setBucket(bucketInfo.bucketName ?: "")
            .setKey(filePath)

        // 5. 准备保存文件
        val timestamp = System.currentTimeMillis()
        val outputDir = context.getExternalFilesDir(null)
        val imagesDir = File(outputDir, "images").apply { mkdirs() }
        // The millisecond prefix separates repeated downloads of the same fileName.
        val imageFile = File(imagesDir, "${timestamp}_$fileName")

        // 6. 下载文件
        tos.getObject(input).use { output ->
            LogUtil.d("图片下载成功, 内容长度: ${output.contentLength}")

            val inputStream = output.content
            val outputStream = FileOutputStream(imageFile)
            val buffer = ByteArray(8192)
            var totalBytesRead = 0L
            val totalBytes = output.contentLength

            var bytesRead: Int
            try {
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    totalBytesRead += bytesRead

                    // 更新下载进度
                    if (totalBytes > 0) {
                        // Integer percentage, e.g. 4096 of 8192 bytes gives 50.
                        val progress = (totalBytesRead * 100 / totalBytes).toInt()
                        // Reports at 0, at exact multiples of ten, and on every chunk from 95 up;
                        // a chunk that jumps from 18 to 23 reports nothing.
                        if (progress % 10 == 0 || progress >= 95) { // 每10%及95%以上时更新
                            withContext(Dispatchers.Main) {
                                updateImageProgress(progress)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // The partial file is deleted before rethrowing, so the outer catch reports the
                // error.
                outputStream.close()
                imageFile.delete()
                throw e
            }

            outputStream.close()
            inputStream.close()

            // 7. 验证文件
            if (imageFile.exists() && imageFile.length() > 0) {
                LogUtil.d("图片保存成功: ${imageFile.absolutePath}")
                withContext(Dispatchers.Main) {
                    notifyImageDownloaded(onSuccess, imageFile)
                }
            } else {
                LogUtil.e("图片保存失败，文件不存在或大小为0")
                withContext(Dispatchers.Main) {
                    showImageSaveFailure(context)
                }
            }
        }

    } catch (e: Exception) {
        // Client errors, stream errors and the rethrow above all end here.
        LogUtil.e("下载图片异常: ${e.message}")
        withContext(Dispatchers.Main) {
            imageDownloadErrorToast(context, e)
        }
    }
}
