/*
 * Drives the password-reset code check: the page is opened for a phone or email account, sends a
 * verification code to it and submits the code the user types. The type and account come from the
 * launch intent in initView and set which title and request fields are used. Replies arrive
 * through three LiveData observers: a successful send sets isCodeSent and starts a 60-second
 * countdown on the resend button, and a successful check opens SetNewPasswordActivity. The submit
 * button only works while the trimmed code is 4 to 6 characters long.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPasswordVerificationBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

/**
 * 密码验证页面
 * 功能：验证码验证，跳转到重置密码页面
 */
class PasswordVerificationActivity : BaseMvvmActivity<ActivityPasswordVerificationBinding, MineViewModel>() {

    /**
     * Intent keys and type values shared by the two launchers and read back in initView.
     */
    companion object {
        const val EXTRA_VERIFICATION_TYPE = "verification_type"
        const val EXTRA_ACCOUNT_INFO = "account_info"

        // 验证类型
        const val TYPE_PHONE = 1
        const val TYPE_EMAIL = 2

        /**
         * The phone value is expected as "areaCode-number", for example "1-5551234", because the
         * send and verify steps split it on the dash.
         */
        fun startForPhone(context: Context, phoneNumber: String) {
            val intent = Intent(context, PasswordVerificationActivity::class.java).apply {
                putExtra(EXTRA_VERIFICATION_TYPE, TYPE_PHONE)
                putExtra(EXTRA_ACCOUNT_INFO, phoneNumber)
            }
            context.startActivity(intent)
        }

        fun startForEmail(context: Context, email: String) {
            val intent = Intent(context, PasswordVerificationActivity::class.java).apply {
                putExtra(EXTRA_VERIFICATION_TYPE, TYPE_EMAIL)
                putExtra(EXTRA_ACCOUNT_INFO, email)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Kept so a new countdown can cancel the old one and so onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * True from a successful send until the countdown ends; it decides whether the resend button
     * is enabled.
     */
    private var isCodeSent = false
    /**
     * Any value other than TYPE_EMAIL is handled as a phone when the title is set and when a code
     * is sent.
     */
    private var verificationType = TYPE_PHONE
    private var accountInfo = ""

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)

        // 获取传入的参数
        verificationType = intent.getIntExtra(EXTRA_VERIFICATION_TYPE, TYPE_PHONE)
        // A missing extra becomes an empty string, so later string work never sees null.
        accountInfo = intent.getStringExtra(EXTRA_ACCOUNT_INFO) ?: ""

        // The listener must be added before updateSubmitButtonState, and that call sets the submit
        // button's first state from the empty input.
        setupUIByType()
        initListener()
        updateSubmitButtonState()
    }

    override fun initData() {
        // 手机验证码结果
        mViewModel.resetPhoneCode.observe(this) { result ->
            if (result != null) {
                isCodeSent = true
                startCountDown()
            } else {
                isCodeSent = false
                updateSendCodeButtonState()
            }
        }

        // 邮箱验证码结果
        mViewModel.resetEmlCode.observe(this) { result ->
            if (result != null) {
                isCodeSent = true
                startCountDown()
            } else {
                isCodeSent = false
                updateSendCodeButtonState()
            }
        }

        // 验证码验证结果
        mViewModel.changePasswordVerify.observe(this) { result ->
            if (result != null) {
                // 验证成功，跳转到设置新密码页面
                SetNewPasswordActivity.start(this)
            }
        }
    }

    /**
     * 根据验证类型设置UI
     */
    private fun setupUIByType() {
        // The two branches differ only in the title, and both format the same "code sent" text
        // around accountInfo.
        when (verificationType) {
            TYPE_EMAIL -> {
                mBinding.titleBar.setMiddleText(getString(R.string.password_verify_email_title))
                val sentText = getString(R.string.password_verify_code_sent, accountInfo)
                setAccountInfoText(sentText)
            }
            else -> {
                mBinding.titleBar.setMiddleText(getString(R.string.password_verify_phone_title))
                val sentText = getString(R.string.password_verify_code_sent, accountInfo)
                setAccountInfoText(sentText)
            }
        }
    }

    /**
     * 设置账号信息文本，让验证信息部分显示为蓝色
     */
    private fun setAccountInfoText(fullText: String) {
        // Colors the first exact, case-sensitive match of accountInfo inside the formatted text.
        val spannableString = SpannableString(fullText)

        // 找到手机号码或邮箱在文本中的位置
        val accountStartIndex = fullText.indexOf(accountInfo, 0, false)
        // If accountInfo is empty, indexOf returns 0 and the span runs from 0 to 0, so nothing is
        // colored.
        val accountEndIndex = accountStartIndex + accountInfo.length

        if (accountStartIndex != -1) {
            // 设置账号信息部分为蓝色
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, com.almevio.common.R.color.color_5179FF)),
                accountStartIndex,
                accountEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        mBinding.tvAccountInfo.text = spannableString
    }

