/*
 * Draws a full-width scan line that sweeps from the top to the bottom of a transparent view, over
 * and over. A ValueAnimator writes a 0 to 1 fraction into scanLinePosition and invalidates. onDraw
 * maps that fraction to a y position and draws the loaded drawable there, or a green rectangle
 * when the drawable is null. Callers drive the motion with startScan and stopScan, and detaching
 * from the window also stops it.
 */
package com.almevio.main.ui.scan

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.almevio.main.R

/**
 * 扫码框覆盖层
 */
class ScanOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val scanLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds a fraction of the view height from 0 to 1, not pixels.
     */
    private var scanLinePosition = 0f

    // 可调整的线框高度
    private val scanLineHeight: Float = 8f  // 默认8f，可根据需要调整

    // 动画器
    private var animator: ValueAnimator? = null

    // 扫描线drawable
    private var scanLineDrawable: Drawable? = null

    init {
        // 初始化画笔
        initPaints()

        // 初始化动画
        initAnimator()

        // 手动加载drawable，确保它可用
        try {
            // If loading throws or returns null, the field stays null and drawScanLine uses the
            // rectangle fallback.
            scanLineDrawable = ContextCompat.getDrawable(context, R.drawable.scan_qr_bg)
            Log.d("ScanOverlayView", "扫描线图片加载: ${if (scanLineDrawable != null) "成功" else "失败"}")
        } catch (e: Exception) {
            Log.e("ScanOverlayView", "加载扫描线图片失败: ${e.message}")
        }

        // 确保背景透明
        setBackgroundColor(Color.TRANSPARENT)

        // 启用硬件加速
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }



    /**
     * 初始化画笔
     */
    private fun initPaints() {
        // 扫描线画笔
        scanLinePaint.color = Color.parseColor("#00FF00")
        scanLinePaint.style = Paint.Style.FILL
    }

    /**
     * 初始化扫描线动画
     */
    private fun initAnimator() {
        // Built here but not started; nothing moves until startScan. RESTART makes the line jump
        // back to the top after each two-second pass.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000 // 2秒完成一次扫描
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { animation ->
                scanLinePosition = animation.animatedValue as Float
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制扫描线
        drawScanLine(canvas)
    }

    /**
     * 绘制全屏移动的扫描线
     */
    private fun drawScanLine(canvas: Canvas) {
        // For example, a height of 1000 and a position of 0.25 give lineY 250.
        val lineY = height * scanLinePosition

        scanLineDrawable?.let { drawable ->
            // 设置图片绘制区域，实现全屏宽度
            // 设置扫描线高度（上下各一半）
            val drawableHeight = if (drawable.intrinsicHeight > 0) {
                drawable.intrinsicHeight.toFloat()
            } else {
                // 使用设置的线框高度
                scanLineHeight
            }

            // For example, an intrinsic height of 20 at lineY 250 gives a top of 240 and a bottom
            // of 260. toInt truncates fractional edges.
            val lineTop = (lineY - drawableHeight / 2).toInt()
            val lineBottom = (lineY + drawableHeight / 2).toInt()

            // 设置图片绘制区域为全屏宽度
            drawable.setBounds(0, lineTop, width, lineBottom)
            drawable.draw(canvas)

        } ?: run {
            // 使用设置的线框高度
            canvas.drawRect(
                0f,
                lineY - scanLineHeight / 2,
                width.toFloat(),
                lineY + scanLineHeight / 2,
                scanLinePaint
            )
            // onDraw runs on each animation frame, so this warning is logged every frame while the
            // drawable is missing.
            Log.w("ScanOverlayView", "扫描线图片未加载，使用备用绘制")
        }
    }


    /**
     * 开始扫描动画
     */
    fun startScan() {
        animator?.start()
    }

    /**
     * 停止扫描动画
     */
    fun stopScan() {
        // Nothing resets scanLinePosition, so the line stays where it was last drawn.
        animator?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator so it no longer invalidates a detached view.
        stopScan()
    }
}
