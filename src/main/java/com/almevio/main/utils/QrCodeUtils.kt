/*
 * Builds a bitmap that has a square QR code with a centered icon (from ZXingUtils) at the top and
 * a text label drawn on a white strip below it.
 */
package com.almevio.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.DrawableRes

/**
 * 带图标和底部文字的二维码
 */
object QrCodeUtils {
    fun createCustomQRCodeWithIcon(content: String, size: Int, context: Context, @DrawableRes iconRes: Int, label: String): Bitmap {
        val qr = ZXingUtils.createQRCodeWithLogo(content, size, size, BitmapFactory.decodeResource(context.resources, iconRes))
        // The text size scales with the QR size, and the extra strip is 1.6 times the text size;
        // size 500 gives textSize 50 and a 500 by 580 bitmap.
        val textSize = size / 10f
        val result = Bitmap.createBitmap(size, size + (textSize * 1.6f).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(qr, 0f, 0f, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; this.textSize = textSize; textAlign = Paint.Align.CENTER }
        // The label is centered horizontally with its baseline at size plus 1.2 times textSize,
        // which is 560 for size 500.
        canvas.drawText(label, size / 2f, size + textSize * 1.2f, paint)
        return result
    }
}