    private fun initListener() {
        // 验证码输入监听
        mBinding.etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })

        // 重新发送按钮
        mBinding.tvSendCode.onClick {
            sendVerificationCode()
        }

        // 提交按钮
        mBinding.btnSubmit.onClick {
            // 检查按钮是否可用，如果不可用则不执行点击
            if (!mBinding.btnSubmit.isEnabled) {
                // This repeats the enabled check because the click helper may still run while the
                // button looks disabled.
                return@onClick
            }

            val verifyCode = mBinding.etVerifyCode.text.toString().trim()
            // This repeats the 4–6 length rule on the trimmed text, because the text could have
            // changed since the button state was last set.
            if (verifyCode.length < 4 || verifyCode.length > 6) {
                TipsToast.showTips(getString(R.string.password_verify_input_code))
                return@onClick
            }
            verifyPasswordCode(verifyCode)
        }
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButtonState() {
        val verifyCode = mBinding.etVerifyCode.text.toString().trim()
        // For example, "12345" enables the button, while "123" or "1234567" disables it and
        // switches the drawable.
        val isValid =  verifyCode.length >= 4 && verifyCode.length <= 6
        // 同时设置enabled和clickable，确保按钮真正可用
        mBinding.btnSubmit.isEnabled = isValid
        mBinding.btnSubmit.isClickable = isValid
        mBinding.btnSubmit.isFocusable = isValid
        // 根据状态设置背景
        if (isValid) {
            mBinding.btnSubmit.setBackgroundResource(com.almevio.login.R.drawable.bg_login_btn_blue)
        } else {
            mBinding.btnSubmit.setBackgroundResource(com.almevio.login.R.drawable.login_phone_selector)
        }
    }

    /**
     * 更新重新发送按钮状态
     */
    private fun updateSendCodeButtonState() {
        // While a code is waiting (isCodeSent true), the resend button is disabled and greyed.
        val shouldEnable = !isCodeSent
        // 同时设置enabled和clickable，确保按钮真正可用
        mBinding.tvSendCode.isEnabled = shouldEnable
        mBinding.tvSendCode.isClickable = shouldEnable
        mBinding.tvSendCode.isFocusable = shouldEnable
        // 根据状态设置颜色
        if (shouldEnable) {
            mBinding.tvSendCode.setTextColor(ContextCompat.getColor(this, com.almevio.common.R.color.color_5179FF))
        } else {
            mBinding.tvSendCode.setTextColor(ContextCompat.getColor(this, com.almevio.common.R.color.color_84868B))
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode() {
        when (verificationType) {
            // The literal 2 is passed through to the view model as it stands; the email request
            // also carries the API language code.
            TYPE_EMAIL -> {
                val languageCode = LanguageUtils.getApiLanguageCode(this)
                mViewModel.getEmlCode(accountInfo, 2, languageCode)
            }
            else -> {
                // 解析手机号，区号和手机号码的格式都是 "区号-手机号"
                if (accountInfo.contains("-")) {
                    // A value such as "1-5551234" gives area code "1" and number "5551234". Any
                    // other number of parts, for example two dashes, sends no request.
                    val parts = accountInfo.split("-")
                    if (parts.size == 2) {
                        val countryCode = parts[0]
                        val phoneNum = parts[1]
                        mViewModel.getPhoneCode(phoneNum, 2, countryCode)
                    }
                } else {
                    // 如果没有区号信息，使用默认区号
                    mViewModel.getPhoneCode(accountInfo, 2, "86")
                }
            }
        }
    }

    /**
     * 验证验证码
     */
    private fun verifyPasswordCode(verifyCode: String) {
        // "type" holds 1 for a phone or 2 for an email. Only the phone branch adds "areaCode",
        // which falls back to "86" when there is no dash.
        val validatePasswordPostData = HashMap<String, Any>().apply {
            put("verification", verifyCode)
            put("type", verificationType)
        }

        when (verificationType) {
            TYPE_PHONE -> {
                // 解析手机号，区号和手机号码的格式都是 "区号-手机号"
                if (accountInfo.contains("-")) {
                    val parts = accountInfo.split("-")
                    if (parts.size == 2) {
                        val countryCode = parts[0]
                        val phoneNum = parts[1]
                        validatePasswordPostData["account"] = phoneNum
                        validatePasswordPostData["areaCode"] = countryCode
                    }
                } else {
                    // 如果没有区号信息，使用默认区号
                    validatePasswordPostData["account"] = accountInfo
                    validatePasswordPostData["areaCode"] = "86"
                }
            }
            else -> {
                validatePasswordPostData["account"] = accountInfo
            }
        }

        mViewModel.changePasswordVerify(validatePasswordPostData)
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        countDownTimer?.cancel()
        // The timer runs 60 seconds and ticks every second. Integer division shows whole seconds,
        // so 42500 ms left displays 42.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                mBinding.tvSendCode.text = getString(R.string.password_verify_resend_countdown, seconds)
                // Each tick disables the button again so it can't be tapped during the countdown.
                mBinding.tvSendCode.isEnabled = false
                mBinding.tvSendCode.isClickable = false
                mBinding.tvSendCode.setTextColor(ContextCompat.getColor(this@PasswordVerificationActivity, com.almevio.common.R.color.color_84868B))
            }

            // Restores the resend label, clears isCodeSent and re-enables the button.
            override fun onFinish() {
                mBinding.tvSendCode.text = getString(R.string.password_verify_resend)
                isCodeSent = false
                updateSendCodeButtonState()
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the timer would keep calling onTick on this activity's views after it is
        // destroyed.
        countDownTimer?.cancel()
    }
}
