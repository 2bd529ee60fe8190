/*
 * Turns an image file or a content Uri into a JPEG thumbnail in the app's cache directory and
 * returns its path, or null when any step throws. For a file, generateThumbnail first reads only
 * the bounds. If one side is more than three times the other, it center-crops the image to 2:3 or
 * 3:2 and scales it to 400x600 or 600x400. Otherwise it decodes a subsampled copy sized by
 * calculateScale. Both paths apply the EXIF rotation from getImageRotation, both public entry
 * points run on the IO dispatcher, and both end in saveThumbnailAsJPG.
 */
package com.almevio.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import com.almevio.framework.log.LogUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 缩略图生成工具类
 */
object ThumbnailGenerator {
    
    // 标准缩略图尺寸
    private const val MAX_THUMBNAIL_WIDTH = 400
    /**
     * Divisors for calculateScale's normal case: a 4000x3000 image gives width ratio 4000/400 = 10
     * and height ratio 3000/600 = 5.
     */
    private const val MAX_THUMBNAIL_HEIGHT = 600
    
    // 长截图缩略图尺寸
    private const val MAX_LONG_SCREENSHOT_WIDTH = 480
    /**
     * Used by calculateScale only when isLongScreenshot is true; the crop path in
     * generateThumbnail scales to fixed 400x600 or 600x400 sizes instead.
     */
    private const val MAX_LONG_SCREENSHOT_HEIGHT = 720
    
    // 缩略图质量
    private const val THUMBNAIL_QUALITY = 85
    private const val LONG_SCREENSHOT_QUALITY = 90
    
    // 文件大小阈值 (2MB)
    private const val SIZE_THRESHOLD = 2 * 1024 * 1024

