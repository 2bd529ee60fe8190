/*
 * Re-encodes a PNG as a JPEG in the same directory, with the same name and a .jpg extension, and
 * returns that path; non-PNG paths are returned unchanged. Transparent pixels are backed with
 * white before encoding at quality 90. Failures are logged and rethrown instead of falling back to
 * the original path.
 */
package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

suspend fun TosService.convertPngToJpg(originalFilePath: String): String = withContext(Dispatchers.IO) {
    try {
        val originalFile = File(originalFilePath)
        if (!originalFile.exists()) {
            throw Exception("原文件不存在: $originalFilePath")
        }

        // 检查原文件是否为PNG格式
        val fileExtension = originalFilePath.substringAfterLast('.', "").lowercase()
        if (fileExtension != "png") {
            LogUtil.d("文件不是PNG格式，直接返回原路径: $originalFilePath")
            return@withContext originalFilePath
        }

        LogUtil.d("开始转换PNG文件为JPG: $originalFilePath")

        // 读取PNG图片（可修改，以便给透明区域垫白底）
        val originalBitmap = BitmapFactory.decodeFile(originalFilePath, BitmapFactory.Options().apply { inMutable = true })
        if (originalBitmap == null) {
            throw Exception("无法读取PNG文件: $originalFilePath")
        }

        // 生成JPG文件路径（同目录下，替换扩展名）
        val jpgPath = originalFilePath.substringBeforeLast('.') + ".jpg"
        val jpgFile = File(jpgPath)

        // JPG没有透明通道，透明区域垫白底，否则会变黑
        Canvas(originalBitmap).drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER)
        // Any existing file at the .jpg path is truncated and overwritten.
        FileOutputStream(jpgFile).use { out ->
            // 压缩为JPG格式，质量设置为90
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        }

        originalBitmap.recycle()

        LogUtil.d("PNG转JPG成功: $originalFilePath -> $jpgPath")
        return@withContext jpgPath
    } catch (e: Exception) {
        LogUtil.e("PNG转JPG失败: ${e.message}")
        throw e
    }
}
