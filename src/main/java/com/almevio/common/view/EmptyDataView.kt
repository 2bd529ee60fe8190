/*
 * A vertical, centred placeholder that shows an image and a text from ViewEmptyDataBinding. It is
 * configured from XML attributes at construction and can be adjusted later through chainable
 * setters. The binding is inflated before attributes are read, because the attribute step writes
 * into its views.
 */
package com.almevio.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.almevio.common.R
import com.almevio.common.databinding.ViewEmptyDataBinding

/**
 * 列表无数据时的空视图
 *
 */
class EmptyDataView : LinearLayout {
    private lateinit var mBinding: ViewEmptyDataBinding

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mBinding = ViewEmptyDataBinding.inflate(LayoutInflater.from(context), this, true)
        obtainAttributes(context, attrs)
    }

    private fun obtainAttributes(context: Context, attrs: AttributeSet?) {
        // Without attrs, as when the view is built in code, no default image, colour or padding is
        // applied here.
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyDataView)
        val text = typedArray.getString(R.styleable.EmptyDataView_emptyText)
        // The defaults are the ic_data_empty image, a white background and zero bottom padding,
        // while an absent or empty emptyText keeps the layout's own text.
        val image = typedArray.getResourceId(R.styleable.EmptyDataView_emptyImage, R.mipmap.ic_data_empty)
        val bgColor = typedArray.getColor(R.styleable.EmptyDataView_bg_color, ContextCompat.getColor(context, R.color.white))
        // getDimension gives pixels as a float, and toInt truncates, so 12.7px becomes 12.
        val bottom = typedArray.getDimension(R.styleable.EmptyDataView_emptyPaddingBottom, 0f).toInt()
        typedArray.recycle()
        if (!text.isNullOrEmpty()) mBinding.tvNoData.text = text
        mBinding.ivNoData.setImageResource(image)
        setBackgroundColor(bgColor)
        setPadding(0, 0, 0, bottom)
    }

    /**
     * Each setter returns this via apply, so calls chain, e.g. setText(..).setBgColor(..).
     */
    fun setBgColor(@ColorInt colorId: Int) = this.apply { setBackgroundColor(colorId) }

    fun setImageResource(@DrawableRes resId: Int) = this.apply {
        // A resource id of 0 hides the image instead of loading it.
        if (resId == 0) {
            mBinding.ivNoData.visibility = View.GONE
        } else {
            mBinding.ivNoData.visibility = View.VISIBLE
            mBinding.ivNoData.setImageResource(resId)
        }
    }

    /**
     * Passing null clears the text rather than restoring the default.
     */
    fun setText(text: String?) = this.apply { mBinding.tvNoData.text = text }

}
