/*
 * Draws 18 centred vertical rectangles whose heights wander toward random targets scaled by an
 * amplitude of 0 to 100. An infinite ValueAnimator serves only as a per-frame tick: each update
 * recomputes every height with 15% smoothing and invalidates, and the animated value itself is
 * never read. onDraw paints nothing unless isAnimating is true, so stopAnimation both cancels the
 * ticks and blanks the view after resetting heights. updateAmplitude changes only the scale and
 * starts nothing.
 */
package com.almevio.main.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import java.util.Random

class RippleWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 线的数量（18条）
    private val lineCount = 18
    // 最大高度（View高度的百分比，避免线溢出屏幕）
    private var maxHeight = 0f
    // 线的颜色（默认#4080FF，可自定义）
    private var waveColor = Color.parseColor("#4080FF")
    // 线宽度（默认4px）
    private var lineWidth = 4f
    // 线之间的间隔（默认12px）
    private var lineSpace = 12f

    // 画笔（绘制线）
    private val paint = Paint().apply {
        color = waveColor
        strokeWidth = lineWidth
        isAntiAlias = true
        style = Paint.Style.FILL // 实心填充
    }

    // 存储18根线的实时高度
    private val lineHeights = FloatArray(lineCount)
    // 值动画（驱动波浪流动）
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        // The 2 second duration only marks when each repeat begins; heights still change on every
        // frame.
        duration = 2000L // 波浪流动周期（2秒）
        repeatCount = ValueAnimator.INFINITE // 无限循环
        interpolator = LinearInterpolator() // 匀速流动
        // 每次动画回调更新线高度
        addUpdateListener {
            updateLineHeights()
            invalidate() // 刷新绘制
        }
    }
    // 是否正在动画（避免重复启动）
    var isAnimating = false
        private set
    private val random = Random()
    /**
     * This value applies until the first updateAmplitude call and gives mid-range targets.
     */
    private var currentAmplitude = 50 // 默认Amplitude值（可外部更新）

    // 初始化线高度（基础高度，避免初始为0）
    init {
        // maxHeight is still 0 here, so bars begin at zero height and rise through smoothing once
        // the animator runs after layout.
        resetLines()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 最大高度为View高度的80%，避免线顶端溢出
        maxHeight = h * 0.8f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 1. 不动时不绘制波浪
        if (!isAnimating) return
        // 2. 计算View中心Y坐标（波浪基准线）
        val centerY = height / 2f
        // 3. 计算总宽度，确保线居中显示
        val totalWidth = lineCount * lineWidth + (lineCount - 1) * lineSpace
        var startX = (width - totalWidth) / 2 // 起始X坐标（居中）

        // 4. 绘制每一根垂直线
        for (i in 0 until lineCount) {
            val lineHeight = lineHeights[i] // 当前线的高度
            val halfHeight = lineHeight / 2 // 高度一半（从中心向上下延伸）
            // The colour is reapplied on each draw so that setWaveColor takes effect; the paint's
            // own colour was fixed at construction.
            paint.color = waveColor
            // 绘制以中心为基准上下延伸的线
            canvas.drawRect(
                startX, centerY - halfHeight, // 顶部点
                startX + lineWidth, centerY + halfHeight, // 底部点
                paint
            )
            // 5. 更新下一根线的起始X坐标
            startX += lineWidth + lineSpace
        }

    }


    /**
     * With a 200 px tall view, maxHeight is 160, and amplitude 50 gives a base of 16 and a bonus
     * of 80, so targets range from 64 to just under 96. A bar at 0 moves to at least 9.6 on the
     * first frame.
     */
    private fun updateLineHeights() {
        for (i in 0 until lineCount) {
            val targetHeight = randomHeight()
            // 平滑过渡：当前高度向目标高度靠近，避免跳变
            lineHeights[i] += (targetHeight - lineHeights[i]) * 0.15f
        }
    }

    // 随机高度 = 基础高度 + Amplitude加成 + 随机扰动（自然波浪感）
    private fun randomHeight(): Float {
        // 基础高度：最大高度的10%（避免线过短）
        val base = maxHeight * 0.1f
        // Amplitude加成：根据voiceAmplitude调整高度
        val bonus = maxHeight * (currentAmplitude / 100f)
        // 随机扰动：增加波浪自然度，避免线高度完全同步
        val randomOffset = random.nextFloat() * bonus * 0.4f
        // 最终高度 = 基础 + Amplitude加成 + 随机扰动
        return base + bonus * 0.6f + randomOffset
    }

    // 初始化线高度（基础高度，避免初始无高度）
    private fun resetLines() {
        val baseHeight = maxHeight * 0.2f
        for (i in 0 until lineCount) {
            lineHeights[i] = baseHeight
        }
    }

    /**
     * 启动波浪动画
     */
    fun startAnimation() {
        // The guard makes repeated calls do nothing.
        if (isAnimating) return
        isAnimating = true
        animator.start() // 启动值动画，驱动波浪流动
    }

    /**
     * 停止波浪动画
     */
    fun stopAnimation() {
        if (!isAnimating) return
        isAnimating = false
        animator.cancel() // 取消动画
        // After layout this is 20% of maxHeight, but the bars stay hidden until startAnimation
        // because onDraw returns early.
        resetLines() // 线回到基础高度
        invalidate() // 刷新绘制
    }

    // 暴露方法：自定义波浪线颜色（外部可修改）
    fun setWaveColor(color: Int) {
        waveColor = color
        invalidate()
    }

    // 暴露方法：自定义线宽度（外部可修改）
    fun setLineWidth(width: Float) {
        lineWidth = width
        // Bars are filled rectangles sized from lineWidth, so their drawn width follows lineWidth,
        // and strokeWidth is kept in step with it.
        paint.strokeWidth = width
        invalidate()
    }

    // 暴露方法：自定义线间隔（外部可修改）
    fun setLineSpace(space: Float) {
        lineSpace = space
        invalidate()
    }

    // 暴露方法：动态更新Amplitude值（如录音时实时传入声音强度）
    fun updateAmplitude(amplitude: Int) {
        // 将Amplitude限制在0-100的范围内（方便高度计算）
        currentAmplitude = amplitude.coerceIn(0, 100)
    }

    // 从窗口移除时停止动画
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops the animator's frame callbacks once the view leaves the window.
        stopAnimation()
    }
}