    /**
     * 生成缩略图
     * @param context Context
     * @param originalImagePath 原图路径
     * @return 缩略图路径，失败返回null
     */
    suspend fun generateThumbnail(context: Context, originalImagePath: String): String? = withContext(Dispatchers.IO) {
        // Any exception from decoding, cropping, rotating or saving is logged here and the caller
        // receives null instead of a path.
        try {
            // 检测图片格式并记录日志
            val fileExtension = originalImagePath.substringAfterLast('.', "").lowercase()
            LogUtil.d("原始图片格式: $fileExtension")

            // 先获取图片尺寸和宽高比
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth
            // and outHeight, so the size is known before choosing a decode strategy.
            BitmapFactory.decodeFile(originalImagePath, options)

            val originalWidth = options.outWidth
            val originalHeight = options.outHeight
            // Always the longer side over the shorter, so it is at least 1 and does not depend on
            // orientation: 1080x5357 gives about 4.96.
            val aspectRatio = max(originalWidth, originalHeight).toFloat() / min(originalWidth, originalHeight)
            
            // 根据宽高比判断是否为长截图 (宽高比 > 3:1)
            val isHorizontalLongScreenshot = aspectRatio > 3f && originalWidth > originalHeight
            // At most one of the two flags can be true, because a ratio above 3 rules out a square
            // image.
            val isVerticalLongScreenshot = aspectRatio > 3f && originalHeight > originalWidth
            val isLongScreenshot = isHorizontalLongScreenshot || isVerticalLongScreenshot
            
            LogUtil.d("原图尺寸: ${originalWidth}x${originalHeight}, 宽高比: ${String.format("%.2f", aspectRatio)}, 长图: $isLongScreenshot (横向:$isHorizontalLongScreenshot, 竖向:$isVerticalLongScreenshot)")

            // 获取图片旋转角度
            val rotation = getImageRotation(originalImagePath)

            // 读取图片
            val originalBitmap = if (isLongScreenshot) {
                // 长截图处理：截取中间部分
                LogUtil.d("长图处理：截取中间区域")

                // 完整读取原图
                val fullBitmap = BitmapFactory.decodeFile(originalImagePath)

                // 应用旋转
                val rotatedFullBitmap = rotateImageIfNeeded(fullBitmap, rotation)

                // 计算截取区域
                val rotatedWidth = rotatedFullBitmap.width
                val rotatedHeight = rotatedFullBitmap.height

                // 根据图片方向确定截取区域
                val cropWidth: Int
                val cropHeight: Int
                val cropX: Int
                val cropY: Int

                if (isVerticalLongScreenshot) {
                    // 竖向长图处理（如 1080x5357）
                    // 目标：保持2:3比例截取，然后缩小到400x600

                    // 第一步：从原图截取区域，保持2:3比例
                    val targetCropRatio = 2f / 3f
                    val currentRatio = rotatedWidth.toFloat() / rotatedHeight.toFloat()

                    // An unrotated vertical long image has a ratio below 1/3, so the else branch
                    // runs: 1080x5357 gives cropHeight 1080 / (2/3) = 1620 and cropY (5357 - 1620)
                    // / 2 = 1868, the middle band at full width.
                    if (currentRatio > targetCropRatio) {
                        // 宽度过大，按高度裁剪
                        cropHeight = rotatedHeight
                        cropWidth = (cropHeight * targetCropRatio).toInt()
                        cropX = (rotatedWidth - cropWidth) / 2
                        cropY = 0
                    } else {
                        // 高度过大，按宽度裁剪
                        cropWidth = rotatedWidth
                        cropHeight = (cropWidth / targetCropRatio).toInt()
                        cropX = 0
                        cropY = (rotatedHeight - cropHeight) / 2
                    }

                    LogUtil.d("竖向长图截取: 从(${cropX}, ${cropY})截取${cropWidth}x${cropHeight}")
                } else {
                    // 横向长图：保持3:2比例截取
                    val targetCropRatio = 3f / 2f
                    val currentRatio = rotatedWidth.toFloat() / rotatedHeight.toFloat()

                    // A wide image has a ratio above 1.5, so this branch keeps the full height:
                    // 6000x1500 gives cropWidth 1500 * 1.5 = 2250 and cropX (6000 - 2250) / 2 =
                    // 1875.
                    if (currentRatio > targetCropRatio) {
                        cropHeight = rotatedHeight
                        cropWidth = (cropHeight * targetCropRatio).toInt()
                        cropX = (rotatedWidth - cropWidth) / 2
                        cropY = 0
                    } else {
                        cropWidth = rotatedWidth
                        cropHeight = (cropWidth / targetCropRatio).toInt()
                        cropX = 0
                        cropY = (rotatedHeight - cropHeight) / 2
                    }

                    LogUtil.d("横向长图截取: 从(${cropX}, ${cropY})截取${cropWidth}x${cropHeight}")
                }

                // 截取目标区域
                val croppedBitmap = Bitmap.createBitmap(rotatedFullBitmap, cropX, cropY, cropWidth, cropHeight)

                // 清理原图内存
                if (croppedBitmap != rotatedFullBitmap) {
                    // createBitmap can hand back its source unchanged, and recycling it then would
                    // destroy the bitmap still in use, hence the identity check.
                    rotatedFullBitmap.recycle()
                }

                // 缩放到最终的缩略图尺寸
                val scaledBitmap = if (isVerticalLongScreenshot) {
                    // 竖向长图：2:3比例，缩放到400x600
                    Bitmap.createScaledBitmap(croppedBitmap, 400, 600, true)
                } else {
                    // 横向长图：3:2比例，缩放到600x400
                    Bitmap.createScaledBitmap(croppedBitmap, 600, 400, true)
                }

                // 清理中间Bitmap
                if (scaledBitmap != croppedBitmap) {
                    croppedBitmap.recycle()
                }

                LogUtil.d("长图缩略图处理完成: 截取区域${cropWidth}x${cropHeight}, 缩放到${scaledBitmap.width}x${scaledBitmap.height}")
                // The returned bitmap has a fixed size, 400x600 for vertical and 600x400 for
                // horizontal, whatever the crop size was.
                scaledBitmap

            } else {
                // 普通图片，正常缩放
                val sampleSize = calculateScale(originalWidth, originalHeight, isLongScreenshot)
                LogUtil.d("普通图片缩放比例: $sampleSize")

                // The same options object is reused, so inJustDecodeBounds must be switched off or
                // the next decode would again return no bitmap.
                options.apply {
                    inJustDecodeBounds = false
                    inSampleSize = sampleSize
                }
                val bitmap = BitmapFactory.decodeFile(originalImagePath, options)
                // 应用旋转
                rotateImageIfNeeded(bitmap, rotation)
            }

            // 保存缩略图，强制转换为JPG格式以支持更好的压缩
            val thumbnailFile = saveThumbnailAsJPG(context, originalBitmap, fileExtension, THUMBNAIL_QUALITY)
            LogUtil.d("缩略图生成成功: ${thumbnailFile?.absolutePath}, 质量: $THUMBNAIL_QUALITY")

            // Null here means saveThumbnailAsJPG failed and already logged its own error.
            return@withContext thumbnailFile?.absolutePath
        } catch (e: Exception) {
            LogUtil.e("生成缩略图失败: ${e.message}")
            return@withContext null
        }
    }

