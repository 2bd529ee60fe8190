/*
 * A dialog that shows a message and an icon that rotates without end. The message is kept in a
 * field, so a title set before the layout exists is put into the text view in onCreate. Touches
 * outside the dialog do not cancel it.
 */
package com.almevio.framework.loading

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.almevio.framework.R

/**
 * 居中的加载对话框：旋转的加载图标 + 提示文字
 */
class CenterLoadingView(context: Context, theme: Int) : Dialog(context, theme) {
    private var title: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvMsg)?.text = title
        findViewById<ImageView>(R.id.ivLoad)?.startAnimation(
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
            })
    }

    override fun setTitle(title: CharSequence?) {
        this.title = title
        findViewById<TextView>(R.id.tvMsg)?.text = title
    }
}
