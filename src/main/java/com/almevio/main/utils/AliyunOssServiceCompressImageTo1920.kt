/*
 * Prepares a local image file for upload by turning it upright and fitting it to size limits
 * before it is sent. It reads the EXIF orientation and rotates the decoded bitmap to match. It
 * then chooses one of three results: the source path unchanged, the rotated bitmap saved as a JPEG
 * in the cache directory, or a scaled JPEG saved there. A "long" image, whose longer side is more
 * than three times its shorter side, only has its short side capped at 1080. Other images are fit
 * so the long side is at most 1920. Any exception is logged and rethrown to the caller.
 */
package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Runs on the IO dispatcher, so callers may invoke it from the main thread. Cache files are
 * created under the receiver's context cache directory.
 */
suspend fun AliyunOssService.compressImageTo1920(originalFilePath: String): String = withContext(Dispatchers.IO) {
    try {
        // 1. 先检查图片的EXIF方向信息
        val exif = ExifInterface(originalFilePath)
        // A missing tag yields ORIENTATION_NORMAL. Mirrored or transposed orientations also fall
        // to the else branch below, so those images are not rotated.
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        // 计算需要旋转的角度
        val rotationAngle = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }

        LogUtil.d("图片EXIF Orientation: $orientation, 需要旋转: ${rotationAngle}°")

        // 2. 读取原始图片
        var originalBitmap = BitmapFactory.decodeFile(originalFilePath)

        // 3. 如果需要旋转，先旋转图片
        if (rotationAngle != 0f) {
            val matrix = Matrix().apply {
                postRotate(rotationAngle)
            }
            // The final true enables filtering. The recycle check below matters because
            // createBitmap can return the same instance, and recycling it would leave
            // originalBitmap unusable.
            val rotatedBitmap = Bitmap.createBitmap(
                originalBitmap,
                0, 0,
                originalBitmap.width,
                originalBitmap.height,
                matrix,
                true
            )
            if (rotatedBitmap != originalBitmap) {
                originalBitmap.recycle()
            }
            originalBitmap = rotatedBitmap
            LogUtil.d("图片已旋转 ${rotationAngle}°")
        }

        // Dimensions are read after rotation, so a 90° or 270° turn has already swapped width and
        // height.
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height

        // 4. 计算宽高比
        val aspectRatio = maxOf(originalWidth, originalHeight).toFloat() / minOf(originalWidth, originalHeight)

        // 5. 判断是否为长图（宽高比超过3）
        val isLongImage = aspectRatio > 3f
        // The orientation flags only feed the log line. For example, 1000x4000 gives a ratio of
        // 4.0, which is long and portrait.
        val isPortrait = isLongImage && originalHeight > originalWidth
        val isLandscape = isLongImage && originalWidth > originalHeight

        // 6. 根据图片类型设置不同的压缩参数
        val maxShortSide: Int
        val minShortSide: Int
        val quality: Int

        if (isLongImage) {
            // 长图：短边压缩到1080，不管长边
            maxShortSide = 1080
            minShortSide = 0  // 长图不设置最小尺寸
            quality = 98  // 长图质量更高
        } else {
            // 普通图片：最长边1920，最短边最小480
            maxShortSide = 1920
            minShortSide = 480
            quality = 90  // 普通图片质量较高
        }

        LogUtil.d("图片尺寸: ${originalWidth}x${originalHeight}, 宽高比: ${String.format("%.2f", aspectRatio)}, " +
                "长图: $isLongImage (横向:$isLandscape, 竖向:$isPortrait)")
        LogUtil.d("压缩参数: maxShortSide=$maxShortSide, minShortSide=$minShortSide, quality=$quality")

        // 7. 检查是否需要压缩
        if (isLongImage) {
            // 长图处理
            val shortSide = minOf(originalWidth, originalHeight)
            // A long image whose short side is already at most 1080 is never rescaled. The
            // original file is returned as-is unless rotation forced a re-encode.
            if (shortSide <= maxShortSide) {
                // 短边已经符合要求
                if (rotationAngle == 0f) {
                    // 既不需要压缩也不需要旋转，直接使用原图
                    LogUtil.d("长图短边符合要求且无需旋转，直接使用原图")
                    originalBitmap.recycle()
                    return@withContext originalFilePath
                } else {
                    // 需要保存旋转后的图片
                    LogUtil.d("长图短边符合要求但已旋转，保存旋转后的图片")
                    // The name comes from the current millisecond, so two calls within the same
                    // millisecond would write the same file.
                    val rotatedFile = File(context.cacheDir, "rotated_${System.currentTimeMillis()}.jpg")
                    FileOutputStream(rotatedFile).use { out ->
                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    }
                    originalBitmap.recycle()
                    return@withContext rotatedFile.absolutePath
                }
            }
        } else {
            // 普通图片处理
            val maxSide = maxOf(originalWidth, originalHeight)
            val minSide = minOf(originalWidth, originalHeight)
            // For example, 1600x1200 passes this check (1600 ≤ 1920 and 1200 ≥ 480), so the image
            // is kept at its original size.
            if (maxSide <= maxShortSide && minSide >= minShortSide) {
                // 尺寸已经符合要求
                if (rotationAngle == 0f) {
                    // 既不需要压缩也不需要旋转，直接使用原图
                    LogUtil.d("普通图片尺寸符合要求且无需旋转，直接使用原图")
                    originalBitmap.recycle()
                    return@withContext originalFilePath
                } else {
                    // 需要保存旋转后的图片
                    LogUtil.d("普通图片尺寸符合要求但已旋转，保存旋转后的图片")
                    val rotatedFile = File(context.cacheDir, "rotated_${System.currentTimeMillis()}.jpg")
                    FileOutputStream(rotatedFile).use { out ->
                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    }
                    originalBitmap.recycle()
                    return@withContext rotatedFile.absolutePath
                }
            }
        }

        // 8. 计算压缩比例
        val ratio: Float = if (isLongImage) {
            // 长图：短边压缩到1080
            val shortSide = minOf(originalWidth, originalHeight)
            // For example, 1440x5000 gives a short side of 1440 and a ratio of 1080/1440 = 0.75.
            // That scales the image to 1080x3750.
            if (shortSide > maxShortSide) {
                maxShortSide.toFloat() / shortSide
            } else {
                1.0f
            }
        } else {
            // 普通图片：分别按最长边和最短边计算比例，取两者中较小的
            val maxSide = maxOf(originalWidth, originalHeight)
            val minSide = minOf(originalWidth, originalHeight)

            // 按最长边计算的比例
            val maxSideRatio = maxShortSide.toFloat() / maxSide

            // 最短边小于最小限制时按最短边计算的比例
            val minSideRatio = if (minSide < minShortSide) {
                minShortSide.toFloat() / minSide
            } else {
                1.0f
            }

            // Taking the smaller ratio lets the long-side cap win. For example, 4000x3000 gives
            // 0.48 and 1.0, so the ratio is 0.48 and the output is 1920x1440. For 300x200, the
            // ratios are 6.4 and 2.4, so the ratio is 2.4 and the image is upscaled to 720x480.
            minOf(maxSideRatio, minSideRatio)
        }

        // 9. 计算压缩后的尺寸
        val compressedWidth: Int
        val compressedHeight: Int

        if (isLongImage) {
            // 长图：缩放但保持宽高比
            compressedWidth = (originalWidth * ratio).toInt()
            compressedHeight = (originalHeight * ratio).toInt()
        } else {
            // toInt truncates toward zero, so a side can come out one pixel short of the exact
            // product.
            compressedWidth = (originalWidth * ratio).toInt()
            compressedHeight = (originalHeight * ratio).toInt()
        }

        LogUtil.d("压缩比例: ${String.format("%.3f", ratio)}, 压缩后尺寸: ${compressedWidth}x${compressedHeight}")

        // 10. 执行压缩 - 使用已经旋转好的图片
        val scaledBitmap = Bitmap.createScaledBitmap(
            originalBitmap,
            compressedWidth,
            compressedHeight,
            true
        )

        // 11. 保存压缩后的图片
        val compressedFile = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        // The output is always JPEG, whatever the source format, so any transparency is lost.
        FileOutputStream(compressedFile).use { out ->
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }

        // 12. 释放内存
        originalBitmap.recycle()
        scaledBitmap.recycle()

        LogUtil.d("图片处理完成: 原始${originalWidth}x${originalHeight}" +
                "${if (rotationAngle != 0f) "(已旋转${rotationAngle}°)" else ""}" +
                " -> 压缩到${compressedWidth}x${compressedHeight}, 质量${quality}%")

        // The caller receives a new cache file. Nothing here deletes the rotated_ or compressed_
        // files later.
        compressedFile.absolutePath
    } catch (e: Exception) {
        // The exception is rethrown after logging, so callers must handle decode, EXIF and write
        // failures themselves.
        LogUtil.e("压缩图片失败: ${e.message}")
        e.printStackTrace()
        // 压缩失败直接抛出异常，让调用方处理
        throw e
    }
}
