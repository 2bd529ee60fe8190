/*
 * Builds a centered, non-cancelable VIP dialog whose setup is all done in the init block, so a
 * caller only constructs the builder and shows it. Both the sc view and the confirm text view
 * dismiss the dialog when clicked.
 */
package com.almevio.common.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.almevio.common.databinding.DialogVipBinding
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.framework.manager.AppManager

class VipDialog {

    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<Builder>(activity) {

        private val mBinding: DialogVipBinding = DialogVipBinding.inflate(LayoutInflater.from(activity))
        private var mAutoDismiss: Boolean = true
        private var source: String = ""

        init {

            setContentView(mBinding.root)
            setWidth((AppManager.screenWidthPx * 0.8).toInt())
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)
            // Back press and outside taps are turned off, so the click handlers below are what
            // dismiss this dialog.
            setCancelable(false)
            // The title is hidden and the second child of its parent is shown instead; the as? and
            // ?. calls skip this if the parent is not a ViewGroup or has no second child.
            mBinding.dialogTitle.visibility=View.GONE
            ((mBinding.dialogTitle.parent as? ViewGroup)?.getChildAt(1))?.visibility = View.VISIBLE
            mBinding.sc.onClick {
                dismiss()
            }
            mBinding.tvDialogMessageConfirm.onClick {
                dismiss()
            }
        }


        /**
         * Adds nothing to the base create and returns its BaseDialog as is.
         */
        override fun create(): BaseDialog {
            return super.create()
        }
    }
}
