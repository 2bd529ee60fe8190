/*
 * Uploads a list of image paths one at a time through service.uploadQuickArchiveWithThumbnail and
 * returns a list with an entry for each file, in input order. Overall progress goes to
 * onTotalProgress before each file starts and as 100 at the end. Per-file progress reaches
 * onSingleProgress through QuickArchiveSingleProgress, tagged with the file's index. A null result
 * or a thrown exception becomes a failed entry, so one bad file does not stop the batch, while
 * coroutine cancellation is rethrown.
 */
package com.almevio.main.utils

import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.log.LogUtil
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun uploadQuickArchiveBatch(service: TosService, imageFiles: List<String>, onTotalProgress: ((progress: Int, message: String) -> Unit)?, onSingleProgress: ((index: Int, progress: Int, message: String) -> Unit)?): List<TosService.QuickArchiveUploadResult> {
    val results = mutableListOf<TosService.QuickArchiveUploadResult>()
    val totalFiles = imageFiles.size

    LogUtil.d("QuickArchive批量上传开始: 共${totalFiles}个文件")
    onTotalProgress?.invoke(0, "准备批量上传${totalFiles}张图片...")

    val userId = UserServiceProvider.getUserInfo()?.uid

    // 逐个上传
    imageFiles.forEachIndexed { index, imagePath ->
        try {
            val currentIndex = index + 1
            // Computed before the file uploads: with 4 files, index 2 reports 50. An empty list
            // never enters the loop, so there is no division by zero.
            val progress = (index * 100) / totalFiles
            onTotalProgress?.invoke(progress, "${currentIndex}/${totalFiles}...")

            // 使用单个文件上传方法
            val uploadResult = service.uploadQuickArchiveWithThumbnail(
                imagePath = imagePath,
                onProgress = QuickArchiveSingleProgress(onSingleProgress, index, currentIndex))

            // A null map counts as a failure; on success, missing keys fall back to empty strings.
            if (uploadResult != null) {
                results.add(TosService.QuickArchiveUploadResult(success = true, fileName = File(imagePath).name, fileSize = File(imagePath).length(), filePath = uploadResult["filePath"] ?: "", thumbnailPath = uploadResult["thumbnailPath"] ?: "", webUrl = uploadResult["fileUrl"] ?: ""))
                LogUtil.d("QuickArchive第${currentIndex}张图片上传成功")
            } else {
                results.add(TosService.QuickArchiveUploadResult(success = false, fileName = File(imagePath).name, fileSize = File(imagePath).length(), errorMessage = "上传失败"))
                LogUtil.e("QuickArchive第${currentIndex}张图片上传失败")
            }
        } catch (e: CancellationException) {
            // Rethrown first so cancelling the coroutine ends the whole batch instead of being
            // recorded as a failed file.
            throw e
        } catch (e: Exception) {
            LogUtil.e("QuickArchive第${index + 1}张图片上传异常: ${e.message}")
            results.add(TosService.QuickArchiveUploadResult(success = false, fileName = File(imagePath).name, fileSize = File(imagePath).length(), errorMessage = e.message))
        }
    }

    // Sent even when some files failed; callers must inspect each result's success flag.
    onTotalProgress?.invoke(100, "批量上传完成")
    LogUtil.d("QuickArchive批量上传完成: 成功${results.count { it.success }}/${totalFiles}个文件")

    return results
}
