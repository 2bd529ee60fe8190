/*
 * Shrinks encoded images in memory, either under a byte limit or under a pixel width.
 * compressImage reads only the bounds, picks a power-of-two sample size and decodes. It then hands
 * the bitmap to compressByQuality, which lowers JPEG quality and, if that is not enough, scales
 * the pixels. compressImageToWidth samples down by powers of two and then scales exactly to the
 * width. Both return the input array untouched when it already fits or the decode yields no
 * bitmap; everything else is re-encoded as JPEG.
 */
package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 图片压缩工具类
 * 用于压缩图片，使其大小不超过指定值（默认4MB）
 */
object ImageCompressUtils {
    
    private const val TAG = "ImageCompressUtils"
    // 最大文件大小：4MB
    private const val MAX_SIZE_4MB = 4 * 1024 * 1024
    // 压缩质量步长
    private const val QUALITY_STEP = 5
    
    /**
     * 压缩图片到指定大小以内（通常不超过4MB）
     * @param imageBytes 原始图片字节数组
     * @param maxSizeBytes 最大文件大小（字节），默认4MB
     * @return 压缩后的图片字节数组
     */
    fun compressImage(imageBytes: ByteArray, maxSizeBytes: Int = MAX_SIZE_4MB): ByteArray {
        // Input at exactly the limit counts as fitting, and the same array is returned, not a
        // copy.
        if (imageBytes.size <= maxSizeBytes) {
            Log.d(TAG, "图片大小已符合要求，无需压缩: ${imageBytes.size / 1024}KB")
            return imageBytes
        }
        
        Log.d(TAG, "开始压缩图片，原始大小: ${imageBytes.size / 1024}KB，目标大小: ${maxSizeBytes / 1024}KB")
        
        // 先获取图片尺寸（不加载完整图片）
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, this decode allocates no pixels; it only fills outWidth and
        // outHeight in options.
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        val originalSize = imageBytes.size
        
        // 清除选项，准备解码图片
        options.inJustDecodeBounds = false
        
        // 计算合适的采样率（先按较小尺寸加载）
        options.inSampleSize = calculateInSampleSize(
            originalWidth, originalHeight, originalSize, maxSizeBytes
        )
        
        // 解码图片（按采样率加载，减少内存占用）
        val bitmap = BitmapFactory.decodeByteArray(
            imageBytes, 0, imageBytes.size, options
        ) ?: return imageBytes
        
        // 循环压缩直到符合大小要求
        return compressByQuality(bitmap, maxSizeBytes)
    }
    
    /**
     * 计算采样率，用于减少内存占用
     */
    private fun calculateInSampleSize(
        width: Int,
        height: Int,
        originalSize: Int,
        maxSize: Int
    ): Int {
        // Only sizes above four times the limit are sampled. For 20 MB against 4 MB the ratio is
        // 5, whose square root truncates to 2. For 10 MB against 4 MB the sample size stays at 1.
        var inSampleSize = 1
        
        // 如果原始大小是最大值的4倍以上，需要降低分辨率
        if (originalSize > maxSize * 4) {
            val ratio = (originalSize.toDouble() / maxSize).toInt()
            val sqrt = Math.sqrt(ratio.toDouble()).toInt()
            inSampleSize = sqrt.coerceAtLeast(1)
        }
        
        // 确保采样率是2的幂次
        var power = 1
        // Rounds down to a power of two, so 5 becomes 4 and 3 becomes 2; width and height are used
        // only in the log.
        while (power * 2 <= inSampleSize) {
            power *= 2
        }
        
        Log.d(TAG, "计算采样率: $power (原始: ${width}x$height, ${originalSize / 1024}KB)")
        return power
    }
    
    /**
     * 通过调整质量来压缩图片
     */
    private fun compressByQuality(bitmap: Bitmap, maxSizeBytes: Int): ByteArray {
        val outputStream = ByteArrayOutputStream()
        var quality = 100
        
        // 首先尝试通过质量压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        
        // Quality starts at 100 and drops by 5 per pass; because the loop needs quality above 5,
        // the lowest quality tried is 5.
        while (outputStream.size() > maxSizeBytes && quality > QUALITY_STEP) {
            outputStream.reset()
            quality -= QUALITY_STEP
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            Log.d(TAG, "压缩质量: $quality%, 大小: ${outputStream.size() / 1024}KB")
        }
        
        // 如果质量压缩还不够，尝试缩小尺寸
        if (outputStream.size() > maxSizeBytes) {
            // 缩放比例需按清空前的大小计算
            val scale = Math.sqrt(maxSizeBytes.toDouble() / outputStream.size())
            outputStream.reset()
            // The square root turns a byte ratio into a per-side factor: 16 MB against a 4 MB
            // limit gives 0.5, which halves width and height and so roughly quarters the pixel
            // count.
            val scaledBitmap = scaleBitmap(bitmap, scale)
            // The scaled bitmap is encoded once at a fixed quality of 80, not at the quality the
            // loop ended on.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            Log.d(TAG, "尺寸压缩后: ${scaledBitmap.width}x${scaledBitmap.height}, 质量: 80%, 大小: ${outputStream.size() / 1024}KB")
            // createBitmap may return the source itself, so only a distinct scaled copy is
            // recycled; the input bitmap is left as it is.
            if (scaledBitmap != bitmap) {
                scaledBitmap.recycle()
            }
        }
        
        Log.d(TAG, "压缩完成，最终大小: ${outputStream.size() / 1024}KB")
        return outputStream.toByteArray()
    }
    
