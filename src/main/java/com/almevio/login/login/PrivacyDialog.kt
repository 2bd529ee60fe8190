/*
 * show() builds a new binding and Dialog on every call, so two calls display two dialogs. Each
 * button dismisses the dialog before running its callback, so a callback that closes the activity
 * runs with the dialog already gone.
 */
package com.almevio.login.login

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import com.almevio.login.databinding.DialogPrivacyBinding
import com.almevio.login.util.AgreementUtil

/**
 * 首次启动的隐私协议弹窗：同意继续，拒绝关闭页面；不可取消
 */
class PrivacyDialog(
    private val activity: Activity,
    private val onAgree: () -> Unit,
    private val onDisagree: () -> Unit
) {
    fun show() {
        val binding = DialogPrivacyBinding.inflate(LayoutInflater.from(activity))
        val dialog = Dialog(activity)
        dialog.setContentView(binding.root)
        // With back and outside touches disabled, the dialog closes only through a button, so
        // exactly one of onAgree or onDisagree runs.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The dialog window spans the screen width and only grows as tall as its content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The clickable agreement text is applied to the dialog's protocol TextView with the
        // activity as context.
        AgreementUtil.setAgreementSpan(binding.tvPrivacyProtocol, activity)
        binding.btnPrivacyAgree.setOnClickListener {
            dialog.dismiss()
            onAgree()
        }
        binding.btnPrivacyDisagree.setOnClickListener {
            dialog.dismiss()
            onDisagree()
        }
        dialog.show()
    }
}
