/*
 * Draws 18 evenly spaced vertical bars centred in the view, each stretching equally above and
 * below the midline. Every onDraw paints the current heights and then nudges each height toward a
 * random target scaled by the last amplitude, so drawing itself drives the motion. While
 * isAnimating is true, each draw requests the next frame, forming a loop that startAnimation
 * begins and stopAnimation ends. updateAmplitude sets the scale and starts the loop if it is idle.
 */
package com.almevio.main.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import java.util.Random

class AudioWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 线的数量（18根）
    private val lineCount = 18
    // 最大高度（View高度的百分比，避免溢出）
    private var maxHeight = 100f
    // 线宽度
    private val lineWidth = 4f
    // 线之间间隔
    private val lineSpace = 12f
    // 线的颜色
    private val paint = Paint().apply {
        color = Color.parseColor("#4080FF") // 波浪线颜色
        strokeWidth = lineWidth
        isAntiAlias = true
    }

    private val lineHeights = FloatArray(lineCount)
    private var isAnimating = false
    private val random = Random()

    // 初始化线高度
    init {
        // This runs while maxHeight still holds its initial 100, so bars start at 20 px until a
        // later reset uses the measured size.
        resetLineHeights()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 最大高度为View高度的80%，避免顶线溢出
        maxHeight = h * 0.8f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f

        // 计算总宽度，居中显示
        val totalWidth = lineCount * lineWidth + (lineCount - 1) * lineSpace
        // Example: 18 bars of 4 px with 12 px gaps span 276 px, so a 300 px wide view starts at x
        // = 12.
        var startX = (width - totalWidth) / 2

        // 绘制每根线（动态高度）
        for (i in 0 until lineCount) {
            val lineHeight = lineHeights[i]
            val halfHeight = lineHeight / 2f

            // 画线（从中心上下延伸）
            canvas.drawLine(
                startX + lineWidth / 2, centerY - halfHeight,
                startX + lineWidth / 2, centerY + halfHeight,
                paint
            )

            startX += lineWidth + lineSpace
        }

        // 更新下一帧的线高度
        updateLineHeights()

        // 若正在动画，继续刷新
        if (isAnimating) {
            // Heights change on every draw, but another frame is requested only while animating.
            postInvalidateOnAnimation()
        }
    }

    /**
     * 启动波浪动画
     */
    fun startAnimation() {
        isAnimating = true
        invalidate()
    }

    /**
     * 停止波浪动画
     */
    fun stopAnimation() {
        isAnimating = false
        resetLineHeights()
        invalidate()
    }

    // 柔和的动态更新（避免跳变，波浪自然流动）
    private fun updateLineHeights() {
        for (i in 0 until lineCount) {
            // Each frame closes 15% of the gap, so a bar at 20 aiming at 40 becomes 23.
            val target = randomHeight()
            // 增量更新，过渡更柔和
            lineHeights[i] += (target - lineHeights[i]) * 0.15f
        }
    }

    // 随机高度 = 基础高度 + Amplitude加成 + 随机扰动
    private fun randomHeight(): Float {
        // 基础高度为最大高度的10%，避免线过短
        val base = maxHeight * 0.1f
        // Amplitude加成（最大加成为maxHeight * (Amplitude/100)）
        val bonus = maxHeight * (currentAmplitude / 100f)
        // 随机扰动（增加波浪层次感）
        val randomOffset = random.nextFloat() * bonus * 0.4f
        // With maxHeight 80 and amplitude 50, base is 8 and bonus is 40, giving 8 + 24 + up to 16,
        // so targets fall between 32 and 48.
        return base + bonus * 0.6f + randomOffset
    }

    // 初始化高度（基础高度）
    private fun resetLineHeights() {
        val baseHeight = maxHeight * 0.2f
        for (i in 0 until lineCount) {
            lineHeights[i] = baseHeight
        }
    }

    private var currentAmplitude = 0

    /**
     * Dividing by 327.67 maps 32767 to 100; for example, 16384 gives 50, and larger inputs stop at
     * 100.
     */
    fun updateAmplitude(amplitude: Int) {
        // 归一化到0-100
        currentAmplitude = minOf((amplitude / 327.67f).toInt(), 100)
        if (!isAnimating) {
            // 未在动画时启动动画
            startAnimation()
        }
    }

}
