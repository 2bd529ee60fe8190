/*
 * A FrameLayout that, after the normal dispatch, hands the same unconsumed window insets to each
 * child again, so one child consuming insets does not stop its siblings from receiving them.
 */
package com.almevio.main.navigator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * Frame layout that dispatches the original window insets to every child.
 */
class WindowFrameLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun addView(child: View?) {
        super.addView(child)
        // Requests a new inset pass so the child added here also receives insets.
        requestApplyInsets()
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        var shadowInsets = super.dispatchApplyWindowInsets(insets)
        // When the insets are null or already consumed, the default result is returned without the
        // extra pass.
        if (insets == null || insets.isConsumed) return shadowInsets
        for (i in 0 until childCount) {
            // Every child receives the original insets object, and the result kept is the one from
            // the last child.
            shadowInsets = getChildAt(i).dispatchApplyWindowInsets(insets)
        }
        return shadowInsets
    }
}
