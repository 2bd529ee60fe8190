/*
 * Inflates layout_title_bar into this FrameLayout, looks up its parts, then applies the TitleBar
 * XML attributes once in init. These cover the background, the visibility of the back, middle and
 * right areas, the texts and their styling, the icons and the divider. Attributes that are absent
 * leave the layout's own values, and the back area finishes the host Activity when clicked.
 */
package com.almevio.common.view

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.almevio.common.R

/**
 * 通用标题栏：左侧返回（默认关闭所在 Activity）、中间标题、右侧文字/图标
 */
class TitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val llBackLayer: LinearLayout
    private val llRightLayer: LinearLayout
    private val ivLeftIcon: ImageView
    private val ivRightIcon: ImageView
    private val tvMiddle: TextView
    private val dividerLine: View
    val leftTextView: TextView
    val rightTextView: TextView

    init {
        // attachToRoot true adds the layout's views under this FrameLayout, so requireViewById
        // below finds them and throws if an id is missing.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        llBackLayer = requireViewById<LinearLayout>(R.id.ll_back_layer)
        llRightLayer = requireViewById<LinearLayout>(R.id.ll_right_layer)
        ivLeftIcon = requireViewById<ImageView>(R.id.iv_left_icon)
        ivRightIcon = requireViewById<ImageView>(R.id.right_iv_icon)
        leftTextView = requireViewById<TextView>(R.id.tv_left)
        tvMiddle = requireViewById<TextView>(R.id.tv_middle)
        rightTextView = requireViewById<TextView>(R.id.tv_right)
        dividerLine = requireViewById<View>(R.id.divider_line)

        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        if (a.hasValue(R.styleable.TitleBar_background)) {
            setBackgroundColor(a.getColor(R.styleable.TitleBar_background, 0))
        }
        // The back, middle and right areas default to visible; a false attribute uses GONE, so
        // they take no space.
        llBackLayer.visibility = visibleIf(a.getBoolean(R.styleable.TitleBar_leftVisible, true))
        if (a.hasValue(R.styleable.TitleBar_leftIcon)) {
            ivLeftIcon.setImageResource(a.getResourceId(R.styleable.TitleBar_leftIcon, 0))
        }
        leftTextView.text = a.getString(R.styleable.TitleBar_leftText)
        styleText(a, leftTextView, R.styleable.TitleBar_leftTextColor, R.styleable.TitleBar_leftTextSize, R.styleable.TitleBar_leftTextBold)

        tvMiddle.text = a.getString(R.styleable.TitleBar_middleText)
        tvMiddle.visibility = visibleIf(a.getBoolean(R.styleable.TitleBar_middleTextVisible, true))
        // Passing -1 as the size index makes styleText skip text size for the title, so it keeps
        // the layout's size.
        styleText(a, tvMiddle, R.styleable.TitleBar_middleTextColor, -1, R.styleable.TitleBar_middleTextBold)

        llRightLayer.visibility = visibleIf(a.getBoolean(R.styleable.TitleBar_rightVisible, true))
        rightTextView.text = a.getString(R.styleable.TitleBar_rightText)
        styleText(a, rightTextView, R.styleable.TitleBar_rightTextColor, R.styleable.TitleBar_rightTextSize, R.styleable.TitleBar_rightTextBold)
        if (a.hasValue(R.styleable.TitleBar_rightIcon)) {
            ivRightIcon.setImageResource(a.getResourceId(R.styleable.TitleBar_rightIcon, 0))
        }
        // The right icon's default visibility follows whether an icon was given. With rightIcon
        // set it shows unless rightIconVisible is false; without one it stays hidden unless forced
        // on.
        ivRightIcon.visibility = visibleIf(a.getBoolean(R.styleable.TitleBar_rightIconVisible, a.hasValue(R.styleable.TitleBar_rightIcon)))
        dividerLine.visibility = visibleIf(a.getBoolean(R.styleable.TitleBar_showDividerLine, false))
        a.recycle()

        // A context that is not an Activity, such as a wrapper around one, makes the click do
        // nothing.
        llBackLayer.setOnClickListener { (context as? Activity)?.finish() }
    }

    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    private fun styleText(a: android.content.res.TypedArray, tv: TextView, colorIndex: Int, sizeIndex: Int, boldIndex: Int) {
        if (a.hasValue(colorIndex)) tv.setTextColor(a.getColor(colorIndex, 0))
        if (sizeIndex >= 0 && a.hasValue(sizeIndex)) {
            // getDimension returns pixels already converted from sp or dp, so the size is set in
            // PX to avoid scaling twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(sizeIndex, 0f))
        }
        // Bold is only ever added; a false or missing attribute leaves the layout's typeface.
        if (a.getBoolean(boldIndex, false)) tv.typeface = Typeface.DEFAULT_BOLD
    }

    fun setMiddleText(text: CharSequence?) {
        tvMiddle.text = text
    }

    fun setLeftText(text: CharSequence?) {
        leftTextView.text = text
    }

    fun getllRightLayerView(): LinearLayout = llRightLayer
}
