package com.almevio.main.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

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
