/*
 * Builds a BaseDialog through a fluent builder whose self-typed parameter B lets subclass setters
 * keep chaining. Setters only record the content view, size, gravity, animation and cancelable
 * flag. create applies all of them to a new dialog and stores it. show reuses the stored dialog,
 * or creates one first. Only setCancelable also reaches a dialog that already exists, so the other
 * settings, when changed after create, take effect only through another create call.
 */
package com.almevio.framework.base

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

/**
 * 对话框构建器：子类设置内容和窗口属性，create/show 生成 [BaseDialog]
 */
class BaseDialogFragment {

    @Suppress("UNCHECKED_CAST")
    open class Builder<B : Builder<B>>(val activity: FragmentActivity) {
        private var contentView: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var animStyle = BaseDialog.AnimStyle.DEFAULT
        private var gravity = Gravity.CENTER
        private var cancelable = true

        /** 已创建的对话框，create 之前为 null */
        var dialog: BaseDialog? = null
            private set

        fun setContentView(view: View): B {
            contentView = view
            return this as B
        }

        fun setWidth(width: Int): B {
            this.width = width
            return this as B
        }

        fun setHeight(height: Int): B {
            this.height = height
            return this as B
        }

        fun setAnimStyle(animStyle: Int): B {
            this.animStyle = animStyle
            return this as B
        }

        fun setGravity(gravity: Int): B {
            this.gravity = gravity
            return this as B
        }

        open fun setCancelable(cancelable: Boolean): B {
            this.cancelable = cancelable
            dialog?.setCancelable(cancelable)
            return this as B
        }

        fun getString(@StringRes id: Int): String = activity.getString(id)

        fun getText(@StringRes id: Int): CharSequence = activity.getText(id)

        open fun create(): BaseDialog {
            val dialog = BaseDialog(activity)
            contentView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                dialog.setContentView(view)
            }
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            dialog.window?.apply {
                setLayout(width, height)
                setGravity(gravity)
                setWindowAnimations(animStyle)
            }
            this.dialog = dialog
            return dialog
        }

        open fun show(): BaseDialog {
            val dialog = this.dialog ?: create()
            // A finishing or destroyed activity cannot host a new dialog window, so showing is
            // skipped there, yet the dialog is still returned.
            if (!activity.isFinishing && !activity.isDestroyed) {
                dialog.show()
            }
            return dialog
        }

        fun isShowing(): Boolean = dialog?.isShowing == true

        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