    /**
     * 计算图片缩放比例
     * @param width 原图宽度
     * @param height 原图高度
     * @param isLongScreenshot 是否为长截图
     * @return 缩放比例
     */
    private fun calculateScale(width: Int, height: Int, isLongScreenshot: Boolean = false): Int {
        // Returns an integer divisor of at least 1, used as inSampleSize for files and as a plain
        // divisor for Uri images.
        val maxHeight: Int
        val maxWidth: Int

        if (isLongScreenshot) {
            // 长截图使用更大的尺寸
            maxWidth = MAX_LONG_SCREENSHOT_WIDTH
            maxHeight = MAX_LONG_SCREENSHOT_HEIGHT
        } else {
            // 普通图片使用标准尺寸
            maxWidth = MAX_THUMBNAIL_WIDTH
            maxHeight = MAX_THUMBNAIL_HEIGHT
        }

        // 根据原图尺寸和目标尺寸计算缩放比例
        val widthRatio = width / maxWidth
        // Integer division truncates, so a side smaller than its limit gives 0: 300 / 400 = 0.
        val heightRatio = height / maxHeight

        // 对于极长图片（宽高比超过3:1或低于1:3），调整压缩策略
        val aspectRatio = width.toFloat() / height.toFloat()
        return when {
            // For very wide images, the doubled height ratio lets the width ratio win more often.
            // For 2000x500, heightRatio is 0, the minimum is 0, and max turns it into 1.
            aspectRatio > 3.0 -> {
                // 极宽图片，减少横向压缩
                max(1, minOf(widthRatio, heightRatio * 2))
            }
            // This mirrors the wide case with the width ratio doubled. For 500x2000, the width
            // ratio is 1, doubled to 2, and the height ratio is 3, so the result is 2.
            aspectRatio < 0.33 -> {
                // 极高图片，减少纵向压缩
                max(1, minOf(widthRatio * 2, heightRatio))
            }
            else -> {
                // 普通长图，均衡压缩
                max(1, minOf(widthRatio, heightRatio))
            }
        }
    }

