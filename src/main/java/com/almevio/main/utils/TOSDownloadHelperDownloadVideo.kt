/*
 * Downloads one object from TOS into the app's external "videos" directory, copying it in 8 KB
 * chunks and reporting whole-percent progress. A client comes from
 * TOSDownloadHelper.createTOSClient with the given bucketInfo, the request uses bucketName as
 * bucket and filePath as key, and the bytes go to a timestamp-prefixed file. Toasts, progress
 * updates, dialog dismissal and onSuccess run on Dispatchers.Main, while the network read and file
 * writes stay in the caller's coroutine context. The saved path reaches onSuccess only when the
 * file exists and is non-empty.
 */
package com.almevio.main.utils

import android.content.Context
import android.widget.Toast
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.model.`object`.GetObjectV2Input
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 使用TOS下载视频文件（带进度对话框）
 * @param osInfo OSS信息
 * @param filePath 文件路径
 * @param context 上下文
 * @param fileName 文件名
 * @param onSuccess 成功回调
 */
internal suspend fun downloadVideoWithTOS(osInfo: OsInfo, filePath: String, context: Context, fileName: String, onSuccess: (String) -> Unit) {
    // Any exception from client creation, the request or the file writes ends in the catch below,
    // which dismisses the progress dialog and shows the message in a toast.
    try {
        val bucketInfo = osInfo.bucketInfo
        if (bucketInfo == null) {
            LogUtil.e("TOS下载失败: bucketInfo为空")
            withContext(Dispatchers.Main) {
                showBucketMissingToast(context)
            }
            return
        }

        // 创建TOS客户端
        val tosClient = TOSDownloadHelper.createTOSClient(bucketInfo)
        if (tosClient == null) {
            withContext(Dispatchers.Main) {
                showClientMissingToast(context)
            }
            return
        }

        val bucketName = bucketInfo.bucketName ?: ""

        val input = GetObjectV2Input()
            .setBucket(bucketName)
            .setKey(filePath)

        // 生成文件名
        val timestamp = System.currentTimeMillis()
        // If the directory cannot be created, the FileOutputStream below throws into the catch.
        val videoDir = File(context.getExternalFilesDir(null), "videos")
        videoDir.mkdirs()
        // The millisecond prefix gives names like <millis>_clip.mp4, so repeated downloads of the
        // same fileName get separate files unless they start in the same millisecond.
        val videoFileName = "${timestamp}_${fileName}"
        val targetFile = File(videoDir, videoFileName)

        // 用TOS客户端下载文件
        tosClient.getObject(input).use { getObjectOutput ->
            val fileSize = getObjectOutput.contentLength
            LogUtil.d("视频下载成功, 内容长度: ${getObjectOutput.contentLength}")

            // 保存文件
            val inputStream = getObjectOutput.content
            inputStream.use {
                FileOutputStream(targetFile).use { outputStream ->

                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var totalBytesRead = 0L

                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead

                        // 进度显示（每10%更新一次进度对话框）
                        if (fileSize > 0) {
                            // Multiplying before dividing keeps integer precision in Long: with
                            // 1,000,000 bytes, 300,000 read gives 30 and is posted, 305,000 still
                            // gives 30 and is posted again, and every chunk from 950,000 on is
                            // posted as 95 or more.
                            val progress = (totalBytesRead * 100 / fileSize).toInt()
                            if (progress % 10 == 0 || progress >= 95) {
                                withContext(Dispatchers.Main) {
                                    showDownloadProgress(progress)
                                }
                            }
                        }
                    }
                }
            }

            // Both streams are closed by the use blocks at this point, so the length check sees
            // the fully written file.
            if (targetFile.exists() && targetFile.length() > 0) {
                LogUtil.d("视频保存成功: ${targetFile.absolutePath}")
                // 下载完成，关闭进度对话框
                withContext(Dispatchers.Main) {
                    TOSDownloadHelper.dismissProgressDialog()
                    onSuccess(targetFile.absolutePath)
                }
            } else {
                LogUtil.e("视频保存失败，文件不存在或大小为0")
                withContext(Dispatchers.Main) {
                    TOSDownloadHelper.dismissProgressDialog()
                    Toast.makeText(context, "视频保存失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    } catch (e: Exception) {
        LogUtil.e("下载视频异常: ${e.message}")
        withContext(Dispatchers.Main) {
            TOSDownloadHelper.dismissProgressDialog()
            Toast.makeText(context, "视频下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
