package com.almevio.start

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue

/** A user's tap: the view is shown, enabled, laid out with a size and shows a label or content, then it is clicked
 *  ([finger]: pressed and released at its centre through its window, as a touch screen does, e.g. a list's row). */
fun View.tap(finger: Boolean = false): Boolean {
    val name = if (id != View.NO_ID) runCatching { resources.getResourceEntryName(id) }.getOrDefault("$id") else javaClass.simpleName
    assertTrue("$name is not shown", isShown)
    assertTrue("$name is not enabled", isEnabled)
    assertTrue("$name has no size", width > 0 && height > 0)
    assertTrue("$name shows no label or content", showsSomething(this))
    return if (finger) touchAtCentre() else performClick()
}

private fun View.touchAtCentre(): Boolean {
    val at = IntArray(2).also { getLocationInWindow(it) }
    val t = SystemClock.uptimeMillis()
    return listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).all {
        rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, it, at[0] + width / 2f, at[1] + height / 2f, 0))
    }
}

private fun showsSomething(v: View): Boolean = v.background != null || when (v) {
    is TextView -> v.text.isNotBlank() || v.compoundDrawables.any { it != null }
    is ImageView -> v.drawable != null
    is ViewGroup -> (0 until v.childCount).any { v.getChildAt(it).isShown && showsSomething(v.getChildAt(it)) }
    else -> true
}

/** The rows that the list shows once its screen has laid it out. */
fun rows(list: RecyclerView): List<View> {
    waitFor("rows of ${list.resources.getResourceEntryName(list.id)}") { list.childCount > 0 }
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The view is on the screen, scrolled to as a user would. */
fun View.onScreen(): View {
    requestRectangleOnScreen(Rect(0, 0, width, height), true)
    waitFor("$this on screen") { Rect().let { getGlobalVisibleRect(it) && it.height() == height } }
    return this
}
