/*
 * Builds a general message dialog from a DialogMessageBinding with a title, a message and cancel
 * and confirm buttons. The Builder inflates the layout once and sizes the dialog in init. Each
 * setter writes straight into the bound views and returns the builder for chaining.
 */
package com.almevio.common.dialog

import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import com.almevio.common.databinding.DialogMessageBinding
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.framework.manager.AppManager

/**
 * 通用提示弹窗：标题、内容、取消/确认按钮
 */
class MessageDialog {

    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<Builder>(activity) {

        private val mBinding: DialogMessageBinding =
            DialogMessageBinding.inflate(LayoutInflater.from(activity))

        init {
            setContentView(mBinding.root)
            // Width is 80% of the screen width in pixels, truncated; a 1080 px screen gives 864.
            setWidth((AppManager.screenWidthPx * 0.8).toInt())
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)
        }

        /**
         * 来源页面；登录页的内容带协议链接，需要可点击
         */
        fun setFormSource(source: String): Builder {
            // Any other source leaves the message text without a movement method, so links in it
            // cannot be clicked.
            if (source == "login") {
                mBinding.tvDialogMessageMessage.movementMethod = LinkMovementMethod.getInstance()
            }
            return this
        }

        fun setTitle(text: CharSequence?): Builder {
            mBinding.tvDialogMessageTitle.text = text
            // A null or empty title hides the title view entirely instead of leaving an empty gap.
            mBinding.tvDialogMessageTitle.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this
        }

        fun setMessage(text: CharSequence?): Builder {
            mBinding.tvDialogMessageMessage.text = text
            return this
        }

        fun setCancel(text: CharSequence?): Builder {
            mBinding.tvDialogMessageCancel.text = text
            val visible = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            mBinding.tvDialogMessageCancel.visibility = visible
            // The divider line shares the cancel button's visibility, so an empty cancel text
            // leaves only the confirm button, with no stray divider.
            mBinding.vDialogMessageLine.visibility = visible
            return this
        }

        fun setConfirm(text: CharSequence?): Builder {
            mBinding.tvDialogMessageConfirm.text = text
            return this
        }

        fun setConfirmTxtColor(@ColorInt color: Int): Builder {
            mBinding.tvDialogMessageConfirm.setTextColor(color)
            return this
        }

        /**
         * 点击不会自动关闭弹窗，由回调决定
         */
        fun setonConfirmListener(onConfirm: (Dialog) -> Unit): Builder {
            mBinding.tvDialogMessageConfirm.onClick {
                // If the dialog has not been created yet, the click does nothing.
                dialog?.let(onConfirm)
            }
            return this
        }

        fun setonCancelListener(onCancel: (Dialog) -> Unit): Builder {
            mBinding.tvDialogMessageCancel.onClick {
                dialog?.let(onCancel)
            }
            return this
        }
    }
}
