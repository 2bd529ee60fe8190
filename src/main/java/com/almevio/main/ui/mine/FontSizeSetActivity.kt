/*
 * Lets the user pick an app font size offset with a seek bar and shows the result on a set of
 * sample text views. FontSizeManager does the work: it converts between a stored offset and bar
 * progress in both directions, stores the offset, and turns an offset into a preview size. This
 * page only wires those calls to the bar. The stored offset is read once when the view is built,
 * and every user drag writes it back at once, with no separate confirm step.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.SeekBar
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityFontSetBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.main.utils.FontSizeManager

/**
 * 字体大小设置页面
 *
 * 负责管理App的字体偏移量设置
 */
class FontSizeSetActivity : BaseMvvmActivity<ActivityFontSetBinding, MineViewModel>(),
    StatusBarSettingHelper.StatusBarLightModeInterface {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FontSizeSetActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏设置为深字体
        StatusBarSettingHelper.statusBarLightMode(this)
        initClickListeners()
        initFontSizeSeekBar()
    }

    /**
     * 初始化字体大小滑动条
     */
    private fun initFontSizeSeekBar() {
        // 获取当前字体偏移量并设置滑动条位置
        val currentOffset = FontSizeManager.getFontOffset(this)
        // Progress is set before the listener is attached, so placing the bar at its starting
        // position never triggers a save.
        val progress = FontSizeManager.getFontOffsetProgress(currentOffset)
        mBinding.seekbarFontSize.progress = progress

        // 更新预览文字大小
        updatePreviewFontSize(currentOffset)

        // 添加滑动监听器
        mBinding.seekbarFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser filters out progress changes made from code, so only real drags store a
                // new offset.
                if (fromUser) {
                    // 将滑动条进度转换为字体偏移量
                    val newOffset = FontSizeManager.getFontOffsetByProgress(progress)

                    // 保存字体偏移量
                    FontSizeManager.saveFontOffset(this@FontSizeSetActivity, newOffset)

                    // 更新预览文字大小
                    updatePreviewFontSize(newOffset)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * 更新预览文字大小
     */
    private fun updatePreviewFontSize(offset: Float) {
        // The size is applied in sp units, so the device's own font scale still applies on top of
        // the preview size.
        val fontSize = FontSizeManager.getPreviewFontSize(offset)

        // 更新所有预览文字TextView的大小
        mBinding.tvLeftOriginal.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        mBinding.tvLeftTranslated.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        mBinding.tvLeftTranslated1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        mBinding.tvRightOriginal.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        mBinding.tvRightTranslated.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    }

    private fun initClickListeners() {
    }

    /**
     * 需要修改状态栏字体颜色
     */
    override fun needSetStatusBarLightMode(): Boolean = true
}
