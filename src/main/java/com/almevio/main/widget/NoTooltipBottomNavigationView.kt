/*
 * Bottom navigation view that suppresses long-press on its descendants. Each descendant gets a
 * long-click listener that returns true, which consumes the event, and is also marked not
 * long-clickable. The whole subtree is walked once, posted from the constructor, and each direct
 * child added later is handled as soon as it is added.
 */
package com.almevio.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView

class NoTooltipBottomNavigationView : BottomNavigationView {


    /**
     * Both shorter constructors chain to the three-argument one, so every construction path runs
     * disableLongClick.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        disableLongClick()
    }


    /**
     * Only delegates to the superclass and changes no behaviour.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }


    private fun disableLongClick() {
        // 禁用所有子view的长按事件
        post {
            // Posting defers the walk until the message queue runs, after construction has
            // finished, so children created after the constructor are also covered.
            disableViewGroupLongClick(this)
        }
    }


    private fun disableViewGroupLongClick(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            // 禁用子view的长按事件
            child.setOnLongClickListener { true }

            // 同时设置子view为不可长按
            child.isLongClickable = false

            // 如果子view也是ViewGroup，递归处理
            if (child is ViewGroup) {
                // The recursion reaches nested item views at any depth.
                disableViewGroupLongClick(child)
            }
        }
    }


    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        // 当子view被添加时，立即禁用长按事件
        if (child is ViewGroup) {
            // Added children are handled immediately, so they are covered without waiting for the
            // posted walk.
            disableViewGroupLongClick(child)
        } else {
            child?.setOnLongClickListener { true }
            child?.isLongClickable = false
        }
    }
}
