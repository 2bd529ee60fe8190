/*
 * Lets the user replace their phone number or email by confirming a verification code. The launch
 * intent's account type is read once in initView and decides the title, input type, which code
 * request is sent and which User field is rewritten. Text watchers refresh the button states on
 * every edit. An observed code response sets isCodeSent and starts a 60-second countdown that
 * keeps the send button disabled. Confirm submits account, code, type and, for phones, the area
 * code; a non-null result shows a toast, updates the cached user, broadcasts an action and closes
 * the screen.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.almevio.common.model.CountryCode
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityChangePhoneBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import java.util.regex.Pattern

class ChangePhoneActivity : BaseMvvmActivity<ActivityChangePhoneBinding, MineViewModel>(), 
    StatusBarSettingHelper.StatusBarLightModeInterface {

    /**
     * Kept so a new countdown can cancel the running one and onDestroy can stop it; null until the
     * first successful code request.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * True from a non-null code response until the countdown finishes or a request returns null;
     * updateSendCodeButtonState enables sending only while it is false.
     */
    private var isCodeSent = false
    private var accountType = TYPE_PHONE // 1: 手机号, 2: 邮箱
    /**
     * Sent as the third argument of getPhoneCode and as areaCode in the change request.
     */
    private var selectedCountryCode = "86" // 默认中国区号
    private var countryCodeList = listOf<CountryCode>() // 区号列表
    
    override fun needSetStatusBarLightMode(): Boolean = true

    companion object {
        /**
         * initView reads this key; startForPhone and startForEmail put TYPE_PHONE or TYPE_EMAIL
         * under it.
         */
        const val EXTRA_ACCOUNT_TYPE = "account_type"
        const val TYPE_PHONE = 1
        const val TYPE_EMAIL = 2
        
        fun startForPhone(context: Context) {
            val intent = Intent(context, ChangePhoneActivity::class.java)
            intent.putExtra(EXTRA_ACCOUNT_TYPE, TYPE_PHONE)
            context.startActivity(intent)
        }
        
        fun startForEmail(context: Context) {
            val intent = Intent(context, ChangePhoneActivity::class.java)
            intent.putExtra(EXTRA_ACCOUNT_TYPE, TYPE_EMAIL)
            context.startActivity(intent)
        }
    }

    /**
     * accountType must be read before setupUIByType, which branches on it; the listeners are added
     * before the first updateConfirmButtonState so the button starts disabled with an empty code.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        
        // 获取账号类型参数
        accountType = intent.getIntExtra(EXTRA_ACCOUNT_TYPE, TYPE_PHONE)
        
        // 根据账号类型设置UI
        setupUIByType()
        
        // 如果是手机号类型，获取区号列表
        if (accountType == TYPE_PHONE) {
             // Failure is ignored, leaving countryCodeList empty; on success null entries are
             // dropped, and a null response or null data also gives an empty list.
             mViewModel.launchUI({ code, msg ->
                // 获取区号失败，使用默认值
            }, {
                val response = ApiManager.api.getCountryCode()
                countryCodeList = response?.data?.filterNotNull() ?: emptyList()
            })
        }
        
        initListener()
        // 初始化按钮状态
        updateConfirmButtonState()
    }
    
    /**
     * 根据账号类型设置UI
     */
    private fun setupUIByType() {
        // Email mode switches the keyboard to email input and hides the row holding tvCountryCode;
        // the as? cast skips the hiding if that parent is not a ViewGroup.
        if (accountType == TYPE_EMAIL) {
            // 邮箱类型UI设置
            mBinding.titleBar.setMiddleText(getString(R.string.person_change_email))
            mBinding.etPhoneNumber.hint = getString(R.string.change_email_hint)
            mBinding.etPhoneNumber.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            mBinding.tvTipsText.text = getString(R.string.person_change_email_desc)
            // 隐藏区号选择
            (mBinding.tvCountryCode.parent as? ViewGroup)?.visibility = View.GONE
        } else {
            // 手机号类型UI设置
            mBinding.titleBar.setMiddleText(getString(R.string.person_change_phone))
            mBinding.etPhoneNumber.hint = getString(R.string.change_phone_hint)
            mBinding.etPhoneNumber.inputType = InputType.TYPE_CLASS_PHONE
            mBinding.tvTipsText.text = getString(R.string.person_change_phone_desc)
        }
    }

    override fun initData() {
        // 监听验证码发送结果
        mViewModel.resetPhoneCode.observe(this) { response ->
            if (response != null) {
                isCodeSent = true
                // 开始倒计时
                startCountDown()
            } else {
                isCodeSent = false
                // 更新发送按钮状态
                updateSendCodeButtonState()
            }
        }
        
        // 监听邮箱验证码发送结果
        mViewModel.resetEmlCode.observe(this) { response ->
            if (response != null) {
                isCodeSent = true
                // 开始倒计时
                startCountDown()
            } else {
                isCodeSent = false
                // 更新发送按钮状态
                updateSendCodeButtonState()
                }
            }

        // 监听账号更换结果
        mViewModel.resetChangeAccount.observe(this) { response ->
            if (response != null) {
                // 根据账号类型显示不同的成功提示
                val successMessage = if (accountType == TYPE_EMAIL) {
                    getString(R.string.change_email_success)
                } else {
                    getString(R.string.change_phone_success)
                }
                TipsToast.showTips(successMessage)
                // 更新本地用户信息
                updateLocalUserInfo()
                
                // 发送广播通知账号信息已更新成功
                sendBroadcast(Intent("com.almevio.main.ACCOUNT_UPDATE_SUCCESS"))
                
                // 返回上一页
                finish()
            }
        }
    }
    
    /**
     * 初始化监听器
     */
    private fun initListener() {
        // 监听手机号输入
        mBinding.etPhoneNumber.addTextChangedListener(object : TextWatcher {
            // Every edit refreshes both buttons; during a countdown isCodeSent is still true, so
            // the send button stays disabled.
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
                updateSendCodeButtonState()
            }
            
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        
        // 监听验证码输入
        mBinding.etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
            }
            
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        
        // 发送验证码按钮点击事件
        mBinding.tvSendCode.onClick {
            val account = mBinding.etPhoneNumber.text.toString().trim()
            // Requests a code for the trimmed field text as it stands; the button is reset only by
            // the countdown or a null response.
            sendVerificationCode()
        }
        
        // 确认按钮点击事件
        mBinding.btnConfirm.onClick {

            // This repeats the confirm rule, so the click does nothing until the code has at least
            // 4 characters.
            if (mBinding.btnConfirm.isEnabled) {

                changePhoneNumber()
            }
        }
    }
    
    /**
     * 更新确认按钮状态
     */
    private fun updateConfirmButtonState() {
        val account = mBinding.etPhoneNumber.text.toString().trim()
        val code = mBinding.etVerifyCode.text.toString().trim()
        
        // 只要求验证码长度大于等于4位
        val isEnabled = code.length >= 4
        
        mBinding.btnConfirm.isEnabled = isEnabled
        mBinding.btnConfirm.isClickable = isEnabled
        mBinding.btnConfirm.isFocusable = isEnabled
        
        // 根据启用状态设置背景
        if (isEnabled) {
            mBinding.btnConfirm.setBackgroundResource(R.drawable.shape_5179_r8)
      
        } else {
            // The disabled background comes from the login module's resources.
            mBinding.btnConfirm.setBackgroundResource(com.almevio.login.R.drawable.set_pwd_selector)
         
        }
    }
    
    /**
     * 更新发送验证码按钮状态
     */
    private fun updateSendCodeButtonState() {
        val account = mBinding.etPhoneNumber.text.toString().trim()
        // Depends only on whether a code is outstanding, not on the account text.
        val isEnabled = !isCodeSent
        
        mBinding.tvSendCode.isEnabled = isEnabled
        mBinding.tvSendCode.isClickable = isEnabled
        mBinding.tvSendCode.isFocusable = isEnabled
        
        // 根据状态改变文字颜色
        if (isEnabled) {
            mBinding.tvSendCode.setTextColor(ContextCompat.getColor(this, com.almevio.common.R.color.color_5179FF))
        } else {
            mBinding.tvSendCode.setTextColor(ContextCompat.getColor(this, com.almevio.common.R.color.color_84868B))
        }
    }
    
    /**
     * 验证手机号格式
     */
    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // Requires 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For example,
        // 13812345678 passes and 12812345678 fails.
        return phoneNumber.length == 11 && Pattern.matches("^1[3-9]\\d{9}$", phoneNumber)
    }
    
    /**
     * 验证邮箱格式
     */
    private fun isValidEmail(email: String): Boolean {
        // The whole string must match Android's built-in email pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
    
    /**
     * 验证账号格式（根据类型验证）
     */
    private fun isValidAccount(account: String): Boolean {
        return if (accountType == TYPE_EMAIL) {
            isValidEmail(account)
        } else {
            isValidPhoneNumber(account)
        }
    }
    
    /**
     * 发送验证码
     */
    private fun sendVerificationCode() {
        val account = mBinding.etPhoneNumber.text.toString().trim()
        
        if (accountType == TYPE_EMAIL) {
            // 邮箱发送验证码
            val lang = LanguageUtils.getApiLanguageCode(this)
            // Both code requests pass the same literal 3. The email request adds the API language
            // code, and the phone request adds the area code.
            mViewModel.getEmlCode(account, 3, lang)
        } else {
            // 手机号发送验证码
            mViewModel.getPhoneCode(account, 3, selectedCountryCode)
        }
    }
    
    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        // Cancelling first stops two timers from writing to the same view.
        countDownTimer?.cancel()
        // Runs for 60000 ms with a tick every 1000 ms. onTick shows whole seconds by integer
        // division, so 59400 ms displays 59.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                mBinding.tvSendCode.text = getString(R.string.change_resend_countdown, seconds)
                // 禁用按钮
                mBinding.tvSendCode.isEnabled = false
                mBinding.tvSendCode.isClickable = false
                mBinding.tvSendCode.setTextColor(ContextCompat.getColor(this@ChangePhoneActivity, com.almevio.common.R.color.color_84868B))
            }
            
            // Restores the resend label, clears the flag and re-enables the button through
            // updateSendCodeButtonState.
            override fun onFinish() {
                mBinding.tvSendCode.text = getString(R.string.change_resend)
                isCodeSent = false
                // 恢复按钮状态
                updateSendCodeButtonState()
            }
        }
        countDownTimer?.start()
    }
    
    /**
     * 更换手机号或邮箱
     */
    private fun changePhoneNumber() {
        val account = mBinding.etPhoneNumber.text.toString().trim()
        val code = mBinding.etVerifyCode.text.toString().trim()
        
        // 验证参数
        if (code.length < 4 || code.length > 6) {
            TipsToast.showTips(getString(R.string.password_verification_code_hint))
            return
        }

        // 构建请求参数 Map
        val params = hashMapOf(
            "account" to account,
            "verification" to code,
            "type" to accountType
        )
        
        // 如果是手机号类型，添加 areaCode 参数
        if (accountType == TYPE_PHONE) {
            params["areaCode"] = selectedCountryCode
        }
        
        // 调用修改接口
        mViewModel.changeAccount(params)
    }
    
    /**
     * 更新本地用户信息
     */
    private fun updateLocalUserInfo() {
        // Reads the field text at the time of success. If no user is cached or the text is empty,
        // nothing is saved.
        val user = UserServiceProvider.getUserInfo()
        val account = mBinding.etPhoneNumber.text.toString().trim()
        
        if (user != null && account.isNotEmpty()) {
            // 更新用户信息
            val updatedUser = if (accountType == TYPE_EMAIL) {
                // copy replaces just the one field for the current mode and keeps the rest of the
                // cached user.
                user.copy(email = account)
            } else {
        
                user.copy(mobile = account)
            }
            UserServiceProvider.saveUserInfo(updatedUser)
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching the binding after the activity is
        // destroyed.
        countDownTimer?.cancel()
    }
}
