/*
 * Drives a password login screen that accepts a phone number, an email or an account name, picked
 * by the "loginType" intent extra (1, 2 or 3). initView restores the last account cached in MMKV
 * for that type and adjusts hints and visibility. initData wires the click and text listeners.
 * Tapping tvRegister runs toLogin, which checks for empty fields and for agreement consent before
 * performLogin sends the request through LoginViewModel. A successful login caches the account,
 * stores the user and its token, then either forces an initial password reset or hands off to
 * LoginPostProcessor.
 */
package com.almevio.login.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.model.CountryCode
import com.almevio.common.provider.UserServiceProvider
import com.almevio.common.utils.LoginPostProcessor
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.ext.textChangeFlow
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.getColorFromResource
import com.almevio.framework.utils.getStringFromResource
import com.almevio.login.R
import com.almevio.login.databinding.ActivityLoginPhonePwdBinding
import com.almevio.login.login.dialog.CountryCodeDialog
import com.almevio.login.login.viewmodel.LoginViewModel
import com.almevio.login.util.AgreementUtil
import com.almevio.login.util.CountryCodeCache
import com.almevio.network.manager.HttpManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 使用账号和密码登录
 */
class     LoginPhonePwdActivity : BaseMvvmActivity<ActivityLoginPhonePwdBinding, LoginViewModel>()
{
    /**
     * Starts false so that it matches the masked password and the ic_psw_visible icon set in
     * initView. Each toggle click flips it, and setPasswordHide applies the new state.
     */
    private var isShowPassword: Boolean = false

    /**
     * Holds whatever the account box contains, whether phone, email or account name, despite its
     * name. It is refreshed in initData, on the forgot-password click and in performLogin, and
     * performLogin caches it after a successful login.
     */
    private var userPhone: String = ""
    private var loginYzm: String = ""
    private var password: String = ""

    // 登录方式：1-手机号，2-邮箱，3-账号
    private var currentLoginType: Int = 1

    // 国家区号：从缓存读取
    private var selectedCountryCode: String = CountryCodeCache.getCachedCountryCode()

    /**
     * Filled by the country code observer in initClickListeners, with null entries dropped. While
     * it is empty, tapping the area code view opens no dialog.
     */
    private var countryCodeList: List<CountryCode> = emptyList()

    // MMKV实例，用于缓存账号信息
    private val mmkv: com.tencent.mmkv.MMKV = com.tencent.mmkv.MMKV.defaultMMKV()

