/*
 * Draws a letter avatar bitmap for a name: a filled circle or square with the name's first
 * character centered in bold black text. Both public methods share one 50-entry LRU cache keyed by
 * name and size, with a "_square_" marker keeping the two shapes apart. Repeated requests
 * therefore return the same Bitmap object, and a caller that draws on or recycles it affects every
 * later hit. clearCache empties the cache.
 */
package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import androidx.collection.LruCache
import kotlin.math.abs

/**
 * 头像生成工具类
 * 根据名字生成带有首字母的彩色头像
 */
object AvatarGenerator {

    // 预定义的颜色列表，用于生成头像背景
    private val COLORS = listOf(
        "#C3DEFF" // 浅蓝
    )

    // 头像缓存，避免重复生成
    private val cache: LruCache<String, Bitmap> = LruCache(50)

    /**
     * 根据名字生成头像 Bitmap（圆形）
     *
     * @param name 用于生成头像的名字
     * @param size 头像的大小
     * @return Bitmap 头像图片
     */
    fun generateAvatar(name: String, size: Int = 200): Bitmap {
        // For example, "abc" at 200 px is stored under abc_200, and its square variant under
        // abc_square_200.
        val cacheKey = "${name}_$size"
        cache[cacheKey]?.let { return it }

        val bitmap = createAvatarBitmap(name, size, isSquare = false)
        cache.put(cacheKey, bitmap)
        return bitmap
    }

    /**
     * 根据名字生成头像 Bitmap（方形）
     *
     * @param name 用于生成头像的名字
     * @param size 头像的大小
     * @return Bitmap 方形头像图片
     */
    fun generateSquareAvatar(name: String, size: Int = 200): Bitmap {
        val cacheKey = "${name}_square_$size"
        cache[cacheKey]?.let { return it }

        val bitmap = createAvatarBitmap(name, size, isSquare = true)
        cache.put(cacheKey, bitmap)
        return bitmap
    }

    /**
     * 创建头像 Bitmap
     *
     * @param name 名字
     * @param size 大小
     * @param isSquare 是否生成方形头像
     * @return Bitmap 头像图片
     */
    private fun createAvatarBitmap(name: String, size: Int, isSquare: Boolean = false): Bitmap {
        // An ARGB_8888 bitmap starts fully transparent, so the corners outside the circle stay
        // see-through in round avatars.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // 获取首字母
        val firstChar = getFirstChar(name)

        // 生成主色调
        val color = getColorForName(name)
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.parseColor(color)
        }

        // 绘制背景
        if (isSquare) {
            canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), backgroundPaint)
        } else {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, backgroundPaint)
        }

        // 绘制首字母
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.BLACK
            textSize = size * 0.4f // 字体大小占头像大小的 40%
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }

        val textBounds = textPaint.fontMetrics
        // Because ascent is negative and descent is positive, this centers the glyph box
        // vertically. For instance, size 200 with ascent -74 and descent 20 gives a baseline at
        // (200 + 74 − 20) / 2 = 127.
        val yPos = (size - textBounds.ascent - textBounds.descent) / 2
        canvas.drawText(firstChar, size / 2f, yPos, textPaint)

        return bitmap
    }

    /**
     * 获取名字的首字母（支持中文、英文、数字等）
     *
     * @param name 名字
     * @return String 首字母
     */
    private fun getFirstChar(name: String): String {
        // An empty name falls back to "#", as does a first character that is not a letter, a digit
        // or in the CJK range.
        if (name.isEmpty()) return "#"

        val firstChar = name.first()
        return when {
            firstChar.isLetter() -> firstChar.uppercaseChar().toString()
            firstChar.isDigit() -> firstChar.toString()
            firstChar in '\u4E00'..'\u9FA5' -> firstChar.toString() // 中文
            else -> "#"
        }
    }

    /**
     * 根据名字生成颜色
     *
     * @param name 名字
     * @return String 颜色代码
     */
    private fun getColorForName(name: String): String {
        // The list holds a single color, so size is 1, the index is always 0, and every name gets
        // the same color.
        val index = abs(name.hashCode()) % COLORS.size
        return COLORS[index]
    }

    /**
     * 清理缓存
     */
    fun clearCache() {
        cache.evictAll()
    }
}
