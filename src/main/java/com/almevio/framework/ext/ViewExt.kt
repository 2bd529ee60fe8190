/*
 * View helpers: a click listener that drops repeated taps, shortcuts for visibility, and a flow of
 * EditText text changes.
 */
package com.almevio.framework.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.almevio.framework.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * 防抖点击：上一次生效点击后 [interval] 毫秒内的点击被忽略
 */
fun View.onClick(interval: Long = 500L, block: (View) -> Unit) {
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        // The time of the last accepted click is stored as a tag on each view. With 500 ms, a tap
        // 300 ms after an accepted one is ignored and does not move that time.
        val last = getTag(R.id.click_time_stamp) as? Long ?: 0L
        if (now - last >= interval) {
            setTag(R.id.click_time_stamp, now)
            block(view)
        }
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 输入框内容变化转为 Flow
 */
fun EditText.textChangeFlow(): Flow<Editable> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            s?.let { trySend(it) }
        }
    }
    addTextChangedListener(watcher)
    // The watcher is removed when collection stops; trySend drops a value only when the channel
    // buffer is full or closed.
    awaitClose { removeTextChangedListener(watcher) }
}
