/*
 * Runs a sign-up screen where the user registers by phone, email or plain account name, using
 * profile details such as name and company passed in through the Intent. A single input (etPhone)
 * holds whichever account kind the active tab shows. Switching tabs saves its text as a draft for
 * the old type, then restores the new type's draft or its last value saved in MMKV. Phone and
 * email verification codes are requested through LoginViewModel, and each channel has its own
 * 60-second timer and flags, so a running countdown survives tab switches. toRegister validates
 * the input and agreement consent, then performRegister sends one parameter map, stores the
 * returned user and hands off to LoginPostProcessor.
 */
package com.almevio.login.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import com.almevio.common.dialog.LoginTipsDialog
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.model.CountryCode
import com.almevio.common.model.Provider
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
import com.almevio.login.databinding.ActivityLoginPhoneNextBinding
import com.almevio.login.login.dialog.CountryCodeDialog
import com.almevio.login.login.viewmodel.LoginViewModel
import com.almevio.login.util.AgreementUtil
import com.almevio.login.util.CountryCodeCache
import com.almevio.network.manager.HttpManager
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * mBinding and mViewModel come from BaseMvvmActivity; this class only reads views through mBinding
 * and calls LiveData-returning requests on mViewModel.
 */
class LoginPhoneNextActivity : BaseMvvmActivity<ActivityLoginPhoneNextBinding, LoginViewModel>() {

