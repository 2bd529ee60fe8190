/*
 * Uploads a local image or video as a moment to the main TOS bucket, then uploads a JPEG thumbnail
 * to the temp bucket, and returns the URLs and object keys as a map. Videos that are not MP4 are
 * converted and then optimized for streaming. MP4 videos are only optimized. Images are compressed
 * before upload. Any temporary files are deleted in a finally block before the thumbnail step.
 * Progress runs from 0 to 100, with the main upload ending at or below 70 and the thumbnail
 * filling 70 to 100. Any failure returns null, except coroutine cancellation, which is rethrown.
 */
package com.almevio.main.utils

import com.almevio.framework.log.LogUtil
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

/**
 * 上传动态媒体文件（图片或视频）并生成预览图
 * 
 * @param localFilePath 本地文件路径
 * @return 上传结果，包含 fileUrl、filePath、thumbnailPath 和 thumbnailUrl；失败时返回 null
 */
internal suspend fun TosService.uploadMomentMediaFileInIo(
    localFilePath: String,
    onProgress: ((Int) -> Unit)?,
    userId: String
): Map<String, String>? {
    LogUtil.e("【SumTea-DEBUG】=== TosService.uploadMomentMediaFile 被调用 ===")
    LogUtil.e("【SumTea-DEBUG】localFilePath: $localFilePath")
    try {
        // OsInfo supplies the main bucket and key prefix, and tempBucketInfo supplies the
        // thumbnail bucket, so both must be present before any work starts.
        if (OsInfo == null || tempBucketInfo == null) {
            LogUtil.e("TOS配置信息不完整")
            return null
        }
        
        val file = File(localFilePath)
        if (!file.exists()) {
            LogUtil.e("文件不存在: $localFilePath")
            return null
        }
        
        // With no prefix, keys start with "/", for example "/moment/u1/123.mp4".
        val userIdPrefix = OsInfo?.basePathPrefix ?: ""
        // The same timestamp names both objects so they pair up, for example 123.mp4 and
        // thumb_123.jpg.
        val timestamp = System.currentTimeMillis()
        
        // 第一步：判断文件类型和扩展名
        val originalExt = localFilePath.substringAfterLast('.', "jpg").lowercase()
        LogUtil.d("【SumTea】TosService 开始处理文件: $localFilePath")
        LogUtil.d("【SumTea】文件扩展名: $originalExt")
        
        // An extension in neither list is uploaded unchanged. It gets no compression, and it takes
        // the image thumbnail path because isVideo is false.
        val isImage = originalExt in listOf("jpg", "jpeg", "png", "webp")
        val isVideo = originalExt in listOf("mp4", "avi", "mov", "mkv", "flv", "wmv", "3gp", "ts", "m3u8")
        
        LogUtil.d("【SumTea】文件类型判断 - isImage: $isImage, isVideo: $isVideo")
        
        // 第二步：如果是视频，统一转为 MP4 格式
        var processedFilePath = localFilePath
        var fileExt = originalExt
        var needDeleteConverted = false
        
        if (isVideo) {
            if (originalExt != "mp4") {
                LogUtil.d("【SumTea】检测到非mp4视频格式: $originalExt，开始转换为mp4")
                onProgress?.invoke(5)
                
                try {
                    // 转换为 MP4
                    val convertedPath = com.almevio.main.utils.VideoConverter.convertToMp4(context, localFilePath)
                    
                    // If conversion returns null or no file, processedFilePath stays the original
                    // and the original extension is kept in the key.
                    if (convertedPath != null && File(convertedPath).exists()) {
                        processedFilePath = convertedPath
                        fileExt = "mp4"
                        needDeleteConverted = true
                        LogUtil.d("视频转换成功: $convertedPath")
                        
                        // 转换为 MP4 后，进行流式播放优化
                        LogUtil.d("开始优化 MP4 用于流式播放...")
                        onProgress?.invoke(10)
                        val optimizedPath = com.almevio.main.utils.VideoConverter.optimizeMp4ForStreaming(context, convertedPath)
                        
                        // A returned path that differs from the input means a new file was
                        // written. processedFilePath then points to it, and that is the file the
                        // cleanup below deletes.
                        if (optimizedPath != convertedPath) {
                            processedFilePath = optimizedPath
                            LogUtil.d("MP4 优化成功: $optimizedPath")
                            // 优化后的文件会在最后清理
                        } else {
                            // 优化失败或无需优化，使用转换后的文件
                            processedFilePath = convertedPath
                            LogUtil.d("使用转换后的文件（优化失败或未优化）")
                        }
                        onProgress?.invoke(15)
                    } else {
                        LogUtil.w("视频转换失败，使用原文件")
                        fileExt = originalExt
                        onProgress?.invoke(10)
                    }
                } catch (e: Exception) {
                    LogUtil.e("视频转换异常: ${e.message}")
                    e.printStackTrace()
                    // After an exception, the upload goes ahead with whichever path was last
                    // assigned to processedFilePath.
                    onProgress?.invoke(10)
                }
            } else {
                LogUtil.d("【SumTea】检测到 MP4 视频，优化用于流式播放...")
                onProgress?.invoke(5)
                
                // MP4 也需要优化
                try {
                    val optimizedPath = com.almevio.main.utils.VideoConverter.optimizeMp4ForStreaming(context, localFilePath)
                    
                    if (optimizedPath != localFilePath) {
                        processedFilePath = optimizedPath
                        // The flag marks the optimized copy for deletion. It also shifts the
                        // upload progress base to 15.
                        needDeleteConverted = true
                        LogUtil.d("MP4 优化成功: $optimizedPath")
                    } else {
                        LogUtil.d("MP4 无需优化或优化失败，使用原文件")
                    }
                    onProgress?.invoke(10)
                } catch (e: Exception) {
                    LogUtil.e("MP4 优化异常: ${e.message}")
                    e.printStackTrace()
                    onProgress?.invoke(10)
                }
                // For MP4 input, the key keeps the original extension, "mp4".
                fileExt = originalExt
            }
        } else {
            fileExt = originalExt
        }
        
        // 动态使用 moment 目录，格式：{basePathPrefix}/moment/{userId}/{timestamp}.{ext}
        val destFileName = "$userIdPrefix/moment/$userId/$timestamp.$fileExt"
        
        // 第三步：如果是图片，先压缩到1920保持质量
        var fileToUpload = processedFilePath
        // The upload reports progress p as base + p*range/100. Images use base 10 and range 50, so
        // p=50 reports 35 and the upload ends at 60. Other files use range 55 with base 15 when a
        // temporary video exists, so they end at 70, or base 0 otherwise, so they end at 55.
        var needDeleteCompressed = false
        
        if (isImage) {
            LogUtil.d("检测到图片文件，开始压缩到1920像素")
            onProgress?.invoke(if (needDeleteConverted) 15 else 5)
            
            try {
                val compressedPath = compressImageTo1920(processedFilePath)
                fileToUpload = compressedPath
                needDeleteCompressed = true
                LogUtil.d("图片压缩完成: $compressedPath")
                onProgress?.invoke(if (needDeleteConverted) 20 else 10)
            } catch (e: Exception) {
                // If compression fails, the uncompressed file is uploaded and needDeleteCompressed
                // stays false.
                LogUtil.e("图片压缩失败，使用原图: ${e.message}")
                fileToUpload = processedFilePath
            }
        } else {
            LogUtil.d("非图片文件，直接上传")
        }
        
        // TOS 上传完整动态文件
        val mediaUrl = try { uploadFileToTOS(
            localFilePath = fileToUpload,
            objectKey = destFileName,
            bucketName = OsInfo?.bucketName ?: "",
            onProgress = { p ->
                val base = if (isImage) (if (needDeleteConverted) 20 else 10) else (if (needDeleteConverted) 15 else 0)
                val range = if (isImage) 50 else 55
                onProgress?.invoke(base + (p * range / 100).toInt())
            }
        ) } finally {
        
        // 清理临时文件
        if (needDeleteCompressed && fileToUpload != processedFilePath) {
            // Cleanup sits in finally, so it runs even when uploadFileToTOS throws. The exception
            // then reaches the outer catch and the result is null.
            try {
                File(fileToUpload).delete()
                LogUtil.d("清理压缩临时文件: $fileToUpload")
            } catch (e: Exception) {
                LogUtil.e("清理临时文件失败: ${e.message}")
            }
        }
        // 清理转换后的临时文件
        if (needDeleteConverted && processedFilePath != localFilePath) {
            // The inequality check means this step does not delete localFilePath itself, only a
            // converted or optimized copy.
            try {
                File(processedFilePath).delete()
                LogUtil.d("清理转换临时文件: $processedFilePath")
            } catch (e: Exception) {
                LogUtil.e("清理转换临时文件失败: ${e.message}")
            }
        }
        }
        
        // 再生成并上传预览图
        val tempTos = tempBucketInfo
        // This key is returned even when no thumbnail is uploaded.
        val thumbnailPath = "$userIdPrefix/moment/$userId/thumb_$timestamp.jpg"
        
        val thumbnailUrl = try {
            val thumbnailLocalPath = if (isVideo) {
                LogUtil.d("检测到视频文件，提取第一帧作为缩略图")
                onProgress?.invoke(70)
                // Thumbnails come from the source file, not from the processed copy, because the
                // temporary copies were already deleted above.
                generateVideoThumbnail(localFilePath)
            } else {
                LogUtil.d("检测到图片文件，生成缩略图")
                onProgress?.invoke(70)
                ThumbnailGenerator.generateThumbnail(context, localFilePath)
            }
            
            if (!thumbnailLocalPath.isNullOrEmpty() && File(thumbnailLocalPath).exists()) {
                // Thumbnail progress maps p into 70 to 100, so p=50 reports 85. The local
                // thumbnail file is deleted after the upload returns.
                val url = uploadFileToTempBucket(
                    localFilePath = thumbnailLocalPath,
                    objectKey = thumbnailPath,
                    bucketName = tempTos?.bucketName ?: "",
                    onProgress = { p -> onProgress?.invoke(70 + (p * 30 / 100).toInt()) }
                )
                // 清理本地缩略图文件
                File(thumbnailLocalPath).delete()
                LogUtil.d("缩略图上传成功: $url")
                url
            } else {
                LogUtil.w("缩略图生成失败")
                // If no thumbnail file exists, images fall back to the full media URL and videos
                // get an empty string.
                if (!isVideo) {
                    // 图片文件降级处理：返回原文件URL
                    mediaUrl
                } else {
                    // 视频文件则不返回缩略图URL
                    ""
                }
            }
        } catch (e: Exception) {
            // An exception during thumbnail generation or upload uses the same fallback, so a
            // thumbnail failure never discards the main upload.
            LogUtil.e("缩略图处理异常: ${e.message}")
            e.printStackTrace()
            if (!isVideo) {
                mediaUrl
            } else {
                ""
            }
        }
        
        // fileUrl and filePath describe the main object. thumbnailUrl may repeat fileUrl or be
        // empty.
        val result = mapOf(
            "fileUrl" to mediaUrl,
            "filePath" to destFileName,
            "thumbnailPath" to thumbnailPath,
            "thumbnailUrl" to thumbnailUrl
        )
        
        LogUtil.d("动态媒体上传完成，结果: $result")
        return result
        
    } catch (e: Exception) {
        // Cancellation is rethrown so the calling coroutine stops. Every other exception turns
        // into a null result.
        if (e is CancellationException) throw e
        LogUtil.e("动态媒体上传异常: ${e.message}")
        e.printStackTrace()
        return null
    }
}
