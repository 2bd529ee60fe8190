/*
 * A bottom-anchored dialog for entering an email verification code. When its view is created it
 * shows the current user's email and wires three buttons to callbacks that the caller supplies
 * through chainable setters. The get-code button also starts a 60-second countdown that disables
 * it until it finishes. The binding and the timer are shared by the click handlers and the
 * countdown, and both are released in onDestroyView.
 */
package com.almevio.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.DialogEmailVerifyBottomBinding

/**
 * 邮箱验证底部弹窗样式 Dialog
 *
 * 用于显示邮箱验证码输入界面，从底部弹出
 *
 * 使用示例：
 * ```
 * EmailVerifyBottomDialog.newInstance()
 *     .setOnConfirmClickListener { email, code ->
 *         // 确认按钮点击事件
 *     }
 *     .setOnLaterClickListener {
 *         // 稍后再说点击事件
 *     }
 *     .setOnGetCodeClickListener { email ->
 *         // 获取验证码点击事件
 *     }
 *     .show(supportFragmentManager, "EmailVerifyBottomDialog")
 * ```
 */
class EmailVerifyBottomDialog : DialogFragment() {
    private var _binding: DialogEmailVerifyBottomBinding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!

    private var onConfirmClick: ((email: String, code: String) -> Unit)? = null
    private var onLaterClick: (() -> Unit)? = null
    private var onGetCodeClick: ((email: String) -> Unit)? = null

    /**
     * Holds at most one running countdown so it can be cancelled before a restart or when the view
     * is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        fun newInstance(): EmailVerifyBottomDialog {
            return EmailVerifyBottomDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // A transparent window background lets the layout's own background shape show.
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The window attributes are written again with full width and wrap-content height,
            // matching setLayout.
            attributes = attributes?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogEmailVerifyBottomBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取用户邮箱
        val userInfo = UserServiceProvider.getUserInfo()
        // With no user info or no email this becomes an empty string, and that value is still
        // shown and passed to the callbacks.
        val email = userInfo?.email ?: ""
        binding.tvEmail.text = email

        // 获取验证码按钮
        binding.tvGetCode.onClick {
            onGetCodeClick?.invoke(email)
            // The countdown starts after the callback even when no get-code listener is set.
            startCountDown()
        }

        // 确认按钮
        binding.tvConfirm.onClick {
            val code = binding.etVerificationCode.text.toString().trim()
            // A code that is blank after trimming is ignored. Confirm never dismisses the dialog,
            // so closing it is left to the listener.
            if (code.isNotEmpty()) {
                onConfirmClick?.invoke(email, code)
            }
        }

        // 稍后再说按钮
        binding.tvLater.onClick {
            onLaterClick?.invoke()
            dismiss()
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        countDownTimer?.cancel()
        // Runs for 60000 ms and ticks every 1000 ms. Integer division truncates the label, so
        // 59400 ms remaining shows "59s".
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvGetCode.text = "${millisUntilFinished / 1000}s"
                binding.tvGetCode.isEnabled = false
                binding.tvGetCode.isClickable = false
            }

            override fun onFinish() {
                binding.tvGetCode.text = getString(R.string.resend_code)
                binding.tvGetCode.isEnabled = true
                binding.tvGetCode.isClickable = true
            }
        }.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is cancelled before the binding is cleared, so no later tick writes to a
        // destroyed view.
        countDownTimer?.cancel()
        _binding = null
    }

    /**
     * 设置确认按钮点击监听
     * @param listener 回调函数，参数为邮箱和验证码
     */
    fun setOnConfirmClickListener(listener: (email: String, code: String) -> Unit): EmailVerifyBottomDialog {
        // Returns this for chaining. The field is read at click time, so a listener set after show
        // still applies to the next click.
        this.onConfirmClick = listener
        return this
    }

    /**
     * 设置稍后再说按钮点击监听
     * @param listener 回调函数
     */
    fun setOnLaterClickListener(listener: () -> Unit): EmailVerifyBottomDialog {
        this.onLaterClick = listener
        return this
    }

    /**
     * 设置获取验证码按钮点击监听
     * @param listener 回调函数，参数为邮箱
     */
    fun setOnGetCodeClickListener(listener: (email: String) -> Unit): EmailVerifyBottomDialog {
        this.onGetCodeClick = listener
        return this
    }
}
