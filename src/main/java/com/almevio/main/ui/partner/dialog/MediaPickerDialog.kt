/*
 * Builds a bottom-anchored, full-width picker sheet with three action rows and a cancel row, and
 * every row closes the sheet when tapped. The constructor inflates the layout and wires the click
 * handlers at once. The handlers read the callback fields only when a row is tapped, so setter
 * calls made any time before a tap still take effect. A row whose callback was never set just
 * dismisses. show() also clears the background of the Material bottom-sheet container once the
 * dialog appears.
 */
package com.almevio.main.ui.partner.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.main.databinding.DialogMediaPickerBinding

/**
 * 媒体选择弹窗（底部弹出）
 */
class MediaPickerDialog {
    class Builder(activity: FragmentActivity) : BaseDialogFragment.Builder<Builder>(activity) {
        /**
         * Inflated with no parent during construction; initView reads it, so this declaration must
         * stay above the init block.
         */
        private val mBinding: DialogMediaPickerBinding =
            DialogMediaPickerBinding.inflate(LayoutInflater.from(activity))

        /**
         * Null until the matching setter runs; a null callback is skipped by ?.invoke.
         */
        private var mOnCaptureCall: (() -> Unit)? = null
        private var mOnSelectImageCall: (() -> Unit)? = null
        private var mOnSelectVideoCall: (() -> Unit)? = null

        init {
            initView()
        }

        private fun initView() = mBinding.run {
            setContentView(root)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)

            // The callback runs before dismiss, so the caller's action starts while the sheet is
            // still attached.
            clCapture.onClick {
                mOnCaptureCall?.invoke()
                dismiss()
            }

            clSelectImage.onClick {
                mOnSelectImageCall?.invoke()
                dismiss()
            }

            clSelectVideo.onClick {
                mOnSelectVideoCall?.invoke()
                dismiss()
            }

            tvCancel.onClick {
                dismiss()
            }
        }

        /**
         * The listener looks up design_bottom_sheet in the window; if the window or that view is
         * absent, the lookup yields null and the background is left as it was.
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

        fun setCaptureCall(onCaptureCall: () -> Unit): Builder {
            mOnCaptureCall = onCaptureCall
            return this
        }

        fun setSelectImageCall(onSelectImageCall: () -> Unit): Builder {
            mOnSelectImageCall = onSelectImageCall
            return this
        }

        fun setSelectVideoCall(onSelectVideoCall: () -> Unit): Builder {
            mOnSelectVideoCall = onSelectVideoCall
            return this
        }

        /**
         * GONE rather than INVISIBLE, so the row takes no space and the WRAP_CONTENT sheet
         * shrinks.
         */
        fun hideSelectVideo(): Builder {
            mBinding.clSelectVideo.visibility = View.GONE
            return this
        }
    }
}
