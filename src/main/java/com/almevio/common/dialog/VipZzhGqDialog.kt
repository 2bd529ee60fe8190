/*
 * Builds a centered, non-cancelable dialog 80% of the screen wide, with a title parsed from an
 * HTML string resource. The notify button runs the callback the caller registered with
 * setOnNotifyClickListener and then closes the dialog; the confirm button only closes it.
 */
package com.almevio.common.dialog

import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.almevio.common.R
import com.almevio.common.databinding.DialogVipGqBinding
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.framework.manager.AppManager

/**
 * 账号权限过期专用弹窗
 */
class VipZzhGqDialog {
    class Builder(
        activity: FragmentActivity
    ) : BaseDialogFragment.Builder<Builder>(activity) {

        /**
         * This field is read at tap time, not when the click handler is wired in init, so a
         * listener set at any point before the tap is used. If none is set, the tap only
         * dismisses.
         */
        private var onNotifyClick: (() -> Unit)? = null
        private val mBinding = DialogVipGqBinding.inflate(LayoutInflater.from(activity))
        private var mAutoDismiss = true
        private var source = ""

        init {
            setContentView(mBinding.root)
            setWidth((AppManager.getScreenWidthPx() * 0.8).toInt())
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)
            setCancelable(false)

            // 设置VIP提示标题，支持HTML标签解析
            val vipTipsText = getString(R.string.vip_expired_title)
            // FROM_HTML_MODE_LEGACY parses the tags in the resource into styled text instead of
            // showing them literally.
            mBinding.vipTips.text = Html.fromHtml(
                vipTipsText,
                Html.FROM_HTML_MODE_LEGACY
            )

            // 点击通知按钮：执行回调后关闭弹框
            mBinding.tvDialogNotify.onClick {
                onNotifyClick?.invoke()
                dismiss()
            }
            // 点击确认按钮：关闭弹框
            mBinding.tvDialogConfirm.onClick {
                dismiss()
            }
        }

        fun setOnNotifyClickListener(listener: () -> Unit): Builder {
            // It returns the same Builder, so this call can be chained with the other builder
            // setters before create().
            this.onNotifyClick = listener
            return this
        }

        override fun create(): BaseDialog {
            return super.create()
        }
    }
}
