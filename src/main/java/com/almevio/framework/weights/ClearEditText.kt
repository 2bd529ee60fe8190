/*
 * Keeps the right compound drawable in step with focus and text, showing the clear icon only while
 * the field is focused and not empty. A finger released over the right padding strip clears the
 * text.
 */
package com.almevio.framework.weights

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.almevio.framework.R

/**
 * 带清除按钮的输入框：有内容且获得焦点时在右侧显示删除图标，点击清空
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val clearDrawable: Drawable? = ContextCompat.getDrawable(context, R.mipmap.ic_delete_gray)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        // This fills the view's single focus-listener slot, so a listener set later replaces these
        // icon updates on focus change.
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
        })
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val d = compoundDrawables
        val show = hasFocus() && !text.isNullOrEmpty()
        // Left, top and bottom drawables are kept, while the right slot always becomes the icon or
        // nothing.
        setCompoundDrawables(d[0], d[1], if (show) clearDrawable else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawables[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - totalPaddingRight
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
