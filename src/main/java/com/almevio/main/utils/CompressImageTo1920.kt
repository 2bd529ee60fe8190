/*
 * Scales an image so its longer side becomes 1920 pixels, writes it to the app cache directory,
 * and returns the new file's absolute path, working on the IO dispatcher. The original path comes
 * back unchanged when the file is missing, cannot be decoded, already fits within 1920x1920, or
 * any step throws. The bitmaps are recycled on the success and small-image paths.
 */
package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * 压缩图片到1920像素以最长边为基准
 * 使用示例:
 * val compressedPath = tosService.compressImageTo1920("/path/to/original.jpg")
 */
suspend fun TosService.compressImageTo1920(originalFilePath: String): String = withContext(Dispatchers.IO) {
    try {
        LogUtil.d("开始压缩图片到1920像素: $originalFilePath")
        
        // 1. 检查文件是否存在
        val originalFile = File(originalFilePath)
        if (!originalFile.exists()) {
            LogUtil.e("原图文件不存在: $originalFilePath")
            return@withContext originalFilePath
        }
        
        // 2. 读取原图尺寸
        val originalBitmap = BitmapFactory.decodeFile(originalFilePath)
        // decodeFile returns null instead of throwing for unreadable or non-image data, so this is
        // handled as a soft failure.
        if (originalBitmap == null) {
            LogUtil.e("无法解码图片: $originalFilePath")
            return@withContext originalFilePath
        }
        
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        LogUtil.d("原图尺寸: ${originalWidth}x${originalHeight}")
        
        // 3. 检查是否需要压缩
        if (originalWidth <= 1920 && originalHeight <= 1920) {
            LogUtil.d("图片尺寸小于1920，无需压缩")
            // The full-size bitmap was decoded only to read its dimensions, so it is freed before
            // the early return.
            originalBitmap.recycle()
            return@withContext originalFilePath
        }
        
        // 4. 计算压缩比例（以最长边为基准）
        val maxSize = 1920f
        // Despite the name, this holds the larger of width and height (the height on a tie), so
        // the longer side maps to exactly 1920.
        val minSide = if (originalWidth > originalHeight) {
            originalWidth
        } else {
            originalHeight
        }
        
        // Example: 4000x3000 gives scale 0.48 and 1920x1440; toInt truncates, so the shorter side
        // can lose a fraction of a pixel.
        val scale = maxSize / minSide
        val newWidth = (originalWidth * scale).toInt()
        val newHeight = (originalHeight * scale).toInt()
        
        LogUtil.d("压缩后尺寸: ${newWidth}x${newHeight}, 压缩比例: $scale")
        
        // 5. 创建压缩后的Bitmap
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
        
        // 6. 保存压缩后的图片到缓存目录
        val extension = originalFilePath.substringAfterLast('.', "jpg")
        // Only png and webp keep their own extension, in its original case; anything else,
        // including a path without a dot (which defaults to jpg), is saved as JPEG.
        val fileExtension = when (extension.lowercase()) {
            "png", "webp" -> extension
            else -> "jpg"
        }
        // The millisecond timestamp gives each result its own name instead of reusing one fixed
        // cache file.
        val fileName = "compressed_1920_${System.currentTimeMillis()}.$fileExtension"
        val compressedFile = File(context.cacheDir, fileName)
        
        FileOutputStream(compressedFile).use { out ->
            val format = when (extension.lowercase()) {
                "png" -> Bitmap.CompressFormat.PNG
                "webp" -> Bitmap.CompressFormat.WEBP
                else -> Bitmap.CompressFormat.JPEG
            }
            // JPEG and WEBP are written at quality 85; PNG is lossless and gets 100.
            val quality = if (format == Bitmap.CompressFormat.PNG) 100 else 85
            scaledBitmap.compress(format, quality, out)
        }
        
        // 7. 释放资源
        originalBitmap.recycle()
        scaledBitmap.recycle()
        
        // These sizes are only logged; integer division rounds anything under 1 KB down to 0.
        val originalSizeKB = originalFile.length() / 1024
        val compressedSizeKB = compressedFile.length() / 1024
        LogUtil.d("压缩完成: 原文件${originalSizeKB}KB -> 压缩后${compressedSizeKB}KB")
        LogUtil.d("压缩后文件路径: ${compressedFile.absolutePath}")
        
        return@withContext compressedFile.absolutePath
    } catch (e: OutOfMemoryError) {
        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach the
        // fallback to the original path.
        LogUtil.e("压缩图片失败: ${e.message}")
        return@withContext originalFilePath
    } catch (e: Exception) {
        LogUtil.e("压缩图片失败: ${e.message}")
        e.printStackTrace()
        // 如果压缩失败，返回原文件
        return@withContext originalFilePath
    }
}