    /**
     * 按比例缩放 Bitmap
     */
    private fun scaleBitmap(bitmap: Bitmap, scale: Double): Bitmap {
        // The clamp means this path never enlarges a side and never shrinks one below a tenth.
        val scaleFactor = scale.toFloat().coerceIn(0.1f, 1.0f)
        val matrix = Matrix().apply {
            postScale(scaleFactor, scaleFactor)
        }
        // The final true turns on bilinear filtering while scaling.
        return Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width,
            bitmap.height,
            matrix, true
        )
    }
    
    /**
     * 将 Bitmap 保存为文件
     */
    fun saveBitmapToFile(bitmap: Bitmap, file: File): Boolean {
        // use closes the stream even when compress or flush throws; any exception is logged and
        // reported as false.
        return try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.flush()
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "保存图片失败", e)
            false
        }
    }
    
    /**
     * 压缩图片到指定宽度以内
     * 保持宽高比，将宽度压缩到不超过指定值
     * @param imageBytes 原始图片字节数组
     * @param targetWidth 目标宽度（像素），默认1920
     * @param quality JPEG质量（0-100），默认85
     * @return 压缩后的图片字节数组
     */
    fun compressImageToWidth(
        imageBytes: ByteArray,
        targetWidth: Int = 1920,
        quality: Int = 85
    ): ByteArray {
        // 先获取图片尺寸
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        
        if (originalWidth <= targetWidth) {
            Log.d(TAG, "图片宽度已符合要求，无需压缩: ${originalWidth}px")
            return imageBytes
        }
        
        Log.d(TAG, "开始按宽度压缩图片，原始尺寸: ${originalWidth}x${originalHeight}，目标宽度: ${targetWidth}px")
        
        // 计算采样率（先按较小尺寸加载）
        var inSampleSize = 1
        // Doubles the sample size while the sampled width would still be at least twice the
        // target, so the decoded width stays at or above the target. For example, 8000 px against
        // 1920 gives 4, which decodes about 2000 px wide.
        while (originalWidth / inSampleSize >= targetWidth * 2) {
            inSampleSize *= 2
        }
        
        // 清除选项，准备解码图片
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        
        // 解码图片（按采样率加载，减少内存占用）
        val bitmap = BitmapFactory.decodeByteArray(
            imageBytes, 0, imageBytes.size, options
        ) ?: return imageBytes
        
        // 按比例缩放到目标宽度
        val finalBitmap = if (bitmap.width > targetWidth) {
            // 计算缩放比例，保持宽高比（相对于采样后的宽度）
            val scale = targetWidth.toFloat() / bitmap.width.toFloat()
            // Continuing the example, 1920 / 2000 gives 0.96, so the exact width comes from this
            // matrix, and height shrinks by the same factor.
            val matrix = Matrix().apply {
                postScale(scale, scale)
            }
            val scaledBitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.width,
                bitmap.height,
                matrix, true
            )
            // The sampled bitmap is recycled once a separate scaled copy exists, since only
            // finalBitmap is encoded below.
            if (scaledBitmap != bitmap) {
                bitmap.recycle()
            }
            scaledBitmap
        } else {
            bitmap
        }
        
        // 压缩为JPEG格式
        val outputStream = ByteArrayOutputStream()
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val compressedBytes = outputStream.toByteArray()
        
        Log.d(TAG, "宽度压缩完成，最终尺寸: ${finalBitmap.width}x${finalBitmap.height}, 大小: ${compressedBytes.size / 1024}KB, 质量: $quality%")
        
        // finalBitmap differs from bitmap only after scaling; an unscaled decode is not recycled
        // here.
        if (finalBitmap != bitmap) {
            finalBitmap.recycle()
        }
        
        return compressedBytes
    }
}
