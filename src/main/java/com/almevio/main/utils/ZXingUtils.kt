/*
 * Renders QR codes locally with ZXing's QRCodeWriter into ARGB_8888 bitmaps, one pixel per matrix
 * cell, black for set bits and white otherwise. The plain and UTF-8 variants share the same pixel
 * loop. They differ in the character set hint and in whether a WriterException is thrown or turned
 * into null. The logo variant builds on the plain one and draws a scaled logo over the centre.
 */
package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

/**
 * 本地二维码生成工具类
 * 使用 ZXing 库在本地生成二维码，无需网络请求
 */
object ZXingUtils {
    /**
     * 生成二维码位图
     * @param content 二维码内容
     * @param width 二维码宽度（像素）
     * @param height 二维码高度（像素）
     * @return Bitmap 二维码位图
     */
    fun createQRCode(content: String, width: Int, height: Int): Bitmap {
        val writer = QRCodeWriter()
        // The matrix is requested at the full width and height, so each bit maps to exactly one
        // bitmap pixel; encoding failures throw WriterException to the caller.
        val bitMatrix: BitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height)

        val pixels = IntArray(width * height)
        // Pixels are filled row by row at index y * width + x; with width 200, the bit at x 5, y 2
        // lands at index 405.
        for (y in 0 until height) {
            for (x in 0 until width) {
                // 黑色为二维码内容，白色为背景
                pixels[y * width + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * 生成二维码位图（带UTF-8编码）
     * @param content 二维码内容
     * @param width 二维码宽度（像素）
     * @param height 二维码高度（像素）
     * @return Bitmap? 二维码位图，如果生成失败则返回null
     */
    fun createQRCodeWithUTF8(content: String, width: Int, height: Int): Bitmap? {
        return try {
            // 设置二维码参数
            val hints = Hashtable<EncodeHintType, Any>()
            // Forcing UTF-8 makes non-Latin content such as Chinese text encode as UTF-8 bytes
            // instead of the writer's own choice of character set.
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8" // 设置字符集

            val writer = QRCodeWriter()
            val bitMatrix: BitMatrix =
                writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints)

            // 将BitMatrix转换为Bitmap
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // 黑色为二维码内容，白色为背景
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK
                    } else {
                        pixels[y * width + x] = Color.WHITE
                    }
                }
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            bitmap
        } catch (e: WriterException) {
            // Only WriterException is caught; other exceptions still propagate to the caller.
            e.printStackTrace()
            null
        }
    }

    /**
     * 生成带Logo的二维码位图
     * @param content 二维码内容
     * @param width 二维码宽度（像素）
     * @param height 二维码高度（像素）
     * @param logo Logo位图，如果为null则不添加Logo
     * @return Bitmap 二维码位图
     */
    fun createQRCodeWithLogo(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap {
        val qrBitmap = createQRCode(content, width, height)
        
        if (logo == null) {
            return qrBitmap
        }

        // Drawing onto a fresh bitmap leaves qrBitmap itself unmodified.
        val mergedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mergedBitmap)
        
        // 绘制二维码
        canvas.drawBitmap(qrBitmap, 0f, 0f, null)
        
        // 绘制Logo（放在中心）
        val logoSize = width / 5
        // The logo is always scaled to a square one fifth of the width, so a non-square logo is
        // stretched; for width 500 it becomes 100 by 100.
        val logoBitmap = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true)
        // Centring uses (width - logoSize) / 2 and (height - logoSize) / 2, so for a 500 by 500
        // code the logo's top-left corner sits at 200, 200.
        val logoLeft = (width - logoSize) / 2f
        val logoTop = (height - logoSize) / 2f
        canvas.drawBitmap(logoBitmap, logoLeft, logoTop, null)
        
        return mergedBitmap
    }
}
