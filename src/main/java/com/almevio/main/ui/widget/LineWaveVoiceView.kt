/*
 * Renders ten rounded bars whose heights, held in mWaveList as multiples of lineWidth, scroll
 * rightward like a level meter. startRecord marks the view running and hands a LineJitterTask to a
 * thread pool; that loop shifts a random height of 4 to 6 into the front every updateSpeed
 * milliseconds and posts a redraw. While the view is running, setVolume shifts in a height derived
 * from the volume instead. stopRecord, or detaching the view, clears isStart so the loop exits,
 * and stopRecord also restores the resting pattern.
 */
package com.almevio.main.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.almevio.main.R

import java.util.LinkedList
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LineWaveVoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 波浪动画配置
    companion object {
        private const val LINE_COUNT = 10           // 波浪线数量
        private const val LINE_WIDTH = 3           // 线宽
        private const val UPDATE_INTERVAL_TIME = 100  // 动画间隔(毫秒)
        /**
         * Heights in mWaveList are multiples of lineWidth, so with lineWidth 6 px a height of 3
         * draws an 18 px bar.
         */
        private const val MIN_WAVE_HEIGHT = 3       // 最小波浪高度
        private const val  MAX_WAVE_HEIGHT = 6
    }

    private val paint = Paint()
    private val mWaveList: LinkedList<Int> = LinkedList()
    private val rectF = RectF()


    // 可配置参数
    private var spacingRatio = 1.5f  // 波浪线间距比例（默认1.5倍线宽）
    private var alignToStart = true // 是否左对齐（默认true）
    private var lineColor: Int = 0 // 波浪线颜色
    private var lineWidth: Float = 0f // 用于适配不同尺寸
    private var updateSpeed: Int = 0
    // 线程池用于动画计算
    private val executorService: ExecutorService = Executors.newCachedThreadPool()

    // 动画是否正在运行
    @Volatile
    var isStart = false

    // Incremented on each start; a loop keeps running only while it matches.
    @Volatile
    private var generation = 0


    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView)
        val defaultColor: Int = Color.parseColor("#4169E1")// 深蓝色
        // voiceLineColor is read second, so it wins when both attributes are set; voiceLineWidth
        // overrides lineWidth the same way.
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceView_lineColor, defaultColor)
        // 1. 读取XML中的自定义颜色，默认取lineColor
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, lineColor)

        // 2. 读取XML中的线宽，默认3dp
        val defaultLineWidth: Float =
            LINE_WIDTH * context.getResources().getDisplayMetrics().density // 3dp
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceView_lineWidth, defaultLineWidth)
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceLineWidth, lineWidth)

        // 3. 读取XML中的更新速度，默认100ms
        updateSpeed = typedArray.getInteger(R.styleable.LineWaveVoiceView_updateSpeed, UPDATE_INTERVAL_TIME)

        // 4. 释放TypedArray（必须！避免内存泄漏）
        typedArray.recycle()

        // 调试日志，确认属性生效
        Log.d("LineWaveVoiceView", "初始化: lineWidth=" + lineWidth + ", lineColor=" + lineColor)

        // 4. 初始化波浪数据
        resetWaveData()
    }

    private val task = LineJitterTask()


    private fun resetWaveData() {
        mWaveList.clear()
        // 初始化为最小高度波浪
        for (i in 0..< LINE_COUNT) {
            // The resting pattern alternates 3 and 4 across all ten bars.
            val height = MIN_WAVE_HEIGHT + (i % 2)  // 交替高度
            mWaveList.add(height)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = getWidth().toFloat()
        val height = getHeight().toFloat()

        // 空列表检查
        if (mWaveList.isEmpty()) {
            return
        }

        // 计算绘制参数
        val totalLineSpace = lineWidth * spacingRatio
        val singleElementWidth = lineWidth + totalLineSpace
        // Example: lineWidth 6 and ratio 1.5 give a 9 px gap and 15 px per bar, so ten bars span
        // 150 - 9 = 141 px, since the last gap is excluded.
        val totalWidth = (singleElementWidth * LINE_COUNT) - totalLineSpace

        // 根据alignToStart决定起始位置
        var currentX = if (alignToStart) {
            // Left alignment uses a fixed 10 px inset whatever the view width.
            10f  // 左对齐：从10像素处开始
        } else {
            (width - totalWidth) / 2  // 居中：从居中位置开始
        }

        // 设置画笔
        paint.setColor(lineColor)
        paint.setStyle(Paint.Style.FILL)
        paint.setAntiAlias(true)


        // 确保不越界
        val y = height / 2
        val count = mWaveList.size.coerceAtMost(LINE_COUNT)


        // 绘制每一个波浪线
        for (i in 0..< count) {
            val waveHeight = mWaveList.get(i)
            // A height of 4 with lineWidth 6 gives a halfValue of 12, which draws a 24 px bar
            // centred on y.
            val halfValue = waveHeight * lineWidth / 2

            // 计算绘制区域
            rectF.left = currentX
            rectF.right = currentX + lineWidth
            rectF.top = y - halfValue
            rectF.bottom = y + halfValue

            // 绘制圆角矩形
            canvas.drawRoundRect(rectF, lineWidth / 2, lineWidth / 2, paint)

            // 移动到下一个位置
            currentX += singleElementWidth
        }
    }

    // 动画计算任务
    private inner class LineJitterTask(private val gen: Int = 0) : Runnable {
        override fun run() {
            // The generation check makes a loop started by an earlier startRecord exit on its next
            // pass, even if a newer start has set isStart true again.
            while (isStart && gen == generation) {
                refreshElement()
                try {
                    Thread.sleep(updateSpeed.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // postInvalidate is used because this runs on a pool thread, not the UI thread.
                postInvalidate()
            }
        }
    }

    // 刷新波浪数据
    @Synchronized
    private fun refreshElement() {
        try {
            // 生成新的随机高度（4-6）
            val newHeight = Random().nextInt(3) + 4

            // 移动波浪数据
            for (i in mWaveList.size - 1 downTo 1) {
                // Copying from the tail downward moves each value one slot right before that slot
                // is overwritten, so the last height drops off.
                mWaveList.set(i, mWaveList.get(i - 1))
            }

            if (mWaveList.isNotEmpty()) {
                mWaveList.set(0, newHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 开始录音动画
    @Synchronized
    fun startRecord() {
        if (isStart) {
            return
        }
        isStart = true
        // Bumping generation before launching gives the new task a number that no older loop
        // matches.
        generation++
        executorService.execute(LineJitterTask(generation))
    }

    // 停止录音动画
    @Synchronized
    fun stopRecord() {
        isStart = false
        // Resetting under the same lock as refreshElement keeps a shift on the pool thread from
        // interleaving with the refill.
        resetWaveData()
        postInvalidate()
    }

    fun setAlignToStart(alignToStart: Boolean) {
        this.alignToStart = alignToStart
        invalidate()
    }

    fun setVoiceLineColor(color: Int) {
        this.lineColor = color
        invalidate()
    }

    /**
     * This changes both bar thickness and every bar's pixel height, since heights scale with
     * lineWidth.
     */
    fun setVoiceLineWidth(width: Float) {
        this.lineWidth = width
        invalidate()
    }

    /**
     * 根据音量更新波形
     * @param volume 音量强度 (0-100)
     */
    fun setVolume(volume: Int) = setVolume(volume.toFloat())

    @Synchronized
    fun setVolume(volume: Float) {
        // Volume is ignored unless the animation is running, so the resting pattern stays
        // untouched after stopRecord.
        if (!isStart) return
        try {
            // 将音量转换为波形高度 (3-6范围内)
            val normalizedVolume = volume.coerceIn(0f, 100f) / 100f
            // Volume maps linearly onto 3 to 6 and is rounded: 50 gives 3 + round(1.5) = 5, 0
            // gives 3, and anything above 100 gives 6.
            val newHeight = MIN_WAVE_HEIGHT + Math.round(normalizedVolume * (MAX_WAVE_HEIGHT - MIN_WAVE_HEIGHT))
            for (i in mWaveList.size-1 downTo  1) {
                mWaveList[i] = mWaveList[i - 1]
            }
            if (mWaveList.isNotEmpty()) {
                mWaveList[0] = newHeight.coerceAtLeast(MIN_WAVE_HEIGHT)
                postInvalidate() // 强制重绘
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动播放（音频输出期间）
     */
    fun startPlay() {
        // 与startRecord共用波纹动画逻辑
        startRecord()
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        // 停止波纹动画
        stopRecord()
    }

    // 清理资源
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This only clears the flag; the loop ends at its next check, after at most one more sleep
        // and redraw request.
        isStart = false
    }
}