    /**
     * Sets up only the view state that depends on the login type. Values other than 2 and 3 fall
     * into the phone branches everywhere in this class.
     */
    override fun initView(savedInstanceState: Bundle?)
    {
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // 获取Intent参数中的登录方式
        try {
            // A missing extra defaults to 1, so start() in the companion, which passes no extra,
            // always opens phone mode.
            currentLoginType = intent.getIntExtra("loginType", 1)
        } catch (e: Exception) {
            currentLoginType = 1
        }
        
        // 根据登录方式恢复输入框内容
        val cachedAccount = when (currentLoginType) {
            // The "" default plus the elvis keeps cachedAccount non-null even if decodeString
            // returns null.
            2 -> mmkv.decodeString(KEY_ACCOUNT_EMAIL, "") ?: ""
            3 -> mmkv.decodeString(KEY_ACCOUNT_USERNAME, "") ?: ""
            else -> mmkv.decodeString(KEY_ACCOUNT_PHONE, "") ?: ""
        }
        // An empty cache leaves the field untouched, so the hint set below stays visible.
        if (cachedAccount.isNotEmpty()) {
            mBinding.etPhone.setText(cachedAccount)
        }
        
         //根据登录方式动态设置输入框提示
         try
         {
             when (currentLoginType)
             {
                 2 ->
                 {
                     // 邮箱登录
                     mBinding.etPhone.hint = getString(R.string.change_email_hint)
                 }

                 3 ->
                 {
                     // 账号登录

                     mBinding.etPhone.hint = getString(R.string.login_enter_account_hint)
                 }

                 else ->
                 {
                     // 手机号登录（默认）
                     mBinding.etPhone.hint = getString(R.string.change_phone_hint)
                 }
             }
         }
         catch (_: Exception){}

        // 设置协议文本点击跳转
        AgreementUtil.setAgreementSpan(mBinding.tvAgreement, this)
        // 打开页面时默认不勾选
        mBinding.cbAgreement.isChecked = false
        // 点击TextView切换勾选状态
        mBinding.tvAgreement.onClick {
            mBinding.cbAgreement.isChecked = !mBinding.cbAgreement.isChecked
        }
        
        // 显示缓存的国家区号（从App级缓存读取，不重新获取）
        mBinding.tvPhoneOpen.text = CountryCodeCache.getCachedCountryCodeDisplay()
        
        // Email and account logins hide the area code selector. selectedCountryCode is still sent
        // with the request in performLogin.
        try
        {
            if (currentLoginType == 2 || currentLoginType == 3)
            {

                mBinding.tvPhoneOpen.visibility = View.GONE
            }
        }
        catch (_: Exception) {}
        try
        {
            if (currentLoginType == 3)
            {
                // The inner try lets a failure on vForgetPassword still reach tvForgetPassword
                // below. Account mode therefore has no forgot-password entry.
                try { mBinding.vForgetPassword.visibility = View.GONE } catch (_: Exception) {}
                mBinding.tvForgetPassword.visibility = View.GONE
            }
        }
        catch (_: Exception) {}
        
        // 当使用邮箱或账号登录时，设置输入框背景
        try
        {
            if (currentLoginType == 2 || currentLoginType == 3)
            {
                mBinding.etPhone.setBackgroundResource(R.drawable.login_input)
            }
        }
        catch (_: Exception){}
        
        // 监听协议复选框状态变化
        mBinding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            updateLoginState()
            
            // 勾选时处理隐私协议
            if (isChecked) {
                // CompoundButton fires this listener on programmatic changes too, such as setting
                // isChecked = true in the toLogin dialog callback. The earlier reset to false runs
                // before registration, so it does not trigger this.
                AgreementUtil.handlePrivacyAgreement(this@LoginPhonePwdActivity, mBinding.cbAgreement)
            }
        }
        
