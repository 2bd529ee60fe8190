/*
 * Shrinks media files before use: images of 500KB or more are decoded at a reduced sample size and
 * rewritten as JPEG in an app-specific directory, and videos are first converted to MP4 when
 * needed, then handed to VideoCompressor if they exceed 1920x1080. Both public methods return a
 * path and fall back to an input path when any step fails. Video handling blocks the calling
 * thread on a latch until the compressor's callback fires.
 */
package com.almevio.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.CountDownLatch

/**
 * 媒体文件压缩工具类
 * 用于压缩大尺寸的图片和视频
 */
object MediaCompressor {
    private const val TAG = "MediaCompressor"
    
    /**
     * 压缩图片
     * 文件大小不小于500KB时进行压缩，尺寸超过2048时按比例采样
     * @param context Context
     * @param imagePath 原始图片路径
     * @param quality 压缩质量 (1-100)
     * @return 压缩后的图片路径，失败时返回原路径
     */
    fun compressImage(context: Context, imagePath: String, quality: Int = 70): String {
        try {
            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                Log.e(TAG, "原图片不存在: $imagePath")
                return imagePath
            }
            
            // 检查文件大小，如果小于500KB则不压缩
            val fileSizeKB = imageFile.length() / 1024
            // Integer division truncates, so only files of 512000 bytes or more are compressed;
            // 511999 bytes gives 499 and the original path is returned.
            if (fileSizeKB < 500) {
                Log.d(TAG, "图片小于500KB，无需压缩: $imagePath")
                return imagePath
            }
            
            // 获取外部应用存储目录下的压缩图片目录
            val outputDir = context.getExternalFilesDir("compressed_images") ?: context.externalCacheDir
            outputDir?.mkdirs() // 确保目录存在
            
            // Each call writes a new timestamp-named file, and earlier outputs are not deleted
            // here.
            val outputFile = File(outputDir, "compressed_${System.currentTimeMillis()}.jpg")
            
            // 先获取图片尺寸，不加载到内存
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so the
            // full bitmap is never allocated for this probe.
            BitmapFactory.decodeFile(imagePath, options)
            val originalWidth = options.outWidth
            val originalHeight = options.outHeight
            
            // 计算采样率
            var sampleSize = 1
            if (originalWidth > 2048 || originalHeight > 2048) {
                // For example, 5000x3000 gives ceil(2.44)=3 and ceil(1.46)=2, so the larger value,
                // 3, is used as the sample size.
                sampleSize = Math.max(Math.ceil(originalWidth / 2048.0).toInt(), 
                                     Math.ceil(originalHeight / 2048.0).toInt())
            }
            
            // 加载采样后的图片
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            // If decoding fails, the original path is returned before the output stream is opened,
            // so no output file is created.
            val bitmap = BitmapFactory.decodeFile(imagePath, options) ?: return imagePath
            
            // 保存为压缩文件
            FileOutputStream(outputFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
            
            // 记录压缩信息
            val originalSizeKB = imageFile.length() / 1024
            val compressedSizeKB = outputFile.length() / 1024
            Log.d(TAG, "图片压缩成功: 从 ${originalSizeKB}KB 到 ${compressedSizeKB}KB")
            
            // 释放Bitmap资源
            bitmap.recycle()
            
            return outputFile.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "图片压缩失败", e)
            return imagePath
        }
    }
    
    /**
     * 简化的视频转码方法
     * 这里只是一个简化实现，实际应用中应使用MediaCodec或第三方库
     */
    private fun transcodeVideo(inputPath: String, outputPath: String, targetWidth: Int, targetHeight: Int): Boolean {
        try {
            Log.d(TAG, "简化处理：转换视频格式但保留原分辨率")
            
            // 获取原始视频信息
            val inputFile = File(inputPath)
            val originalSize = inputFile.length()
            // Integer division gives whole megabytes, so any file under 10485760 bytes counts as
            // under 10.
            val sizeInMB = originalSize / (1024 * 1024)
            
            // 小于10MB的MP4视频无需转码
            if (sizeInMB < 10 && inputPath.endsWith(".mp4", ignoreCase = true)) {
                Log.d(TAG, "视频文件小于10MB且为MP4格式，无需转码")
                // False means no output file was written.
                return false
            }
            
            // 这里只是复制文件，不进行转码
            inputFile.inputStream().use { input ->
                FileOutputStream(outputPath).use { output ->
                    input.copyTo(output)
                }
            }
            
            Log.d(TAG, "视频文件已复制到: $outputPath")
            return true
        } catch (e: Exception) {
            Log.e(TAG, "复制视频文件失败", e)
            return false
        }
    }

    /**
     * 将视频压缩到1080p以内，非MP4格式先转换为MP4
     * 会阻塞当前线程直至压缩完成
     */
    fun compressVideoTo1080p(context: Context, videoPath: String): String {
        try {
            // 检查是否需要转换为MP4格式
            var finalVideoPath = videoPath
            // Locale.ROOT keeps lowercasing independent of the device language, and a null from
            // convertToMp4 falls back to the original path.
            if (!videoPath.lowercase(Locale.ROOT).endsWith(".mp4")) {
                finalVideoPath = VideoConverter.convertToMp4(context, videoPath) ?: videoPath
            }
            
            val retriever = MediaMetadataRetriever()
            val width: Int
            val height: Int
            try {
                retriever.setDataSource(finalVideoPath)
                
                // Missing metadata becomes 0, which passes the 1080p check below, so the path is
                // returned unchanged.
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            } finally {
                // Released in finally so the retriever is freed even when setDataSource or parsing
                // throws.
                retriever.release()
            }
            
            // 如果分辨率已经小于等于1080p，则不进行压缩
            if (width <= 1920 && height <= 1080) {
                Log.d(TAG, "视频分辨率已经小于等于1080p，无需压缩: ${width}x${height}")
                return finalVideoPath
            }
            
            // 使用VideoCompressor进行压缩
            var compressedPath: String = finalVideoPath
            val countDownLatch = CountDownLatch(1)
            
            // The callback only replaces compressedPath on success with a non-null output,
            // otherwise the MP4 path is kept.
            VideoCompressor.compressVideo(context, finalVideoPath) { success, outputPath ->
                if (success && outputPath != null) {
                    compressedPath = outputPath
                }
                // Counting down once releases the await below.
                countDownLatch.countDown()
            }
            
            // 等待压缩完成
            countDownLatch.await()
            
            // 记录处理后的路径
            Log.d(TAG, "视频处理完成: 原路径=$videoPath, MP4路径=$finalVideoPath, 压缩后路径=$compressedPath")
            
            // 最终返回路径
            return compressedPath
        } catch (e: Exception) {
            Log.e(TAG, "视频压缩过程发生错误", e)
            // Any exception returns the caller's original path, not an MP4 produced by an earlier
            // conversion.
            return videoPath
        }
    }
}
