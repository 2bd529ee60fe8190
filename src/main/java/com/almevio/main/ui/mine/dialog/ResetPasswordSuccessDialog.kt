/*
 * Shows a centered dialog with a newly reset password and close, confirm and copy controls.
 * onCreate inflates the layout, sizes the window to its content on a transparent background, and
 * then wires the clicks. The copy icon and the whole password row both pass the constructor's
 * password to copyToClipboard. That method writes it as a plain-text clip and shows a toast.
 */
package com.almevio.main.ui.mine.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.getStringFromResource
import com.almevio.main.R
import com.almevio.main.databinding.DialogResetPasswordSuccessBinding

class ResetPasswordSuccessDialog(context: Context, private val newPassword: String) :
    Dialog(context, R.style.CustomDialog) {

    /**
     * Assigned only in onCreate, so any access before the dialog is created throws.
     */
    private lateinit var binding: DialogResetPasswordSuccessBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogResetPasswordSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 设置对话框窗口属性
        window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
            // Clears the default window background so only the inflated layout is drawn.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        
        // 设置新密码显示
        binding.tvPassword.text = newPassword
        
        // 关闭按钮点击事件
        binding.ivClose.onClick {
            dismiss()
        }
        
        // 复制密码图标点击事件
        binding.ivCopy.onClick {
            copyToClipboard(newPassword)
        }
        
        // 确认按钮点击事件
        binding.btnConfirm.onClick {
            dismiss()
        }
        
        // 整个密码区域点击事件
        binding.rlPassword.onClick {
            copyToClipboard(newPassword)
        }
    }
    
    /**
     * 复制文本到剪贴板
     */
    private fun copyToClipboard(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "password" is only the clip's label; the clip's text is the raw password passed in.
        val clip = ClipData.newPlainText("password", text)
        clipboard.setPrimaryClip(clip)
        TipsToast.showTips(R.string.copy_success.getStringFromResource())
    }
}