        // 设置密码输入框默认为隐藏状态
        mBinding.etPassword.transformationMethod = android.text.method.PasswordTransformationMethod.getInstance()
        // The icon starts in the state matching isShowPassword = false, with the password masked.
        // After that, setPasswordHide keeps the icon and the mask in step.
        mBinding.ivPasswordToggle.setImageResource(R.mipmap.ic_psw_visible)
    }

    /**
     * Reads the account box once, then registers the listeners. The button's enabled look stays
     * unset until the first debounced text event or checkbox change.
     */
    override fun initData()
    {
        // 设置默认值
        userPhone = mBinding.etPhone.text.toString()

        // 初始化点击监听
        initClickListeners()
        
        // 初始化输入监听
        initInputListeners()
    }
    
    private fun initClickListeners()
    {
        // 使用mViewModel的countryCode LiveData
        mViewModel.getCountryCode().observe(this) { response ->
            dismissLoading()


            response?.let { list ->
                // 去掉列表中的空元素
                countryCodeList = list.filterNotNull()

            }
        }


        // Passes the current account text, the login type and the area code to UpdatePwdActivity.
        // The account may be empty.
        mBinding.tvForgetPassword.onClick {
            // 获取当前输入的手机号
            userPhone = mBinding.etPhone.text.toString()
            
            //修改密码
            val intent = android.content.Intent(this@LoginPhonePwdActivity, UpdatePwdActivity::class.java)
            // 添加跳转来源标识
            intent.putExtra("update_page_source", "updatePhone")
            // 传递手机号或账号给忘记密码界面
            intent.putExtra("update_page_account", userPhone)
            intent.putExtra("loginType", currentLoginType)
            intent.putExtra("areaCode", selectedCountryCode)
            startActivity(intent)
        }

        // isSelected only marks the button's look. A click always runs toLogin, which does its own
        // checks.
        mBinding.tvRegister.onClick {

             toLogin()
        }

        mBinding.tvPhoneOpen.onClick {
            if (countryCodeList.isNotEmpty()) {
                // The callback strips a leading "+", so "+86" is stored as "86". It saves the
                // result to CountryCodeCache and re-reads the display text from that cache, so
                // both stay in step.
                CountryCodeDialog(this, countryCodeList) { country ->
                    selectedCountryCode = country.code.removePrefix("+")
                    CountryCodeCache.saveCountryCode(selectedCountryCode)
                    mBinding.tvPhoneOpen.text = CountryCodeCache.getCachedCountryCodeDisplay()
                }.show()
            }
        }
        
        // 密码显示/隐藏切换
        mBinding.ivPasswordToggle.onClick {
            isShowPassword = !isShowPassword
            setPasswordHide(mBinding.ivPasswordToggle, mBinding.etPassword, isShowPassword)
        }
    }

    /**
     * Both boxes feed the debounced updateLoginState. The password box also gets a plain watcher
     * that shows the visibility toggle only while it has text.
     */
    private fun initInputListeners() {
        setEditTextChange(mBinding.etPhone)
        setEditTextChange(mBinding.etPassword)
        
        // 监听密码输入框，控制ivPasswordToggle显示/隐藏
        mBinding.etPassword.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: android.text.Editable?) {
                // 根据密码输入框的内容动态显示/隐藏ivPasswordToggle
                mBinding.ivPasswordToggle.visibility = if (s?.isNotEmpty() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
    }

    /**
     * The order is empty account, then empty password, then consent, and the first failure stops
     * the rest. Input is trimmed, so "   " counts as empty. If text is null, the ?. chain yields
     * null and the empty check passes.
     */
    private fun toLogin()
    {
        val phone = mBinding.etPhone.text?.trim()?.toString()
        val password = mBinding.etPassword.text?.trim()?.toString()

        // 1. 先检查输入框是否为空（最优先检查）
        if (phone?.isEmpty() == true) {
            TipsToast.showTips(getString(R.string.login_please_enter_phone))
            return
        }

        if (password?.isEmpty() == true) {
            TipsToast.showTips(getString(R.string.error_input_password))
            return
        }

        // 2. 输入框都有内容，再检查是否勾选协议
        if (!mBinding.cbAgreement.isChecked) {
            // 未勾选协议，弹窗询问用户是否同意用户协议
            AgreementUtil.showAgreementDialogWithConfirm(this) {
                // 用户点击同意后，勾选checkbox作为用户已同意的标志/记录
                mBinding.cbAgreement.isChecked = true
                AgreementUtil.handlePrivacyAgreement(this@LoginPhonePwdActivity, mBinding.cbAgreement)
                // 然后继续登录（不要递归调用toLogin，因为checkbox已经被勾选了）
                performLogin()
            }
            // Without consent, login continues only from the dialog's confirm callback. Cancelling
            // leaves the box unchecked and sends nothing.
            return
        }
        
        // 3. 勾选checkbox作为用户已同意的标志/记录
        AgreementUtil.handlePrivacyAgreement(this, mBinding.cbAgreement)
        
        // 4. 所有检查通过，执行登录
        performLogin()
    }

    /**
     * Rebuilds the request from trimmed text rather than from the debounced state. The type is 1,
     * 2 or 3, and any other loginType, for example 5, is sent as 1.
     */
    private fun performLogin()
    {
        userPhone = mBinding.etPhone.text?.trim()?.toString() ?: ""
        password = mBinding.etPassword.text?.trim()?.toString() ?: ""
        
        val map = HashMap<String, Any>()
        map["account"] = userPhone

        map["password"] = password
        map["type"] = when (currentLoginType) {
            2 -> 2  // 邮箱登录
            3 -> 3  // 账号登录
            else -> 1  // 手机号登录（默认）
        }
        map["language"] = LanguageUtils.getApiLanguageCode(this)
        map["areaCode"] = selectedCountryCode

        showLoading(com.almevio.common.R.string.default_loading)
        // Each call creates a new LiveData and adds a new observer tied to this activity's
        // lifecycle.
        val loginLiveData = mViewModel.pwdLogin(map)
        
        loginLiveData.observe(this) { response ->
            dismissLoading()
            
            // A null response ends with only the loading dialog dismissed, so no state changes.
            response?.let { user ->
                // 登录成功，缓存账号信息
                if (userPhone.isNotEmpty()) {
                    // Reads the type back from the request map, so the cache key always matches
                    // the type that was sent. A later initView with the same loginType then
                    // restores this account.
                    when (map["type"] as? Int) {
                        1 -> mmkv.encode(KEY_ACCOUNT_PHONE, userPhone)
                        2 -> mmkv.encode(KEY_ACCOUNT_EMAIL, userPhone)
                        3 -> mmkv.encode(KEY_ACCOUNT_USERNAME, userPhone)
                    }
                }
                
                // 登录成功，保存用户信息
                UserServiceProvider.saveUserInfo(user)
                
                // 设置HttpManager的token和uid
                UserServiceProvider.getUserInfo()?.let { userInfo ->
                    if (!userInfo.token.isNullOrEmpty() && !userInfo.uid.isNullOrEmpty()) {
                        HttpManager.setToken(userInfo.token)
                        HttpManager.setUid(userInfo.uid)
                    }
                }

                // Only account-name logins check needModifyPwd. A value of 1 opens the
                // initial-password reset and finishes this screen, skipping processAfterLogin.
                // Null or any other value falls through to normal post-login handling.
                if (currentLoginType == 3) {
                    user.needModifyPwd?.let {
                        if (it == 1) {
                            TipsToast.showTips(getString(R.string.login_need_modify_initial_pwd))
                            ResetPasswordActivity.startForInitPassword(this)
                            finish()
                            return@observe
                        }
                    }
                }

                LoginPostProcessor.processAfterLogin(this)
            }
        }
    }
    
    /**
     * Checks the userPhone and password fields as they were last assigned, not the live input
     * boxes. It returns false while the consent dialog is pending and calls performLogin itself if
     * the user confirms.
     */
    private fun validateInput(): Boolean {
        if (userPhone.isEmpty()) {
            TipsToast.showTips(R.string.login_please_enter_phone)
            return false
        }

        if (password.isEmpty()) {
            TipsToast.showTips(R.string.error_input_password)
            return false
        }

        // 如果未勾选协议，弹窗询问用户是否同意用户协议
        if (!mBinding.cbAgreement.isChecked) {
            AgreementUtil.showAgreementDialogWithConfirm(this) {
                // 用户点击同意后，勾选checkbox作为用户已同意的标志/记录
                mBinding.cbAgreement.isChecked = true
                AgreementUtil.handlePrivacyAgreement(this@LoginPhonePwdActivity, mBinding.cbAgreement)
                // 然后继续登录
                performLogin()
            }
            return false
        }
        
        // 勾选checkbox作为用户已同意的标志/记录
        AgreementUtil.handlePrivacyAgreement(this, mBinding.cbAgreement)
        return true
    }


    /**
     * The three keys give each login type its own cached account, so switching modes never shows
     * an email in phone mode.
     */
    companion object {
        // MMKV缓存账号的key
        const val KEY_ACCOUNT_PHONE = "KEY_ACCOUNT_PHONE"
        const val KEY_ACCOUNT_EMAIL = "KEY_ACCOUNT_EMAIL"
        const val KEY_ACCOUNT_USERNAME = "KEY_ACCOUNT_USERNAME"
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginPhonePwdActivity::class.java))
        }
    }
    
    /**
     * 设置密码显示/隐藏
     */
    private fun setPasswordHide(pwdYc: ImageView, pwd: EditText, isShow: Boolean) {
        // The icon shows the action the next tap will take: ic_psw_invisible while the text is
        // shown, ic_psw_visible while it is masked.
        if (isShow) {
            pwdYc.setImageResource(R.mipmap.ic_psw_invisible)
            pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            pwdYc.setImageResource(R.mipmap.ic_psw_visible)
        }
        // 确保输入光标置尾
        pwd.setSelection(pwd.length())
    }
    
    /**
     * Recomputes the button's selected look from all three inputs. It uses untrimmed text, so " "
     * counts as a valid account name here, while toLogin would reject it.
     */
    private fun updateLoginState() {
        val accountText = mBinding.etPhone.text.toString()
        val passwordText = mBinding.etPassword.text.toString()
        val hasPassword = passwordText.isNotEmpty()
        val isAgreementChecked = mBinding.cbAgreement.isChecked
        
        // 根据不同的登录方式判断账号是否有效
        val isAccountValid = when (currentLoginType) {
            // Email only needs an "@". For example, "a@" passes.
            2 -> accountText.isNotEmpty() && accountText.contains("@")  // 邮箱
            3 -> accountText.isNotEmpty()  // 账号
            else -> accountText.isNotEmpty() && accountText.length == 11  // 手机号
        }
        
        // For phone mode, a length of exactly 11 is needed, and the characters are not checked. So
        // "12345678901" passes, and a 10-digit entry leaves the button unselected.
        mBinding.tvRegister.isSelected = isAccountValid && hasPassword && isAgreementChecked
    }

    /**
     * Waits for 300 ms of quiet after each change before updating. The flow runs in
     * lifecycleScope, so it stops when the activity is destroyed. runOnUiThread makes sure
     * updateLoginState touches the views on the main thread.
     */
    private fun setEditTextChange(editText: EditText)
    {
        editText.textChangeFlow()
            .debounce(300)
            .flowOn(Dispatchers.IO)
            .onEach { text ->
                runOnUiThread {
                    updateLoginState()
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Builds a consent message in which the privacy and service titles become clickable links.
     * Confirm and cancel both only close the dialog, so nothing here checks the box.
     */
    private fun showAgreementDialog()
    {
        val baseText = getString(R.string.login_agreement)
        val privacy = getString(R.string.login_privacy_agreement)
        val service = getString(R.string.login_user_agreement)
        val ssb = SpannableStringBuilder(baseText)
        
        fun addSpan(activity: LoginPhonePwdActivity, keyword: String, url: String)
        {
            // Links only the first occurrence of the keyword. If the title is not in baseText, no
            // span is added.
            val start = ssb.indexOf(keyword)
            if (start >= 0)
            {
                val end = start + keyword.length
                ssb.setSpan(object : ClickableSpan()
                {
                    override fun onClick(widget: View)
                    {
                        try
                        {
                            // The web view activity is found by class name at runtime. If that
                            // lookup or the start fails, the catch opens the URL with ACTION_VIEW
                            // instead.
                            val clazz = Class.forName("com.almevio.main.ui.home.activity.WebviewActivity")
                            val intent = Intent(activity, clazz)
                            intent.putExtra("extra_url", url)
                            intent.putExtra("extra_title", keyword)
                            activity.startActivity(intent)
                        }
                        catch (_: Exception)
                        {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity.startActivity(intent)
                        }
                    }

                    override fun updateDrawState(ds: TextPaint)
                    {
                        // Colors the link and removes the underline that ClickableSpan draws by
                        // default.
                        ds.color = activity.getColor(com.almevio.common.R.color.color_5179FF)
                        ds.isUnderlineText = false
                    }
                }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Also adds a plain color span over the same range, so the keyword keeps the link
                // color.
                ssb.setSpan(
                    ForegroundColorSpan(activity.getColor(com.almevio.common.R.color.color_5179FF)),
                    start,
                    end,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        
        // Each keyword is linked to its own URL from AgreementUtil and titled with the keyword
        // itself.
        addSpan(this, privacy, AgreementUtil.getPrivacyPolicyUrl(this))
        addSpan(this, service, AgreementUtil.getServiceAgreementUrl(this))
        MessageDialog.Builder(this)
            .setFormSource("login")
            .setTitle(getStringFromResource(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(ssb)
            .setConfirm(getStringFromResource(com.almevio.common.R.string.default_confirm))
            .setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_5179FF))
            .setCancel(getString(com.almevio.common.R.string.default_cancel))
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .setonConfirmListener { dialog ->
                dialog?.dismiss()
            }
            .show()
    }
}
