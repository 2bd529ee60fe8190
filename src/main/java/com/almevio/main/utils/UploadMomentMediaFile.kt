/*
 * Uploads one local moment media file to the main OSS bucket and a thumbnail to the temporary
 * bucket, then returns a map of URLs, object paths and pixel sizes, or null on failure. The steps
 * run in order: check config and file, convert non-MP4 video to MP4 or optimize MP4 for streaming,
 * compress images, upload the main file, make and upload a thumbnail, then delete temporary files.
 * finalFilePath and isConverted hold the working copy between steps, so the success path and the
 * catch block both know which generated file to delete. Progress goes to onProgress as a
 * whole-number percentage.
 */
package com.almevio.main.utils

import android.graphics.BitmapFactory
import com.almevio.framework.log.LogUtil
import java.io.File
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds the inputs for a single upload() call; onProgress may be null, and every progress report
 * is skipped in that case.
 */
class UploadMomentMediaFile(
    private val service: AliyunOssService,
    private val localFilePath: String,
    private val userId: String,
    private val onProgress: ((Int) -> Unit)?
) {
    /**
     * Returns null if the OSS config is missing, the file does not exist, or any non-cancellation
     * exception reaches the outer catch; a coroutine cancellation is rethrown after cleanup.
     */
    suspend fun upload(): Map<String, String>? {
        LogUtil.e("【SumTea-DEBUG】=== uploadMomentMediaFile 方法被调用 ===")
        LogUtil.e("【SumTea-DEBUG】localFilePath: $localFilePath")
        LogUtil.e("【SumTea-DEBUG】userId: $userId")

        var originalWidth = 0
        var originalHeight = 0
        var thumbnailWidth = 0
        var thumbnailHeight = 0

        // 转换/优化后的视频文件路径，异常时也需要清理
        var finalFilePath = localFilePath
        // Set only in the two video branches, when a new file was produced; it makes the object
        // key use "mp4" and marks finalFilePath for deletion.
        var isConverted = false

        return try {
            if (service.ossInfo == null || service.tempBucketInfo == null) {
                LogUtil.e("阿里云OSS配置信息不完整")
                return null
            }

            val file = File(localFilePath)
            if (!file.exists()) {
                LogUtil.e("文件不存在: $localFilePath")
                return null
            }

            val basePathPrefix = service.ossInfo?.basePathPrefix ?: ""
            val timestamp = System.currentTimeMillis()
            // substringAfterLast returns the default when there is no dot, so "/a/clip.MOV" gives
            // "mov" but "/a/noext" gives "jpg" and is treated as an image.
            val extension = localFilePath.substringAfterLast('.', "jpg").lowercase(Locale.ROOT)

            LogUtil.d("【SumTea】uploadMomentMediaFile 开始处理文件: $localFilePath")
            LogUtil.d("【SumTea】文件扩展名: $extension")

            // 判断文件类型
            val isImageFile = extension in listOf("jpg", "jpeg", "png", "webp")
            // A file that matches neither list skips conversion and compression, is uploaded
            // unchanged, and takes the image thumbnail branch further down.
            val isVideoFile = extension in listOf("mp4", "avi", "mov", "mkv", "flv", "wmv", "3gp", "ts", "m3u8")

            LogUtil.d("【SumTea】文件类型判断 - isImage: $isImageFile, isVideo: $isVideoFile")

            // 视频文件处理：如果不是 MP4，转换为 MP4；如果是 MP4，优化用于流式播放
            if (isVideoFile && extension != "mp4") {
                LogUtil.d("【SumTea】检测到非mp4视频格式: $extension，开始转换为mp4")
                onProgress?.invoke(5)

                try {
                    // If conversion returns null, returns a missing file or throws, finalFilePath
                    // stays the original and isConverted stays false, so the original extension is
                    // kept.
                    val convertedPath = VideoConverter.convertToMp4(service.context, localFilePath)
                    if (convertedPath != null && File(convertedPath).exists()) {
                        finalFilePath = convertedPath
                        isConverted = true
                        LogUtil.d("视频转换成功: $convertedPath")
                        LogUtil.d("开始优化 MP4 用于流式播放...")
                        onProgress?.invoke(10)
                        val optimizedPath = VideoConverter.optimizeMp4ForStreaming(service.context, convertedPath)
                        // The returned path is compared with its input; an unchanged path means no
                        // optimized copy was made.
                        if (optimizedPath != convertedPath) {
                            finalFilePath = optimizedPath
                            LogUtil.d("MP4 优化成功: $optimizedPath")
                        } else {
                            LogUtil.d("使用转换后的文件（优化失败或未优化）")
                        }
                        onProgress?.invoke(15)
                    } else {
                        LogUtil.w("视频转换失败，使用原文件")
                        onProgress?.invoke(10)
                    }
                } catch (e: Exception) {
                    LogUtil.e("视频转换异常: ${e.message}")
                    e.printStackTrace()
                    onProgress?.invoke(10)
                }
            } else if (isVideoFile) {
                LogUtil.d("【SumTea】检测到 MP4 视频，优化用于流式播放...")
                onProgress?.invoke(5)

                try {
                    val videoPath = VideoConverter.optimizeMp4ForStreaming(service.context, localFilePath)
                    if (videoPath != localFilePath) {
                        finalFilePath = videoPath
                        // The extension is already mp4, so here the flag only marks the optimized
                        // copy for cleanup.
                        isConverted = true
                        LogUtil.d("MP4 优化成功: $videoPath")
                    } else {
                        LogUtil.d("MP4 无需优化或优化失败，使用原文件")
                    }
                    onProgress?.invoke(10)
                } catch (e: Exception) {
                    LogUtil.e("MP4 优化异常: ${e.message}")
                    e.printStackTrace()
                    onProgress?.invoke(10)
                }
            }

            // 文件路径（转换后的视频使用 mp4 扩展名）
            val finalExtension = if (isConverted) "mp4" else extension
            // Example: prefix "p", user "u1", timestamp 1000, converted video gives
            // "p/moment/u1/1000.mp4"; the thumbnail key further down reuses the same timestamp.
            val filePath = "$basePathPrefix/moment/$userId/$timestamp.$finalExtension"

            // 图片文件压缩处理
            val fileToUpload: String

            if (isImageFile) {
                LogUtil.d("检测到图片文件，开始压缩到1920像素")
                // The image and video extension lists do not overlap and isConverted is set only
                // for video, so for images this is always 5.
                val compressStartProgress = if (isConverted) 15 else 5
                onProgress?.invoke(compressStartProgress)

                // 压缩图片
                fileToUpload = try {
                    // If compression throws, fileToUpload equals finalFilePath, and the cleanup in
                    // the finally block uses that equality to avoid deleting the user's file.
                    val compressedPath = service.compressImageTo1920(finalFilePath)
                    LogUtil.d("图片压缩完成: $compressedPath")
                    onProgress?.invoke(compressStartProgress + 5)
                    compressedPath
                } catch (e: Exception) {
                    LogUtil.e("图片压缩失败，使用原图: ${e.message}")
                    finalFilePath
                }
            } else {
                LogUtil.d("非图片文件，直接上传")
                fileToUpload = finalFilePath
            }

            // 获取原图尺寸
            if (isImageFile) {
                try {
                    val options = android.graphics.BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    // inJustDecodeBounds reads only the header, so no bitmap is allocated; the
                    // size measured is that of the compressed file, and BitmapFactory sets -1 when
                    // decoding fails.
                    android.graphics.BitmapFactory.decodeFile(fileToUpload, options)
                    originalWidth = options.outWidth
                    originalHeight = options.outHeight
                    LogUtil.d("原图尺寸: ${originalWidth}x${originalHeight}")
                } catch (e: Exception) {
                    LogUtil.e("获取原图尺寸失败: ${e.message}")
                }
            }

            // 上传原文件
            val bucketName = service.ossInfo?.bucketName ?: ""
            // The upload percentage is scaled into [start, end]; for an optimized MP4, 50% gives
            // 15 + 50*55/100 = 42 with integer division, and for an image 50% gives 10 + 50*50/100
            // = 35.
            val uploadStartProgress = if (isImageFile) {
                if (isConverted) 20 else 10
            } else {
                if (isConverted) 15 else 0
            }
            val endProgress = if (isImageFile) 60 else 70
            // The finally block deletes the compressed copy even when the upload throws; the
            // exception still goes on to the outer catch.
            val fileUrl = try { service.uploadFileToOSS(
                fileToUpload,
                filePath,
                bucketName,
                { progress ->
                    // 上传进度映射到对应区间
                    val totalProgress = uploadStartProgress + (progress * (endProgress - uploadStartProgress) / 100)
                    onProgress?.invoke(totalProgress)
                }
            ) } finally {

            // 清理临时压缩文件
            if (isImageFile && fileToUpload != finalFilePath) {
                try {
                    java.io.File(fileToUpload).delete()
                    LogUtil.d("清理压缩临时文件: $fileToUpload")
                } catch (e: Exception) {
                    LogUtil.e("清理临时文件失败: ${e.message}")
                }
            }
            }

            // 生成并上传缩略图到临时桶
            val tempBucketName = service.tempBucketInfo?.bucketName ?: ""
            // The thumbnail always gets a "_thumb.jpg" key under the main prefix, but it is stored
            // in the temporary bucket.
            val thumbnailPath = "$basePathPrefix/moment/$userId/${timestamp}_thumb.jpg"

            val thumbnailUrl = try {
                // 根据文件类型生成缩略图
                val thumbnailPathToUpload = if (isVideoFile) {
                    // 视频文件：提取第一帧作为缩略图
                    LogUtil.d("检测到视频文件，提取第一帧作为缩略图")
                    onProgress?.invoke(70)
                    // The frame is taken from the converted or optimized copy, so this must run
                    // before that copy is deleted below.
                    service.generateVideoThumbnail(finalFilePath)
                } else {
                    // 图片文件：生成缩略图
                    LogUtil.d("检测到图片文件，生成缩略图")
                    onProgress?.invoke(70)
                    // The thumbnail is built from the uncompressed source, because the compressed
                    // copy was already deleted in the finally block.
                    ThumbnailGenerator.generateThumbnail(service.context, finalFilePath)
                }

                // If no thumbnail was made, images fall back to the main file URL and videos get
                // an empty string; the thumbnail sizes stay 0.
                if (thumbnailPathToUpload.isNullOrEmpty() || !File(thumbnailPathToUpload).exists()) {
                    LogUtil.w("缩略图生成失败")
                    // 非视频文件缩略图失败时使用原文件地址
                    if (!isVideoFile) fileUrl else ""
                } else {
                    // 获取缩略图尺寸
                    try {
                        val options = android.graphics.BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        android.graphics.BitmapFactory.decodeFile(thumbnailPathToUpload, options)
                        thumbnailWidth = options.outWidth
                        thumbnailHeight = options.outHeight
                        LogUtil.d("缩略图尺寸: ${thumbnailWidth}x${thumbnailHeight}")
                    } catch (e: Exception) {
                        LogUtil.e("获取缩略图尺寸失败: ${e.message}")
                    }

                    // The thumbnail upload is mapped to 70–90%, so 50% reports 80.
                    val thumbUrl = service.uploadFileToTempBucket(
                        thumbnailPathToUpload,
                        thumbnailPath,
                        tempBucketName,
                        { progress ->
                            // 缩略图上传进度占总进度的70%-90%
                            val totalProgress = 70 + (progress * 20 / 100)
                            onProgress?.invoke(totalProgress)
                        }
                    )

                    // 删除临时缩略图文件
                    File(thumbnailPathToUpload).delete()
                    LogUtil.d("缩略图上传成功: $thumbUrl")
                    thumbUrl
                }
            } catch (e: Exception) {
                LogUtil.e("缩略图处理异常: ${e.message}")
                e.printStackTrace()
                if (!isVideoFile) fileUrl else ""
            }

            // 清理临时文件
            if (isConverted && finalFilePath != localFilePath) {
                try {
                    java.io.File(finalFilePath).delete()
                    LogUtil.d("清理转换临时文件: $finalFilePath")
                } catch (e: Exception) {
                    LogUtil.e("清理转换临时文件失败: ${e.message}")
                }
            }

            // All values are strings; sizes are "0" when never measured and "-1" when the header
            // decode failed.
            val result = mapOf(
                "fileUrl" to fileUrl,
                "filePath" to filePath,
                "thumbnailPath" to thumbnailPath,
                "thumbnailUrl" to thumbnailUrl,
                "thumbnailWidth" to thumbnailWidth.toString(),
                "thumbnailHeight" to thumbnailHeight.toString(),
                "originalWidth" to originalWidth.toString(),
                "originalHeight" to originalHeight.toString()
            )
            LogUtil.d("动态媒体上传完成，结果: $result")
            result
        } catch (e: Exception) {
            LogUtil.e("动态媒体上传异常: ${e.message}")
            e.printStackTrace()
            // 清理临时文件
            if (isConverted && finalFilePath != localFilePath) {
                try {
                    java.io.File(finalFilePath).delete()
                    LogUtil.d("异常清理转换临时文件: $finalFilePath")
                } catch (cleanupException: Exception) {
                    LogUtil.e("异常清理转换临时文件失败: ${cleanupException.message}")
                }
            }
            // Rethrown so the calling coroutine sees the cancellation instead of a null result.
            if (e is CancellationException) throw e
            null
        }
    }
}
