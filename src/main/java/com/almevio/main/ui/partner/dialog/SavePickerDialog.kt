/*
 * Shows a bottom save-or-share sheet whose save label depends on a media type. The constructor
 * inflates and wires the layout while mMediaType is still IMAGE, so the label starts as the
 * save_image resource. setMediaType later rewrites the label directly with fixed text. A tap on
 * clCapture runs the share callback and a tap on saveImageOrVideo runs the save callback, each
 * followed by dismiss, while cancel only dismisses. show() clears the Material bottom-sheet
 * background after the dialog appears.
 */
package com.almevio.main.ui.partner.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.DialogSavePickerBinding

/**
 * 保存选择弹窗（底部弹出）
 */
class SavePickerDialog {

    /**
     * Selects which save label tvSave shows.
     */
    enum class MediaType {
        IMAGE, VIDEO
    }

    class Builder(activity: FragmentActivity) : BaseDialogFragment.Builder<Builder>(activity) {
        private val mBinding: DialogSavePickerBinding =
            DialogSavePickerBinding.inflate(LayoutInflater.from(activity))

        private var mOnSaveCall: (() -> Unit)? = null
        private var mOnShareCall: (() -> Unit)? = null
        /**
         * Declared before the init block, so it already holds IMAGE when initView reads it.
         */
        private var mMediaType: MediaType = MediaType.IMAGE

        init {
            initView()
        }

        private fun initView() = mBinding.run {
            setContentView(root)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)

            // Evaluated only once, during construction; mMediaType is IMAGE at that point, so the
            // VIDEO label is reached only through the when in setMediaType.
            tvSave.text = when (mMediaType) {
                MediaType.IMAGE -> getString(R.string.save_image)
                MediaType.VIDEO -> getString(R.string.save_video)
            }

            // Tapping this row runs the share callback, not a save or capture action.
            clCapture.onClick {
                mOnShareCall?.invoke()
                dismiss()
            }

            saveImageOrVideo.onClick {
                mOnSaveCall?.invoke()
                dismiss()
            }

            tvCancel.onClick {
                dismiss()
            }
        }

        /**
         * The same transparent-background step as in MediaPickerDialog; a missing window or
         * container leaves the background unchanged.
         */
        override fun show(): BaseDialog {
            val show = super.show()
            show.setOnShowListener {
                val bottomSheet =
                    show.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.setBackgroundResource(android.R.color.transparent)
            }
            return show
        }

        fun setOnShareCall(onShareCall: () -> Unit): Builder {
            mOnShareCall = onShareCall
            return this
        }

        fun setOnSaveCall(onSaveCall: () -> Unit): Builder {
            mOnSaveCall = onSaveCall
            return this
        }

        /**
         * Example: setMediaType(VIDEO) stores VIDEO and replaces the label at once, without
         * re-running initView.
         */
        fun setMediaType(mediaType: MediaType): Builder {
            mMediaType = mediaType
            mBinding.tvSave.text = when (mediaType) {
                MediaType.IMAGE -> "保存图片"
                MediaType.VIDEO -> "保存视频"
            }
            return this
        }
    }
}
