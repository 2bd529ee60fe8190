/*
 * Shows a bottom-sheet dialog with a seek bar for choosing text size, with no background dimming.
 * The bar starts at the progress that FontSizeManager maps from currentFontSize. Each user drag
 * maps the new progress back to a size, saves it through FontSizeManager and passes it to
 * onFontSizeChanged at once, so changes apply and persist while dragging, with no confirm step.
 */
package com.almevio.main.ext

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.SeekBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.main.R
import com.almevio.main.utils.FontSizeManager

fun Activity.showFontSizeDialog(
    currentFontSize: Float = 16f,
    onFontSizeChanged: (Float) -> Unit
) {
    val context: Context = this
    val dialogView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_font_size_adjust, null)

    val dialog = BottomSheetDialog(context)
    dialog.setContentView(dialogView)

    // 彻底去除遮罩
    dialog.window?.setDimAmount(0f)

    val seekBarFontSize = dialogView.findViewById<SeekBar>(R.id.seekbar_font_size)

    // 设置初始进度
    // 将当前字体大小转换为进度值
    val currentProgress = FontSizeManager.getFontSizeProgress(currentFontSize)
    // This is set before the listener is attached, so the initial progress triggers no save and no
    // callback.
    seekBarFontSize.progress = currentProgress

    // SeekBar 监听
    seekBarFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress set from code is ignored; only user drags save a size and report it.
            if (fromUser) {
                // 使用FontSizeManager进行字体大小转换和保存
                val scale = FontSizeManager.getFontSizeByProgress(progress)
                FontSizeManager.saveFontSize(context, scale)
                onFontSizeChanged(scale)
            }
        }
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })

    dialog.show()
}
