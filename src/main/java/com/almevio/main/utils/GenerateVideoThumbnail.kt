package com.almevio.main.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * 生成视频缩略图
 * 使用 MediaMetadataRetriever 提取视频第一帧，然后使用 ThumbnailGenerator 生成缩略图
 */
internal suspend fun AliyunOssService.generateVideoThumbnail(originalFilePath: String): String {
    // 检查文件类型，如果是音频文件直接返回
    val audioExtensions = listOf(".pcm", ".mp3", ".wav", ".m4a", ".aac", ".flac", ".ogg")
    // Suffixes are matched on the lowercased path, so "A.MP3" counts as audio too. Audio returns
    // an empty string instead of throwing.
    val isAudioFile = audioExtensions.any { originalFilePath.lowercase().endsWith(it) }
    if (isAudioFile) {
        com.almevio.framework.log.LogUtil.d("generateVideoThumbnail: 音频文件不生成缩略图: $originalFilePath")
        return ""
    }
    
    // Declared outside the try so that finally can release whatever was created before a failure.
    var bitmap: android.graphics.Bitmap? = null
    var retriever: android.media.MediaMetadataRetriever? = null
    
    try {
        // 检查原始视频文件是否存在
        val originalFile = java.io.File(originalFilePath)
        if (!originalFile.exists()) {
            com.almevio.framework.log.LogUtil.e("视频文件不存在: $originalFilePath")
            throw Exception("视频文件不存在")
        }
        if (!originalFile.canRead()) {
            com.almevio.framework.log.LogUtil.e("视频文件不可读: $originalFilePath")
            throw Exception("视频文件不可读")
        }
        
        com.almevio.framework.log.LogUtil.d("开始提取视频缩略图: $originalFilePath, 文件大小: ${originalFile.length() / 1024}KB")
        
        // 使用 MediaMetadataRetriever 提取视频第一帧
        retriever = android.media.MediaMetadataRetriever()
        
        // 先尝试使用路径设置数据源，如果失败则尝试使用 FileDescriptor
        try {
            // The path is tried first. If it fails, the file is opened and its descriptor is
            // passed instead. A failure there propagates out.
            retriever.setDataSource(originalFilePath)
            com.almevio.framework.log.LogUtil.d("使用路径方式成功设置数据源")
        } catch (e: Exception) {
            com.almevio.framework.log.LogUtil.w("使用路径方式设置数据源失败，尝试使用 FileDescriptor: ${e.message}")
            try {
                val inputStream = java.io.FileInputStream(originalFile)
                val fd = inputStream.fd
                retriever.setDataSource(fd)
                inputStream.close()
                com.almevio.framework.log.LogUtil.d("使用 FileDescriptor 方式成功设置数据源")
            } catch (e2: Exception) {
                com.almevio.framework.log.LogUtil.e("使用 FileDescriptor 方式也失败: ${e2.message}")
                throw e2
            }
        }
        
        // 获取视频第一帧 (0微秒位置)
        bitmap = retriever.getFrameAtTime(0)
        
        if (bitmap == null) {
            com.almevio.framework.log.LogUtil.e("无法获取视频第一帧")
            throw Exception("无法获取视频缩略图")
        }
        
        com.almevio.framework.log.LogUtil.d("成功获取视频第一帧，尺寸: ${bitmap.width}x${bitmap.height}")
        
        // 将提取的帧保存到临时文件，作为原始文件
        val tempFile = java.io.File(
            context.cacheDir,
            "video_frame_${System.currentTimeMillis()}.jpg"
        )
        
        // The frame goes to a JPEG at quality 90 in the cache dir. The timestamp in the name keeps
        // calls in different milliseconds apart.
        java.io.FileOutputStream(tempFile).use { out ->
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out)
        }
        
        com.almevio.framework.log.LogUtil.d("视频第一帧已保存到临时文件: ${tempFile.absolutePath}")
        
        // 使用提取的帧生成缩略图
        val thumbnailPath = com.almevio.main.utils.ThumbnailGenerator.generateThumbnail(
            context,
            tempFile.absolutePath
        )
        
        // 清理临时文件
        if (tempFile.exists()) {
            // Deleted once the generator has read it, before its result is checked.
            tempFile.delete()
        }
        
        // A null path becomes an exception, so a video always yields either a path or a throw.
        if (thumbnailPath == null) {
            throw Exception("生成视频缩略图失败")
        }
        
        com.almevio.framework.log.LogUtil.d("成功生成视频缩略图: $thumbnailPath")
        return thumbnailPath
    } catch (e: Exception) {
        // Every failure is logged and rethrown. Only audio gets the empty-string return.
        com.almevio.framework.log.LogUtil.e("生成视频缩略图失败: ${e.message}")
        e.printStackTrace()
        throw e
    } finally {
        // 确保在任何情况下都释放资源（try-finally会在return之前执行）
        try {
            // Runs on both return and throw. The returned path is a file, so recycling the bitmap
            // here leaves the result intact.
            bitmap?.recycle()
            retriever?.release()
        } catch (e: Exception) {
            com.almevio.framework.log.LogUtil.e("释放资源失败: ${e.message}")
        }
    }
}