    /**
     * 获取图片旋转角度
     * @param imagePath 图片路径
     * @return 旋转角度
     */
    private fun getImageRotation(imagePath: String): Int {
        // Only the three pure-rotation EXIF values map to degrees; flipped, transposed or missing
        // orientations give 0, as does an IOException while reading.
        return try {
            val exifInterface = ExifInterface(imagePath)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }

    /**
     * 根据需要旋转图片
     * @param bitmap 原始Bitmap
     * @param rotation 旋转角度
     * @return 旋转后的Bitmap
     */
    private fun rotateImageIfNeeded(bitmap: Bitmap, rotation: Int): Bitmap {
        // Returning the same instance lets callers detect "no new bitmap" with a reference
        // comparison before recycling.
        if (rotation == 0) {
            return bitmap
        }

        val matrix = Matrix().apply {
            setRotate(rotation.toFloat())
        }

        // A 90 or 270 degree rotation swaps width and height, and the true flag enables filtering
        // while transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 保存缩略图并强制转换为JPG格式
     * @param context Context
     * @param bitmap Bitmap
     * @param originalFormat 原图片格式
     * @param quality 压缩质量 (1-100)
     * @return 缩略图文件
     */
    private fun saveThumbnailAsJPG(context: Context, bitmap: Bitmap, originalFormat: String, quality: Int = THUMBNAIL_QUALITY): File? {
        // Returns null after logging if anything fails, so callers only need a null check.
        return try {
            // 创建缓存目录
            val cacheDir = context.externalCacheDir ?: context.cacheDir
            val thumbnailFile = File(cacheDir, "thumbnail_${System.currentTimeMillis()}.jpg")

            // 如果是PNG格式，需要填充白色背景
            val outputBitmap = if (originalFormat == "png") {
                LogUtil.d("检测到PNG格式，转换为JPG格式")
                createBitmapWithWhiteBackground(bitmap)
            } else {
                bitmap
            }

            // 强制保存为JPG格式，支持质量调整
            ByteArrayOutputStream().use { baos ->
                var compression = quality
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, compression, baos)

                // 如果文件仍然太大且质量还能继续降低，则逐步降低质量
                while (baos.size() > SIZE_THRESHOLD && compression > 50) {
                    // The buffer must be emptied before each retry, or the new JPEG would be
                    // appended to the old one. Quality steps 85, 75, 65, 55, 45 and stops once the
                    // output is at most 2 MB or quality reaches 45.
                    baos.reset()
                    compression -= 10
                    outputBitmap.compress(Bitmap.CompressFormat.JPEG, compression, baos)
                }

                // Only the final attempt's bytes reach disk, so the file is written once.
                FileOutputStream(thumbnailFile).use { fos ->
                    fos.write(baos.toByteArray())
                }
            }

            // 清理资源
            if (outputBitmap != bitmap) {
                // Only the white-background copy made here is recycled; the bitmap passed in stays
                // with the caller.
                outputBitmap.recycle()
            }
            // 原始bitmap由调用者负责清理

            LogUtil.d("缩略图保存为JPG格式: ${thumbnailFile.absolutePath}")
            thumbnailFile
        } catch (e: Exception) {
            LogUtil.e("保存缩略图失败: ${e.message}")
            null
        }
    }

    /**
     * 创建带白色背景的Bitmap（用于PNG转JPG）
     * @param originalBitmap 原始Bitmap
     * @return 带白色背景的Bitmap
     */
    private fun createBitmapWithWhiteBackground(originalBitmap: Bitmap): Bitmap {
        // Draws the bitmap at its original size over an opaque white canvas, so transparent PNG
        // pixels become white in the JPEG rather than whatever the encoder does with alpha.
        val width = originalBitmap.width
        val height = originalBitmap.height

        // 创建新的Bitmap，使用ARGB_8888格式
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // 创建Canvas并填充白色背景
        val canvas = Canvas(newBitmap)
        // White must be drawn first; drawBitmap with a null paint then blends the image over it.
        canvas.drawColor(Color.WHITE)

        // 绘制原始图片
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

        return newBitmap
    }

    /**
     * 从Uri生成缩略图
     * @param context Context
     * @param uri 图片Uri
     * @return 缩略图路径，失败返回null
     */
    suspend fun generateThumbnailFromUri(context: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        // Unlike the file path, this decodes at full resolution and applies neither EXIF rotation
        // nor the long-image crop.
        try {
            // 读取图片
            val inputStream = context.contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()

            // The result stays null when decodeStream cannot decode the data, which leads to a
            // null return below.
            var thumbnailBitmap: Bitmap? = null
            if (bitmap != null) {
                val originalWidth = bitmap.width
                val originalHeight = bitmap.height
                
                // 计算缩放比例
                val scale = calculateScale(originalWidth, originalHeight)
                
                // 缩放图片
                thumbnailBitmap = if (scale > 1) {
                    // For 3000x4000, the width ratio is 7 and the height ratio is 6, and the
                    // aspect 0.75 takes the balanced branch, so the scale is 6 and the output is
                    // 500x666.
                    val newWidth = originalWidth / scale
                    val newHeight = originalHeight / scale
                    Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
                } else {
                    // A scale of 1 means the image already fits, so the decoded bitmap itself is
                    // saved.
                    bitmap
                }
                
                // 保存缩略图
                val thumbnailFile = saveThumbnail(context, thumbnailBitmap)
                
                // 回收位图
                if (thumbnailBitmap != bitmap) {
                    // The full-size original is recycled only when createScaledBitmap produced a
                    // separate copy.
                    bitmap.recycle()
                }
                
                return@withContext thumbnailFile?.absolutePath
            }
            return@withContext null
        } catch (e: Exception) {
            LogUtil.e("从Uri生成缩略图失败: ${e.message}")
            return@withContext null
        }
    }

    /**
     * 保存缩略图
     * @param context Context
     * @param bitmap Bitmap
     * @return 缩略图文件
     */
    private fun saveThumbnail(context: Context, bitmap: Bitmap): File? {
        // Passes "unknown" as the format, so no white background is added and the default quality
        // of 85 is used.
        return saveThumbnailAsJPG(context, bitmap, "unknown")
    }
}
