/*
 * Builds a centered two-button message dialog with a title, a cancel label and a confirm label, on
 * top of BaseDialogFragment.Builder. The builder inflates its own view binding and installs it as
 * the content view when it is constructed. Every setter writes straight into that binding and
 * returns the builder, so calls can be chained before the dialog is created. The click setters
 * pass the dialog to the caller's callback, which decides what to do with it.
 */
package com.almevio.common.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.almevio.common.databinding.DialogLoginTipsBinding
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.framework.manager.AppManager

class LoginTipsDialog {

    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<Builder>(activity) {
        private val mBinding: DialogLoginTipsBinding =
            DialogLoginTipsBinding.inflate(LayoutInflater.from(activity))

        /**
         * Width is 80% of AppManager's screen width, truncated to an Int, so a 1080 px screen
         * gives 864 px.
         */
        init {
            setContentView(mBinding.root)
            setWidth((AppManager.screenWidthPx * 0.8).toInt())
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)
        }

        /**
         * Resource overloads resolve the string through the base builder's getText and delegate to
         * the CharSequence overload, so both paths set the same view.
         */
        fun setTitle(@StringRes resId: Int): Builder {
            return setTitle(getText(resId))
        }

        fun setTitle(text: CharSequence?): Builder {
            mBinding.tvDialogMessageTitle.text = text
            return this
        }

        fun setCancel(@StringRes resId: Int): Builder {
            return setCancel(getText(resId))
        }

        fun setCancel(text: CharSequence?): Builder {
            mBinding.tvDialogMessageCancel.text = text
            return this
        }

        fun setConfirm(@StringRes resId: Int): Builder {
            return setConfirm(getText(resId))
        }

        fun setConfirm(text: CharSequence?): Builder {
            mBinding.tvDialogMessageConfirm.text = text
            return this
        }


        /**
         * The dialog property is read when the click happens, not when the listener is set, so the
         * callback receives it as nullable.
         */
        fun setonConfirmListener(onConfirm: (Dialog?) -> Unit): Builder {
            mBinding.tvDialogMessageConfirm.onClick {
                onConfirm.invoke(dialog)
            }
            return this
        }

        fun setonCancelListener(onCancel: (Dialog?) -> Unit): Builder {
            mBinding.tvDialogMessageCancel.onClick {
                onCancel.invoke(dialog)
            }
            return this
        }

    }
}