    companion object {
        /**
         * These reuse LoginPhonePwdActivity's keys, so both screens read and write the same MMKV
         * entries for the last phone and the last email account.
         */
        const val KEY_ACCOUNT_PHONE = LoginPhonePwdActivity.KEY_ACCOUNT_PHONE
        const val KEY_ACCOUNT_EMAIL = LoginPhonePwdActivity.KEY_ACCOUNT_EMAIL

        /**
         * Starts the screen with no extras, so every passed* field stays null and is sent as an
         * empty string, and no providerUid is set.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginPhoneNextActivity::class.java))
        }
    }

    /**
     * Default MMKV store, used here for the last phone, the last email and the cached
     * "app_language" value.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * Holds the dialling code without a leading "+", because showCountryCodeDialog strips it. It
     * is sent as areaCode only when currentRegisterType is 1.
     */
    private var selectedCountryCode: String = CountryCodeCache.cachedCountryCode
    /**
     * Filled on the first tap of tvPhoneOpen. If the fetch yields null or nothing, it stays empty
     * and the next tap fetches again.
     */
    private var countryCodeList: List<CountryCode> = emptyList()
    private var providerList: List<Provider> = emptyList()

    /**
     * Read from the "name", "company", "department" and "position" extras in initView. A missing
     * extra stays null and becomes "" in performRegister.
     */
    private var passedName: String? = null
    private var passedCompany: String? = null
    private var passedDepartment: String? = null
    private var passedPosition: String? = null
    /**
     * Set only when the "providerUid" extra is non-empty; otherwise performRegister sends "".
     */
    private var selectedProviderUid: String? = null
    private var selectedProviderName: String? = null

    /**
     * Time of the last register tap that was accepted, used for the 2000 ms guard in initListener.
     */
    private var lastRegisterClickTime: Long = 0L

    // 1=手机号，2=邮箱，3=账号
    private var currentRegisterType = 1
    /**
     * Matters only when currentRegisterType is 2. When true, a verification code is required by
     * toRegister and updateLoginState. It is reset to true each time the email tab opens.
     */
    private var isEmailVerificationMode = true

    /**
     * Per-type drafts of etPhone's text, saved when leaving a tab and restored on return. An empty
     * draft falls back to MMKV for phone and email, and to an empty field for account.
     */
    private var tempPhoneInput: String = ""
    private var tempEmailInput: String = ""
    private var tempAccountInput: String = ""

    /**
     * One timer per channel, so phone and email countdowns run independently; onDestroy cancels
     * both.
     */
    private var phoneTimer: CountDownTimer? = null
    private var emailTimer: CountDownTimer? = null
    /**
     * The *CountdownActive flags are true from a successful send until the timer's onFinish. While
     * one is set, switching to its tab leaves tvCode as the timer drew it.
     */
    private var phoneCountdownActive = false
    private var emailCountdownActive = false
    /**
     * Once a code has been sent on a channel, that tab's idle button reads "resend" instead of the
     * first-time label.
     */
    private var phoneCodeRequested = false
    private var emailCodeRequested = false

    // 密码显示/隐藏状态
    private var isShowPassword = false
    private var isShowConfirmPassword = false

    /**
     * The screen opens on the phone tab because currentRegisterType starts at 1.
     * initDefaultPhoneRegisterState applies that layout without touching text or timers. The
     * helper calls at the end run after all click handlers are wired.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Lays the content out behind a transparent status bar and asks for dark status-bar icons.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT

        mBinding.ivBack.onClick { finish() }

        // Prefills the last phone stored by a successful registration or by saveCurrentAccount;
        // null or empty leaves the field blank.
        val cachedPhone = mmkv.decodeString(KEY_ACCOUNT_PHONE, "")
        if (!cachedPhone.isNullOrEmpty()) mBinding.etPhone.setText(cachedPhone)

        passedName       = intent.getStringExtra("name")
        passedCompany    = intent.getStringExtra("company")
        passedDepartment = intent.getStringExtra("department")
        passedPosition   = intent.getStringExtra("position")
        val providerUid = intent.getStringExtra("providerUid")
        if (!providerUid.isNullOrEmpty()) {
            selectedProviderUid = providerUid
        }

        // Consent always starts unchecked, so each visit needs a fresh tick or the confirm dialog
        // in toRegister.
        mBinding.cbAgreement.isChecked = false
        // The label comes from the same cache that gave selectedCountryCode its first value, so
        // the two agree on open.
        mBinding.tvPhoneOpen.text = CountryCodeCache.getCachedCountryCodeDisplay()

        mBinding.tvPhoneRegister.onClick { switchToPhoneRegister() }
        mBinding.tvEmailRegister.onClick { switchToEmailRegister() }
        mBinding.tvAccountRegister.onClick { switchToAccountRegister() }
        mBinding.verificationEml.onClick { switchToVerificationMode() }
        mBinding.noVerification.onClick { showEmailRegisterTipsDialog() }

        // Each tap while the list is empty observes a new request. The dialog opens only if the
        // result holds at least one non-null entry.
        mBinding.tvPhoneOpen.onClick {
            if (countryCodeList.isEmpty()) {
                mViewModel.getCountryCode().observe(this) { list ->
                    countryCodeList = list?.filterNotNull() ?: emptyList()
                    if (countryCodeList.isNotEmpty()) showCountryCodeDialog()
                }
            } else showCountryCodeDialog()
        }

        // Saves the typed account before leaving: type 1 goes under the phone key, and types 2 and
        // 3 go under the email key. It then opens the password screen with loginType set to the
        // current tab number and closes this screen.
        mBinding.pwdLogin.onClick {
            saveCurrentAccount()
            val intent = Intent(this, LoginPhonePwdActivity::class.java)
            intent.putExtra("loginType", currentRegisterType)
            startActivity(intent)
            finish()
        }

        // Type 1 requests an SMS code with the selected dialling code; any other type requests an
        // email code. An empty field shows the phone prompt for type 1 and the email prompt
        // otherwise.
        mBinding.tvCode.onClick {
            val inputAccount = mBinding.etPhone.text.toString()
            if (inputAccount.isEmpty()) {
                if (currentRegisterType == 1) TipsToast.showTips(getString(R.string.login_please_enter_phone))
                else TipsToast.showTips(getString(R.string.login_input_email))
                return@onClick
            }
            if (currentRegisterType == 1) {
                val result = mViewModel.getPhoneCode(inputAccount, selectedCountryCode, 1)
                // Only a non-null result counts as sent and starts the countdown. A null result
                // leaves tvCode usable so the user can retry.
                result.observe(this@LoginPhoneNextActivity) { sent ->
                    if (sent != null) {
                        phoneCodeRequested = true
                        // The old timer is cancelled before it is replaced, so two timers of the
                        // same channel never both write to tvCode.
                        phoneTimer?.cancel()
                        phoneTimer = createCountDownTimer(true)
                        phoneTimer?.start()
                        phoneCountdownActive = true
                    }
                }
            } else {
                // The email request takes its language from LanguageUtils directly, while
                // registration uses the cached value from getApiLanguage.
                val lang = LanguageUtils.getApiLanguageCode(this)
                val result = mViewModel.getEmlCode(inputAccount, 1, lang)
                result.observe(this@LoginPhoneNextActivity) { sent ->
                    if (sent != null) {
                        emailCodeRequested = true
                        emailTimer?.cancel()
                        emailTimer = createCountDownTimer(false)
                        emailTimer?.start()
                        emailCountdownActive = true
                    }
                }
            }
        }

        // Order of setup: agreement text, password masks, input listeners, focus styling, then the
        // default phone-tab layout.
        AgreementUtil.setAgreementSpan(mBinding.tvAgreement, this)
        initPasswordToggle()
        initListener()
        setupInputFocusBehavior()
        initDefaultPhoneRegisterState()
    }

    private fun initListener() {
        // Drops taps less than 2000 ms after the last accepted one. For example, taps at 0, 1500
        // and 2100 ms: the second is ignored and the third goes through. Only accepted taps move
        // lastRegisterClickTime.
        mBinding.tvRegister.onClick {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastRegisterClickTime < 2000) return@onClick
            lastRegisterClickTime = currentTime
            toRegister()
        }
        // Tapping the agreement text flips the checkbox, which fires the listener below.
        mBinding.tvAgreement.onClick { mBinding.cbAgreement.isChecked = !mBinding.cbAgreement.isChecked }
        // Every field feeds a debounced flow that recomputes the register button's look.
        setEditTextChange(mBinding.etPhone)
        setEditTextChange(mBinding.loginYzm)
        setEditTextChange(mBinding.loginPwd)
        setEditTextChange(mBinding.etConfirmPwd)
        // Every change refreshes the button. Ticking the box, by hand or in code as in
        // toRegister's dialog callback, also runs handlePrivacyAgreement.
        mBinding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            updateLoginState()
            if (isChecked) AgreementUtil.handlePrivacyAgreement(this, mBinding.cbAgreement)
        }
    }

    /**
     * Checks run in a fixed order: account, code, password, confirmation, match, then consent. The
     * first failure shows a toast and stops. Values are trimmed first, so "abc " and "abc" count
     * as matching passwords.
     */
    private fun toRegister() {
        val inputAccount = mBinding.etPhone.text.toString().trim()
        val verificationCode = mBinding.loginYzm.text.toString().trim()
        val password = mBinding.loginPwd.text.toString().trim()
        val confirmPassword = mBinding.etConfirmPwd.text.toString().trim()

        if (inputAccount.isEmpty()) {
            if (currentRegisterType == 1) TipsToast.showTips(getString(R.string.login_please_enter_phone))
            else TipsToast.showTips(getString(R.string.login_input_email))
            return
        }

        // A code is required for phone and for email in verification mode. The account type and
        // email without verification skip this check.
        if (currentRegisterType == 1 || (currentRegisterType == 2 && isEmailVerificationMode)) {
            if (verificationCode.isEmpty()) {
                TipsToast.showTips(getString(R.string.login_please_enter_verification))
                return
            }
        }

        if (password.isEmpty()) { TipsToast.showTips(getString(R.string.error_input_password)); return }
        if (confirmPassword.isEmpty()) { TipsToast.showTips(getString(R.string.person_new_pwd_again)); return }
        if (password != confirmPassword) { TipsToast.showTips(getString(R.string.error_double_password)); return }

        // Without consent, the dialog callback ticks the box, applies the privacy step and then
        // registers. With consent already given, the same two steps run at once.
        if (!mBinding.cbAgreement.isChecked) {
            AgreementUtil.showAgreementDialogWithConfirm(this) {
                mBinding.cbAgreement.isChecked = true
                AgreementUtil.handlePrivacyAgreement(this, mBinding.cbAgreement)
                doLoginOrRegister()
            }
        } else {
            AgreementUtil.handlePrivacyAgreement(this, mBinding.cbAgreement)
            doLoginOrRegister()
        }
    }

    /**
     * Every path from here ends in performRegister with the same parameter map.
     */
    private fun doLoginOrRegister() {
        if (currentRegisterType == 2 && isEmailVerificationMode) {
            val email = mBinding.etPhone.text?.trim()?.toString()
            val code = mBinding.loginYzm.text?.trim()?.toString()
            performRegister()
        } else {
            performRegister()
        }
    }

    /**
     * Re-reads and trims the fields instead of taking toRegister's values. The map always has the
     * same keys, with "" for anything unset and gender fixed at 1. The loading indicator is
     * dismissed on the first result, whatever it is.
     */
    private fun performRegister() {
        val name = passedName ?: ""
        val company = passedCompany ?: ""
        val department = passedDepartment ?: ""
        val position = passedPosition ?: ""
        val inputAccount = mBinding.etPhone.text?.trim()?.toString()
        val verificationCode = mBinding.loginYzm.text?.trim()?.toString()
        val password = mBinding.loginPwd.text?.trim()?.toString()
        val language = getApiLanguage()

        val params = HashMap<String, Any>().apply {
            put("account", inputAccount ?: "")
            // Hiding llCode does not clear loginYzm, so any text still in it is sent as
            // verification whatever the mode.
            put("verification", verificationCode ?: "")
            put("type", currentRegisterType)
            put("password", password ?: "")
            // The dialling code goes only with phone registration; email and account send an empty
            // areaCode.
            put("areaCode", if (currentRegisterType == 1) selectedCountryCode else "")
            put("nickname", name)
            put("providerUid", selectedProviderUid ?: "")
            put("companyName", company)
            put("departName", department)
            put("position", position)
            put("areaId", "")
            put("areaName", "")
            put("language", language)
            put("gender", 1)
            put("intro", "")
            put("companyIntro", "")
        }

        showLoading(com.almevio.common.R.string.default_loading)
        mViewModel.register(params).observe(this@LoginPhoneNextActivity) { userInfo ->
            dismissLoading()
            // A null userInfo is treated as failure: nothing is saved and no navigation happens,
            // only the loading indicator is dismissed.
            if (userInfo != null) {
                // Remembers the account for prefilling next time; type 3 is stored under the email
                // key, as in saveCurrentAccount.
                if (!inputAccount.isNullOrEmpty()) {
                    if (currentRegisterType == 1) mmkv.encode(KEY_ACCOUNT_PHONE, inputAccount)
                    else mmkv.encode(KEY_ACCOUNT_EMAIL, inputAccount)
                }
                // The user is saved and then read back, so HttpManager gets the stored values. The
                // token and uid are set only when both are non-empty.
                UserServiceProvider.saveUserInfo(userInfo)
                val savedUserInfo = UserServiceProvider.getUserInfo()
                if (savedUserInfo != null && !savedUserInfo.token.isNullOrEmpty() && !savedUserInfo.uid.isNullOrEmpty()) {
                    HttpManager.setToken(savedUserInfo.token)
                    HttpManager.setUid(savedUserInfo.uid)
                }
                // Runs after HttpManager has the new credentials, when the register response
                // included a token and a uid.
                LoginPostProcessor.processAfterLogin(this@LoginPhoneNextActivity)
            }
        }
    }

    /**
     * Returns the value stored under "app_language" if there is one. Otherwise it maps the app
     * language, or the system language when set to "auto", to "zh", "vi" or "en" and stores the
     * result. For example, "auto" with system "zh-TW" gives "zh". Once stored, later calls return
     * that value without looking at the language again.
     */
    private fun getApiLanguage(): String {
        val savedLanguage = mmkv.decodeString("app_language", "")
        if (!savedLanguage.isNullOrEmpty()) return savedLanguage
        val appLanguage = LanguageUtils.getCurrentLanguage(this)
        val apiLanguage = if (appLanguage == "auto") {
            when (LanguageUtils.getSystemLanguageCode()) {
                "zh-CN", "zh-TW" -> "zh"; "vi" -> "vi"; else -> "en"
            }
        } else {
            when (appLanguage) {
                "zh-CN", "zh-TW" -> "zh"; "vi" -> "vi"; else -> "en"
            }
        }
        mmkv.encode("app_language", apiLanguage)
        return apiLanguage
    }

    /**
     * Only sets tvRegister's selected look; the button stays clickable, and toRegister does its
     * own checks. The account needs at least 6 untrimmed characters here ("12345" stays off,
     * "123456" turns on), a rule toRegister does not apply. The code is needed for phone, and for
     * email only in verification mode.
     */
    private fun updateLoginState() {
        val phone = mBinding.etPhone.text.toString()
        val isPhoneValid = phone.length >= 6 && phone.isNotEmpty()
        val yzm = mBinding.loginYzm.text.toString()
        val isYzmValid = yzm.isNotEmpty()
        val pwd = mBinding.loginPwd.text.toString()
        val isPwdValid = pwd.isNotEmpty()
        val confirmPwd = mBinding.etConfirmPwd.text.toString()
        val isConfirmPwdValid = confirmPwd.isNotEmpty()
        val agreementValid = mBinding.cbAgreement.isChecked

        val isRegisterEnabled = when (currentRegisterType) {
            1 -> isPhoneValid && isYzmValid && isPwdValid && isConfirmPwdValid && agreementValid
            2 -> {
                if (isEmailVerificationMode) isPhoneValid && isYzmValid && isPwdValid && isConfirmPwdValid && agreementValid
                else isPhoneValid && isPwdValid && isConfirmPwdValid && agreementValid
            }
            3 -> isPhoneValid && isPwdValid && isConfirmPwdValid && agreementValid
            else -> false
        }
        mBinding.tvRegister.isSelected = isRegisterEnabled
    }

    /**
     * debounce(300) waits for a 300 ms pause. Five keystrokes 100 ms apart give one update 300 ms
     * after the last. flowOn only moves the upstream flow; onEach runs in lifecycleScope on the
     * main thread, so updateLoginState can touch views, and collection stops when the activity is
     * destroyed.
     */
    private fun setEditTextChange(editText: EditText) {
        editText.textChangeFlow().debounce(300).flowOn(Dispatchers.IO)
            .onEach { updateLoginState() }.launchIn(lifecycleScope)
    }

    /**
     * Each of the four inputs follows one pattern. On focus, its row gets the highlight background
     * and its tip shows in the accent colour. On blur, the tip stays in grey if the field has
     * text, or is hidden if empty, and the background reverts by register type. The click
     * listeners repeat the focus styling for taps on a field that already has focus.
     */
    private fun setupInputFocusBehavior() {
        mBinding.etPhone.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (currentRegisterType == 1) {
                    mBinding.linPhone.setBackgroundResource(R.drawable.login_input_right_c)
                    mBinding.emlTip.text = getString(R.string.login_input_phone)
                } else if (currentRegisterType == 2) {
                    mBinding.linPhone.setBackgroundResource(R.drawable.vip_outline_filled)
                    mBinding.emlTip.text = getString(R.string.login_input_email)
                } else {
                    mBinding.linPhone.setBackgroundResource(R.drawable.vip_outline_filled)
                    mBinding.emlTip.text = getString(R.string.person_new_pwd_tip)
                }
                mBinding.emlTip.visibility = View.VISIBLE
                // Any exception from the colour lookup is ignored and the tip keeps its previous
                // colour.
                try { mBinding.emlTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                if (mBinding.etPhone.text.toString().trim().isNotEmpty()) {
                    mBinding.emlTip.visibility = View.VISIBLE
                    try { mBinding.emlTip.setTextColor(0xFF9D9E9C.toInt()) } catch (_: Exception) {}
                } else {
                    mBinding.emlTip.visibility = View.GONE
                }
                // The blur background matches what switchToPhoneRegister or the other tab switches
                // set when the field is idle.
                if (currentRegisterType == 1) mBinding.linPhone.setBackgroundResource(R.drawable.login_input_right)
                else mBinding.linPhone.setBackgroundResource(R.drawable.login_input)
            }
        }

        mBinding.etPhone.setOnClickListener {
            if (currentRegisterType == 1) mBinding.linPhone.setBackgroundResource(R.drawable.login_input_right_c)
            else mBinding.linPhone.setBackgroundResource(R.drawable.vip_outline_filled)
            mBinding.emlTip.visibility = View.VISIBLE
            try { mBinding.emlTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }

        mBinding.loginYzm.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.llCode.setBackgroundResource(R.drawable.vip_outline_filled)
                mBinding.llNameTips.visibility = View.VISIBLE
                try { mBinding.llNameTips.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                if (mBinding.loginYzm.text.toString().trim().isNotEmpty()) {
                    mBinding.llNameTips.visibility = View.VISIBLE
                    try { mBinding.llNameTips.setTextColor(0xFF9D9E9C.toInt()) } catch (_: Exception) {}
                } else {
                    mBinding.llNameTips.visibility = View.GONE
                }
                // The idle background is picked from the register type at the moment focus leaves.
                if (currentRegisterType == 1) mBinding.llCode.setBackgroundResource(R.drawable.login_input)
                else mBinding.llCode.setBackgroundResource(R.drawable.login_input_fff)
            }
        }

        mBinding.loginYzm.setOnClickListener {
            mBinding.llCode.setBackgroundResource(R.drawable.vip_outline_filled)
            mBinding.llNameTips.visibility = View.VISIBLE
            try { mBinding.llNameTips.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }

        mBinding.loginPwd.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.llPassword.setBackgroundResource(R.drawable.vip_outline_filled)
                mBinding.llPwdTips.visibility = View.VISIBLE
                try { mBinding.llPwdTips.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                if (mBinding.loginPwd.text.toString().trim().isNotEmpty()) {
                    mBinding.llPwdTips.visibility = View.VISIBLE
                    try { mBinding.llPwdTips.setTextColor(0xFF9D9E9C.toInt()) } catch (_: Exception) {}
                } else {
                    mBinding.llPwdTips.visibility = View.GONE
                }
                if (currentRegisterType == 1) mBinding.llPassword.setBackgroundResource(R.drawable.login_input)
                else mBinding.llPassword.setBackgroundResource(R.drawable.login_input_fff)
            }
        }

        mBinding.loginPwd.setOnClickListener {
            mBinding.llPassword.setBackgroundResource(R.drawable.vip_outline_filled)
            mBinding.llPwdTips.visibility = View.VISIBLE
            try { mBinding.llPwdTips.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }

        mBinding.etConfirmPwd.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.llConfirmPassword.setBackgroundResource(R.drawable.vip_outline_filled)
                mBinding.llPwdTipsAgain.visibility = View.VISIBLE
                try { mBinding.llPwdTipsAgain.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                if (mBinding.etConfirmPwd.text.toString().trim().isNotEmpty()) {
                    mBinding.llPwdTipsAgain.visibility = View.VISIBLE
                    try { mBinding.llPwdTipsAgain.setTextColor(0xFF9D9E9C.toInt()) } catch (_: Exception) {}
                } else {
                    mBinding.llPwdTipsAgain.visibility = View.GONE
                }
                if (currentRegisterType == 1) mBinding.llConfirmPassword.setBackgroundResource(R.drawable.login_input)
                else mBinding.llConfirmPassword.setBackgroundResource(R.drawable.login_input_fff)
            }
        }

        mBinding.etConfirmPwd.setOnClickListener {
            mBinding.llConfirmPassword.setBackgroundResource(R.drawable.vip_outline_filled)
            mBinding.llPwdTipsAgain.visibility = View.VISIBLE
            try { mBinding.llPwdTipsAgain.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }
    }

    /**
     * Counts down 60 s in 1 s ticks. Integer division means 59400 ms left shows "59s". During the
     * countdown tvCode is disabled and greyed.
     */
    private fun createCountDownTimer(isPhone: Boolean): CountDownTimer {
        return object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // A phone timer draws only while type 1 is shown; an email timer draws while type
                // 2 or 3 is shown. This stops one channel's countdown from overwriting the other
                // tab's button.
                if (isPhone != (currentRegisterType == 1)) return
                val seconds = (millisUntilFinished / 1000)
                mBinding.tvCode.text = "${seconds}s"
                mBinding.tvCode.setEnabled(false)
                mBinding.tvCode.setClickable(false)
                mBinding.tvCode.setTextColor(0xFF9D9E9C.toInt())
            }
            /**
             * onFinish has no tab check: it clears its own channel's flag and re-enables tvCode
             * whichever tab is showing.
             */
            override fun onFinish() {
                if (isPhone) {
                    mBinding.tvCode.text = getString(R.string.login_resend)
                    phoneCountdownActive = false
                } else {
                    mBinding.tvCode.text = getString(R.string.login_resend)
                    emailCountdownActive = false
                }
                mBinding.tvCode.setEnabled(true)
                mBinding.tvCode.setClickable(true)
                mBinding.tvCode.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            }
        }
    }

    /**
     * Saves the current text as the old type's draft before changing type, so every tab switch
     * keeps what was typed. The phone field is restored from its draft, or else from the last
     * phone in MMKV.
     */
    private fun switchToPhoneRegister() {
        val currentText = mBinding.etPhone.text.toString()
        if (currentRegisterType == 1) tempPhoneInput = currentText
        else if (currentRegisterType == 2) tempEmailInput = currentText
        else if (currentRegisterType == 3) tempAccountInput = currentText
        currentRegisterType = 1

        mBinding.tvPhoneRegister.textSize = 16f
        mBinding.tvPhoneRegister.setTypeface(null, Typeface.BOLD)
        mBinding.tvPhoneRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_0A0D08))
        mBinding.tvEmailRegister.textSize = 14f
        mBinding.tvEmailRegister.setTypeface(null, Typeface.NORMAL)
        mBinding.tvEmailRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_999A99))
        mBinding.tvAccountRegister.textSize = 14f
        mBinding.tvAccountRegister.setTypeface(null, Typeface.NORMAL)
        mBinding.tvAccountRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_999A99))

        mBinding.selectPhone.visibility = View.VISIBLE
        mBinding.selectEml.visibility = View.INVISIBLE
        mBinding.selectAccount.visibility = View.INVISIBLE

        mBinding.etPhone.hint = getString(R.string.login_input_phone)
        mBinding.tvPhoneOpen.visibility = View.VISIBLE
        mBinding.llCode.visibility = View.VISIBLE

        val phoneToUse = if (tempPhoneInput.isNotEmpty()) tempPhoneInput else mmkv.decodeString(KEY_ACCOUNT_PHONE, "") ?: ""
        mBinding.etPhone.setText(phoneToUse)
        // Puts the cursor after the restored text.
        mBinding.etPhone.setSelection(phoneToUse.length)
        mBinding.emlTip.text = getString(R.string.login_input_phone)

        if (mBinding.etPhone.isFocused) mBinding.linPhone.setBackgroundResource(R.drawable.login_input_right_c)
        else mBinding.linPhone.setBackgroundResource(R.drawable.login_input_right)

        // A running phone countdown keeps control of tvCode. Otherwise the button is re-enabled
        // with the first-time or resend label for this channel.
        if (!phoneCountdownActive) {
            mBinding.tvCode.text = if (phoneCodeRequested) getString(R.string.login_resend) else getString(R.string.login_code)
            mBinding.tvCode.setEnabled(true)
            mBinding.tvCode.setClickable(true)
            mBinding.tvCode.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
        }
        // Hides the email mode selector and restores the plain phone layout: no side margin and
        // the login_input background on the code and password rows.
        mBinding.selectEmlView.setBackgroundColor(0xFFFFFFFF.toInt())
        mBinding.tabSelect.visibility = View.GONE
        setInputFieldsMargin(0)
        setInputFieldsBackground(R.drawable.login_input)
        mBinding.tvJump.visibility = View.GONE
    }

    /**
     * Same draft handling as the phone tab, restoring the email draft or the last email from MMKV.
     * It hides the country-code picker and shows the email mode selector.
     */
    private fun switchToEmailRegister() {
        val currentText = mBinding.etPhone.text.toString()
        if (currentRegisterType == 1) tempPhoneInput = currentText
        else if (currentRegisterType == 2) tempEmailInput = currentText
        else if (currentRegisterType == 3) tempAccountInput = currentText
        currentRegisterType = 2

        mBinding.tvEmailRegister.textSize = 16f
        mBinding.tvEmailRegister.setTypeface(null, Typeface.BOLD)
        mBinding.tvEmailRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_0A0D08))
        mBinding.tvPhoneRegister.textSize = 14f
        mBinding.tvPhoneRegister.setTypeface(null, Typeface.NORMAL)
        mBinding.tvPhoneRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_999A99))
        mBinding.tvAccountRegister.textSize = 14f
        mBinding.tvAccountRegister.setTypeface(null, Typeface.NORMAL)
        mBinding.tvAccountRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_999A99))

        mBinding.selectPhone.visibility = View.INVISIBLE
        mBinding.selectEml.visibility = View.VISIBLE
        mBinding.selectAccount.visibility = View.INVISIBLE

        mBinding.etPhone.hint = getString(R.string.login_input_email)
        mBinding.tvPhoneOpen.visibility = View.GONE
        mBinding.llCode.visibility = View.VISIBLE

        val emailToUse = if (tempEmailInput.isNotEmpty()) tempEmailInput else mmkv.decodeString(KEY_ACCOUNT_EMAIL, "") ?: ""
        mBinding.etPhone.setText(emailToUse)
        mBinding.etPhone.setSelection(emailToUse.length)
        mBinding.emlTip.text = getString(R.string.login_input_email)

        if (mBinding.etPhone.isFocused) mBinding.linPhone.setBackgroundResource(R.drawable.vip_outline_filled)
        else mBinding.linPhone.setBackgroundResource(R.drawable.login_input)

        // Only the email channel's own state decides the button here; a phone countdown in
        // progress is left running in the background.
        if (!emailCountdownActive) {
            mBinding.tvCode.text = if (emailCodeRequested) getString(R.string.login_resend) else getString(R.string.login_code)
            mBinding.tvCode.setEnabled(true)
            mBinding.tvCode.setClickable(true)
            mBinding.tvCode.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
        }

        mBinding.tabSelect.visibility = View.VISIBLE
        // Entering the email tab always starts in verification mode, so an earlier no-verification
        // choice does not survive leaving the tab.
        switchToVerificationMode()
        setInputFieldsMargin(16)
        setInputFieldsBackground(R.drawable.login_input_fff)
        mBinding.tvJump.visibility = View.GONE
    }

    /**
     * The account tab restores only its draft, with no MMKV fallback, and hides both the
     * country-code picker and the code row, so no code is asked for.
     */
    private fun switchToAccountRegister() {
        val currentText = mBinding.etPhone.text.toString()
        if (currentRegisterType == 1) tempPhoneInput = currentText
        else if (currentRegisterType == 2) tempEmailInput = currentText
        else if (currentRegisterType == 3) tempAccountInput = currentText
        currentRegisterType = 3

        mBinding.tvEmailRegister.textSize = 14f
        mBinding.tvEmailRegister.setTypeface(null, Typeface.NORMAL)
        mBinding.tvEmailRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_999A99))
        mBinding.tvPhoneRegister.textSize = 14f
        mBinding.tvPhoneRegister.setTypeface(null, Typeface.NORMAL)
        mBinding.tvPhoneRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_999A99))
        mBinding.tvAccountRegister.textSize = 16f
        mBinding.tvAccountRegister.setTypeface(null, Typeface.BOLD)
        mBinding.tvAccountRegister.setTextColor(resources.getColor(com.almevio.common.R.color.color_0A0D08))

        mBinding.selectPhone.visibility = View.INVISIBLE
        mBinding.selectEml.visibility = View.INVISIBLE
        mBinding.selectAccount.visibility = View.VISIBLE

        mBinding.etPhone.hint = getString(R.string.login_input_account)
        mBinding.tvPhoneOpen.visibility = View.GONE
        mBinding.llCode.visibility = View.GONE
        mBinding.etPhone.setText(tempAccountInput)
        mBinding.etPhone.setSelection(tempAccountInput.length)
        mBinding.emlTip.text = getString(R.string.person_new_pwd_tip)

        if (mBinding.etPhone.isFocused) mBinding.linPhone.setBackgroundResource(R.drawable.vip_outline_filled)
        else mBinding.linPhone.setBackgroundResource(R.drawable.login_input)
        mBinding.selectEmlView.setBackgroundColor(0xFFFFFFFF.toInt())
        mBinding.tabSelect.visibility = View.GONE
        setInputFieldsMargin(0)
        setInputFieldsBackground(R.drawable.login_input)
        mBinding.tvJump.visibility = View.GONE
    }

    /**
     * Strips the "+" before saving, so "+84" becomes "84". The label is then re-read from the
     * cache, not built from the chosen item.
     */
    private fun showCountryCodeDialog() {
        CountryCodeDialog(this, countryCodeList) { country ->
            selectedCountryCode = country.code.removePrefix("+")
            CountryCodeCache.saveCountryCode(selectedCountryCode)
            mBinding.tvPhoneOpen.text = CountryCodeCache.getCachedCountryCodeDisplay()
        }.show()
    }

    /**
     * Cancelling both timers stops later ticks from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        phoneTimer?.cancel()
        emailTimer?.cancel()
    }

    /**
     * Type 1 saves under the phone key, and types 2 and 3 under the email key. Empty text is
     * skipped, so a stored value is never overwritten with "".
     */
    private fun saveCurrentAccount() {
        val inputAccount = mBinding.etPhone.text.toString()
        if (inputAccount.isNotEmpty()) {
            if (currentRegisterType == 1) mmkv.encode(KEY_ACCOUNT_PHONE, inputAccount)
            else mmkv.encode(KEY_ACCOUNT_EMAIL, inputAccount)
        }
    }

    /**
     * Both password fields start masked. Each eye icon appears only while its field has text, and
     * each field keeps its own show/hide flag, so the two toggle separately.
     */
    private fun initPasswordToggle() {
        mBinding.loginPwd.transformationMethod = android.text.method.PasswordTransformationMethod.getInstance()
        mBinding.etConfirmPwd.transformationMethod = android.text.method.PasswordTransformationMethod.getInstance()
        mBinding.ivPasswordToggle.visibility = android.view.View.GONE
        mBinding.ivPasswordAgain.visibility = android.view.View.GONE
        mBinding.ivPasswordToggle.setImageResource(R.mipmap.ic_psw_visible)
        mBinding.ivPasswordAgain.setImageResource(R.mipmap.ic_psw_visible)

        mBinding.loginPwd.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                mBinding.ivPasswordToggle.visibility = if (s?.isNotEmpty() == true) android.view.View.VISIBLE else android.view.View.GONE
            }
        })
        mBinding.etConfirmPwd.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                mBinding.ivPasswordAgain.visibility = if (s?.isNotEmpty() == true) android.view.View.VISIBLE else android.view.View.GONE
            }
        })

        mBinding.ivPasswordToggle.onClick {
            isShowPassword = !isShowPassword
            setPasswordHide(mBinding.ivPasswordToggle, mBinding.loginPwd, isShowPassword)
        }
        mBinding.ivPasswordAgain.onClick {
            isShowConfirmPassword = !isShowConfirmPassword
            setPasswordHide(mBinding.ivPasswordAgain, mBinding.etConfirmPwd, isShowConfirmPassword)
        }
    }

    /**
     * Switches between plain and masked text and swaps the icon. The cursor is then moved to the
     * end so the user keeps typing after the last character.
     */
    private fun setPasswordHide(icon: ImageView, editText: EditText, isShow: Boolean) {
        if (isShow) {
            icon.setImageResource(R.mipmap.ic_psw_invisible)
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            icon.setImageResource(R.mipmap.ic_psw_visible)
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        editText.setSelection(editText.length())
    }

    /**
     * Applies the same layout tail as switchToPhoneRegister for the first display. It skips draft
     * and button handling, since nothing has been typed or sent yet.
     */
    private fun initDefaultPhoneRegisterState() {
        mBinding.selectEmlView.setBackgroundColor(0xFFFFFFFF.toInt())
        mBinding.tabSelect.visibility = View.GONE
        setInputFieldsMargin(0)
        setInputFieldsBackground(R.drawable.login_input)
        mBinding.tvJump.visibility = View.GONE
    }

    /**
     * Builds a message from login_agreement in which the privacy and user agreement titles become
     * coloured links to the URLs from AgreementUtil. Confirm and cancel both just dismiss the
     * dialog.
     */
    private fun showAgreementDialog() {
        val dialogContent = getString(com.almevio.login.R.string.login_agreement)
        val privacyPolicy = getString(com.almevio.login.R.string.login_privacy_agreement)
        val serviceAgreement = getString(com.almevio.login.R.string.login_user_agreement)

        val spannableString = SpannableStringBuilder(dialogContent)
        fun addSpan(activity: LoginPhoneNextActivity, targetText: String, url: String) {
            // Only the first occurrence of each title is linked. A title missing from the text
            // gives -1 and gets no span.
            val startIndex = spannableString.indexOf(targetText)
            if (startIndex >= 0) {
                val endIndex = startIndex + targetText.length
                val clickable = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                spannableString.setSpan(clickable,
                    startIndex, endIndex, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(activity.getColor(com.almevio.common.R.color.color_5179FF)),
                    startIndex, endIndex, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        addSpan(this@LoginPhoneNextActivity, privacyPolicy, AgreementUtil.getPrivacyPolicyUrl(this@LoginPhoneNextActivity))
        addSpan(this@LoginPhoneNextActivity, serviceAgreement, AgreementUtil.getServiceAgreementUrl(this@LoginPhoneNextActivity))

        MessageDialog.Builder(this@LoginPhoneNextActivity)
            .setFormSource("login")
            .setTitle(getStringFromResource(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(spannableString)
            .setConfirm(getStringFromResource(com.almevio.common.R.string.default_confirm))
            .setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_5179FF))
            .setCancel(getString(com.almevio.common.R.string.default_cancel))
            .setonCancelListener { dialog -> dialog?.dismiss() }
            .setonConfirmListener { dialog -> dialog?.dismiss() }
            .show()
    }

    /**
     * "Verify later" (the confirm button) switches email registration to no-verification mode;
     * "verify now" (the cancel button) keeps verification mode. Both hide tvJump.
     */
    private fun showEmailRegisterTipsDialog() {
        LoginTipsDialog.Builder(this@LoginPhoneNextActivity)
            .setTitle(getString(R.string.person_remind_tip))
            .setConfirm(getString(R.string.future_verification))
            .setCancel(getString(R.string.verify_immediately))
            .setonConfirmListener { dialog -> dialog?.dismiss(); mBinding.tvJump.visibility = View.GONE; switchToNoVerificationMode() }
            .setonCancelListener { dialog -> dialog?.dismiss(); mBinding.tvJump.visibility = View.GONE; switchToVerificationMode() }
            .show()
    }

    /**
     * Converts dp to px and truncates, for example 16 dp at density 1.33125 gives 21.3, so 21 px.
     * Views whose layout params are not MarginLayoutParams are skipped. Reassigning layoutParams
     * makes the new margins take effect.
     */
    private fun setInputFieldsMargin(marginDp: Int) {
        val density = resources.displayMetrics.density
        val marginPx = (marginDp * density).toInt()
        val llCodeParams = mBinding.llCode.layoutParams as? ViewGroup.MarginLayoutParams
        llCodeParams?.let { it.marginStart = marginPx; it.marginEnd = marginPx; mBinding.llCode.layoutParams = it }
        val llPasswordParams = mBinding.llPassword.layoutParams as? ViewGroup.MarginLayoutParams
        llPasswordParams?.let { it.marginStart = marginPx; it.marginEnd = marginPx; mBinding.llPassword.layoutParams = it }
        val llConfirmPasswordParams = mBinding.llConfirmPassword.layoutParams as? ViewGroup.MarginLayoutParams
        llConfirmPasswordParams?.let { it.marginStart = marginPx; it.marginEnd = marginPx; mBinding.llConfirmPassword.layoutParams = it }
    }

    /**
     * Gives the code, password and confirmation rows one shared background, used when switching
     * tabs.
     */
    private fun setInputFieldsBackground(backgroundRes: Int) {
        mBinding.llCode.setBackgroundResource(backgroundRes)
        mBinding.llPassword.setBackgroundResource(backgroundRes)
        mBinding.llConfirmPassword.setBackgroundResource(backgroundRes)
    }

    /**
     * Highlights "verification" in the selector, shows the code row and recomputes the button so
     * an empty code disables it again.
     */
    private fun switchToVerificationMode() {
        isEmailVerificationMode = true
        mBinding.verificationEml.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
        mBinding.noVerification.setTextColor(resources.getColor(com.almevio.common.R.color.color_3D3D3D))
        mBinding.selectEmlView.setBackgroundResource(R.mipmap.login_eml_bg)
        mBinding.llCode.visibility = View.VISIBLE
        updateLoginState()
    }

    /**
     * Hides the code row and clears the flag, so toRegister and updateLoginState stop asking for a
     * code on the email tab.
     */
    private fun switchToNoVerificationMode() {
        isEmailVerificationMode = false
        mBinding.verificationEml.setTextColor(resources.getColor(com.almevio.common.R.color.color_3D3D3D))
        mBinding.noVerification.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
        mBinding.selectEmlView.setBackgroundResource(R.mipmap.login_eml_right_bg)
        mBinding.llCode.visibility = View.GONE
        updateLoginState()
    }
}
