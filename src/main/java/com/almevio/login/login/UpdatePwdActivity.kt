/*
 * Drives a password-reset screen that works either by phone (loginType 1) or by email (any other
 * value), chosen from the launching intent. initData shows the matching input group, fills in the
 * account and area code from extras, and wires five text fields to a debounced check that marks
 * the submit button selected once every field looks filled. The code button checks the account,
 * asks the view model for a verification code and starts a 60-second countdown that is cancelled
 * on destroy. The submit button checks the fields again, builds a parameter map and observes the
 * reset result.
 */
package com.almevio.login.login

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.almevio.common.model.CountryCode
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.ext.textChangeFlow
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.login.R
import com.almevio.login.databinding.ActivityUpdatePhoneBinding
import com.almevio.login.login.viewmodel.LoginViewModel
import com.almevio.login.util.CountryCodeCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class UpdatePwdActivity : BaseMvvmActivity<ActivityUpdatePhoneBinding, LoginViewModel>() {
    private var userPhone=""
    private var etEml=""
    private var loginYzm=""
    private var password=""
    private var passwordAgain=""
    private var pageSource=""
    private var loginType=1
    /**
     * Starts from the cache and is replaced only by a non-empty "areaCode" extra; it is sent with
     * phone code requests and phone resets.
     */
    private var selectedCountryCode = CountryCodeCache.cachedCountryCode
    private var countryCodeList: List<CountryCode> = emptyList()

    override fun initView(savedInstanceState: Bundle?) {
        // These flags let content draw under the status bar with dark icons, which works together
        // with the transparent status bar color set below.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // 设置状态栏为透明
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun initData() {
        // Any value other than 1 is treated as email mode everywhere in this class.
        loginType=intent.getIntExtra("loginType",1)
        val account = intent.getStringExtra("update_page_account")
        val changeCode = intent.getStringExtra("areaCode")
        if (!changeCode.isNullOrEmpty()) {
            selectedCountryCode = changeCode
        }

        if (loginType==1){
            mBinding.clRegisterPhone.visibility= View.VISIBLE
            mBinding.clRegisterEml.visibility= View.GONE
            // 设置手机号的 Hint 或固定代码
            mBinding.etPhone.hint=getString(R.string.login_input_phone)
            mBinding.tvPhoneOpen.text = "+$selectedCountryCode" // 比如 +86
            mBinding.tvPhoneOpen.visibility = View.VISIBLE
        }else{
            mBinding.clRegisterPhone.visibility= View.GONE
            mBinding.clRegisterEml.visibility= View.VISIBLE
            mBinding.etEml.hint=getString(R.string.login_input_email) // 设置邮箱hint
        }

        // The account goes into whichever field matches the mode, so the hidden field stays empty.
        if (!account.isNullOrEmpty()) {
            if (loginType == 1) {
                mBinding.etPhone.setText(account)
            } else {
                mBinding.etEml.setText(account)
            }
        }

        // All five fields are watched, including the hidden one, so any edit re-runs
        // updateLoginState.
        setEditTextChange(mBinding.etPhone)
        setEditTextChange(mBinding.etEml)
        setEditTextChange(mBinding.loginYzm)
        setEditTextChange(mBinding.loginPwd)
        setEditTextChange(mBinding.loginPwdAgain)

        // The click reads every field fresh instead of relying on the button's selected state,
        // because isSelected is only visual and does not stop clicks.
        mBinding.tvRegister.onClick {
            userPhone=mBinding.etPhone.text.toString()
            etEml=mBinding.etEml.text.toString()
            loginYzm=mBinding.loginYzm.text.toString()
            password=mBinding.loginPwd.text.toString()
            passwordAgain=mBinding.loginPwdAgain.text.toString()

            // Checks stop at the first failure, in this order: account, code, password,
            // confirmation, then equality; both empty-password cases show the same message.
            if (loginType==1){
                if (userPhone.isEmpty()){
                    TipsToast.showTips(R.string.login_please_enter_phone)
                    return@onClick
                }
            }else{
                if (etEml.isEmpty()){
                    TipsToast.showTips(R.string.login_please_enter_email)
                    return@onClick
                }
            }
            if (loginYzm.isEmpty()){
                TipsToast.showTips(R.string.login_please_enter_verification)
                return@onClick
            }
            if (password.isEmpty()){
                TipsToast.showTips(R.string.error_input_password)
                return@onClick
            }
            if (passwordAgain.isEmpty()){
                TipsToast.showTips(R.string.error_input_password)
                return@onClick
            }
            if (password!=passwordAgain){
                TipsToast.showTips(R.string.error_double_password)
                return@onClick
            }
            // type is 1 for phone and 2 for email, and areaCode is added only for phone. For
            // example, phone "5551234567" with code "86" sends account, type 1 and areaCode "86",
            // plus password and verification.
            val paramsMap = HashMap<String, Any>()
            paramsMap["password"] = password
            paramsMap["verification"] = loginYzm
            if (loginType==1){
                paramsMap["account"] = userPhone
                paramsMap["type"] = 1
                paramsMap["areaCode"] = selectedCountryCode
            }else{
                paramsMap["account"] = etEml
                paramsMap["type"] = 2
            }
            showLoading(com.almevio.common.R.string.default_loading)
            // Each tap creates a new LiveData and observes it with this activity as owner.
            val liveData = mViewModel.resetLogin(paramsMap)
            // A failure posts null: the page stays with the error shown; a reset clears user info
            // and closes the page.
            liveData.observe(this) {
                dismissLoading()
                if (it == null) return@observe
                //相当于重新登录
                UserServiceProvider.clearUserInfo()
                finish()
            }

        }

        //获取验证码按钮点击
        val tvCode = mBinding.tvCode
        // The countdown runs 60000 ms with 1000 ms ticks. secondsLeft uses integer division, so
        // 59999 ms shows "59s".
        val countDownTimer =object : CountDownTimer(60000L,1000L){
            override fun onTick(millisUntilFinished: Long) {
                // 剩余时间（秒数）
                val secondsLeft = millisUntilFinished / 1000
                tvCode.text = "${secondsLeft}s"
                tvCode.isEnabled = false
                tvCode.isClickable = false
                tvCode.setTextColor(resources.getColor(R.color.login_text))
            }
            override fun onFinish() {
                tvCode.text = getString(R.string.login_code_resend)
                tvCode.isEnabled = true
                tvCode.isClickable = true
                tvCode.setTextColor(resources.getColor(R.color.login_text))
            }
        }
        // Cancelling on destroy keeps ticks from updating views after the activity is gone.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) countDownTimer.cancel()
        })
        mBinding.tvCode.onClick {
            userPhone = mBinding.etPhone.text.toString()
            etEml = mBinding.etEml.text.toString()
            if (loginType==1){
                if (userPhone.isEmpty()){
                    TipsToast.showTips(R.string.login_please_enter_phone)
                    return@onClick
                }
                // Both code requests pass the same value 4. The observers are empty, so the result
                // is never read and the countdown starts right after the request, whatever its
                // outcome.
                mViewModel.getPhoneCode(userPhone,selectedCountryCode,4).observe(this){
                }
            }else{
                if (etEml.isEmpty()){
                    TipsToast.showTips(R.string.login_please_enter_email)
                    return@onClick
                }
                // Email code requests also carry the API language code.
                val language = LanguageUtils.getApiLanguageCode(this)
                mViewModel.getEmlCode(etEml,4,language).observe(this){}
            }
            countDownTimer.start()
        }
    }

    //验证密码
    fun isValidPassword(password: String?): Boolean {
        // Returns true only when the text holds at least one digit and one letter; other
        // characters are ignored. Null and "abcdef" give false, while "abc123" gives true.
        if (password == null) return false
        var hasLetter = false
        var hasDigit = false
        for (i in 0 until password.length) {
            when {
                password[i].isDigit() -> hasDigit = true
                password[i].isLetter() -> hasLetter = true
            }
        }
        return hasLetter && hasDigit
    }
    /**
     * Each change waits for 300 ms without edits before updateLoginState runs. Collection is
     * launched in lifecycleScope, so it ends with the activity.
     */
    private fun setEditTextChange(editText: EditText) {
        editText.textChangeFlow()
            .debounce(300)
            .flowOn(Dispatchers.IO)
            .onEach { updateLoginState() }
            .launchIn(lifecycleScope)
    }

    /**
     * Phone mode needs at least 10 characters and email mode only non-empty text. The code needs 4
     * or more characters and both password fields must be non-empty; whether the passwords match
     * is not checked here. A 9-digit phone number keeps the button unselected.
     */
    private fun updateLoginState() {
        val phoneOrEmail = mBinding.etPhone.text.toString()
        val emlOrPhone = mBinding.etEml.text.toString()
        val isPhoneOrEmailValid = if (loginType == 1) {
            phoneOrEmail.length >= 10
        } else {
            emlOrPhone.isNotEmpty()
        }

        val codeValid = mBinding.loginYzm.text.toString().length >= 4
        val pwdValid = mBinding.loginPwd.text.toString().isNotEmpty()
        val pwdAgainValid = mBinding.loginPwdAgain.text.toString().isNotEmpty()

        mBinding.tvRegister.isSelected =
            isPhoneOrEmailValid && codeValid && pwdValid && pwdAgainValid
    }
}
