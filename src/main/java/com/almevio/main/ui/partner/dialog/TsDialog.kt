/*
 * Shows a bottom, full-width sheet with one clTs action row and a cancel row, and both rows
 * dismiss it. The click handler reads mOnTsCall only when tapped, so setTsCall can be called after
 * construction. If setTsCall is never called, the tap only dismisses. Unlike the other two sheets,
 * this builder does not override show(), so there is no transparent-background step.
 */
package com.almevio.main.ui.partner.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.main.databinding.DialogTsBinding

/**
 * Ts 弹窗（底部弹出）
 */
class TsDialog {
    class Builder(activity: FragmentActivity) : BaseDialogFragment.Builder<Builder>(activity) {
        private val mBinding: DialogTsBinding =
            DialogTsBinding.inflate(LayoutInflater.from(activity))

        private var mOnTsCall: (() -> Unit)? = null

        init {
            initView()
        }

        private fun initView() = mBinding.run {
            setContentView(root)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)

            // The callback runs first, then dismiss.
            clTs.onClick {
                mOnTsCall?.invoke()
                dismiss()
            }

            tvCancel.onClick {
                dismiss()
            }
        }

        fun setTsCall(onTsCall: () -> Unit): Builder {
            mOnTsCall = onTsCall
            return this
        }
    }
}