internal suspend fun TosService.generateVideoThumbnailBlock(originalFilePath: String): String = withContext(Dispatchers.IO) {
        try {
            // 检查是否为音频文件
            val audioExtensions = listOf(".pcm", ".mp3", ".wav", ".m4a", ".aac", ".flac", ".ogg")
            // Audio files return an empty string rather than throwing, so callers must treat "" as
            // having no thumbnail.
            if (audioExtensions.any { originalFilePath.lowercase().endsWith(it) }) {
                LogUtil.d("generateVideoThumbnail: 音频文件不生成缩略图: $originalFilePath")
                return@withContext ""
            }

            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(originalFilePath)

            // 提取第一帧作为缩略图
            val originalBitmap = retriever.getFrameAtTime(0)
                ?: throw Exception("无法获取视频缩略图")

            // 保存原始帧到临时文件
            val tempThumbnailFile = File(context.cacheDir, "video_frame_${System.currentTimeMillis()}.jpg")
            // The frame is saved to a temporary JPEG because ThumbnailGenerator takes a file path.
            // That file is deleted afterwards.
            FileOutputStream(tempThumbnailFile).use { out ->
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }

            // 使用智能缩略图生成方法
            val thumbnailPath = ThumbnailGenerator.generateThumbnail(context, tempThumbnailFile.absolutePath)
            
            // 删除临时文件
            if (tempThumbnailFile.exists()) {
                tempThumbnailFile.delete()
            }
            
            originalBitmap.recycle()
            retriever.release()
            
            // A null result triggers the fallback. It opens a new retriever because the first one
            // has already been released.
            if (thumbnailPath != null) {
                LogUtil.d("成功生成视频缩略图: $thumbnailPath")
                return@withContext thumbnailPath
            } else {
                LogUtil.w("智能缩略图生成失败，回退到传统方法")
                // 回退到传统方法
                val fallbackRetriever = MediaMetadataRetriever()
                fallbackRetriever.setDataSource(originalFilePath)
                
                val frameBitmap = fallbackRetriever.getFrameAtTime(0)
                    ?: throw Exception("无法获取视频缩略图")

                // 计算缩略图尺寸（保持比例，最大边缩放到150px）
                val maxSize = 150f
                val width = frameBitmap.width
                val height = frameBitmap.height

                // Using the smaller ratio keeps both sides within 150. For example, 1920x1080
                // gives 150x84. Scale is not capped at 1, so 100x50 grows to 150x75.
                val scale = minOf(maxSize / width, maxSize / height)
                val thumbnailWidth = (width * scale).toInt()
                val thumbnailHeight = (height * scale).toInt()

                // 生成缩略图
                val thumbnailBitmap = Bitmap.createScaledBitmap(frameBitmap, thumbnailWidth, thumbnailHeight, true)

                // 保存缩略图到缓存目录
                val fallbackThumbnailFile = File(context.cacheDir, "thumbnail_${System.currentTimeMillis()}.jpg")
                FileOutputStream(fallbackThumbnailFile).use { out ->
                    thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                }

                frameBitmap.recycle()
                thumbnailBitmap.recycle()
                fallbackRetriever.release()

                return@withContext fallbackThumbnailFile.absolutePath
            }

        } catch (e: Exception) {
            LogUtil.e("生成视频缩略图失败: ${e.message}")
            // Errors are rethrown so callers can handle the failure.
            throw e
        }
    }
