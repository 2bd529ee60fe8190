/*
 * Runs the login entry screen: it reads six launch-intent extras and two stored MMKV flags, then
 * either asks for a language, shows a privacy dialog, or goes straight to the login options.
 * initView gates the flow. The language dialog's callback stores the choice and recreates the
 * activity. The privacy dialog's accept callback calls continueInit, which builds the UI through
 * initLoginUI, optionally after a cache-clear call made by reflection. currentLanguage is the
 * shared state: it is set once a language is applied, and onResume compares it against the current
 * setting to recreate the screen after a change made elsewhere.
 */
package com.almevio.login.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.login.R
import com.almevio.login.databinding.LoginActBinding
import com.almevio.login.login.viewmodel.LoginViewModel
import com.tencent.mmkv.MMKV

class LoginActivity : BaseMvvmActivity<LoginActBinding, LoginViewModel>() {
    
    /**
     * Default MMKV instance that the dialog callbacks use to persist has_set_language,
     * app_language and both privacy keys.
     */
    private val mmkv = MMKV.defaultMMKV()
    /**
     * Stays null until a language has been applied, and onResume skips its check while it is null,
     * so the first-run pass before any choice never recreates from onResume.
     */
    private var currentLanguage: String? = null // 记录当前语言，用于检测语言切换

    override fun initView(savedInstanceState: Bundle?) {
        // 设置状态栏透明
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        // If any of these six extras is true, the launch is a return to login from inside the app,
        // and it bypasses the language and privacy gate below.
        val fromLogout = intent.getBooleanExtra("fromLogout", false)
        val fromIMKickOffline = intent.getBooleanExtra("fromIMKickOffline", false)
        val sessionExpired = intent.getBooleanExtra("sessionExpired", false)
        val fromPasswordChange = intent.getBooleanExtra("fromPasswordChange", false)
        val fromLogoff = intent.getBooleanExtra("fromLogoff", false)
        val fromAppUsage = intent.getBooleanExtra("fromAppUsage", false)
        
        // 检查隐私协议是否已同意
        val mmkv = MMKV.defaultMMKV()
        val privacyAgreed = mmkv.decodeBool("privacy_policy_agreed", false)
        
        // 检查是否是首次进入应用（语言设置标记）
        val hasSetLanguage = mmkv.decodeBool("has_set_language", false)
        
        // 设置快速语言选择按钮
        setupQhyyButton()

        // With none of these entry flags set, this branch returns while a dialog is pending. The
        // login UI is then built from the privacy dialog's accept callback. If both the language
        // flag and privacy_policy_agreed are already stored, it falls through to the initialization below.
        if (!sessionExpired && !fromLogout && !fromIMKickOffline && !fromPasswordChange && !fromLogoff && !fromAppUsage) {
            if (!privacyAgreed || !hasSetLanguage) {
                // Language is asked before privacy. On a first install only the language dialog
                // shows. After the choice the activity recreates and this runs again with
                // hasSetLanguage true and privacyAgreed false, so the privacy dialog appears, and
                // accepting it calls continueInit.
                if (!hasSetLanguage) {
                    // 首次进入应用，先显示语言选择对话框
                    Log.d("LoginActivity", "🌍 首次进入应用，显示语言选择对话框")
                    showLanguageSelectionDialog {
                        Log.d("LoginActivity", "语言选择完成，重新创建 Activity")
                        recreate()
                    }
                } else if (!privacyAgreed) {
                    // 已设置语言但未同意隐私协议
                    Log.d("LoginActivity", "🎯 已设置语言，显示隐私协议弹窗")
                    initLanguage()
                    // Setting the field here lets onResume notice a language change made while the
                    // privacy dialog is still open.
                    currentLanguage = com.almevio.framework.utils.LanguageUtils.getCurrentLanguage(this)
                    showPrivacyDialog(savedInstanceState)
                }
            }
            // 设置平台标识
            com.almevio.network.manager.HttpManager.setPlatform("android")
            // Without this return the login UI would be built under a pending dialog. It is built
            // instead from the privacy accept callback or on the pass after recreation.
            if (!privacyAgreed || !hasSetLanguage) return
        }
        
        // 若为被踢下线，清理待处理标记
        if (fromIMKickOffline) {
            try {
                // A failure to clear the flag is only logged, and initialization continues.
                MMKV.defaultMMKV().encode("im_kick_offline_pending", false)
            } catch (e: Exception) {
                Log.e(TAG, "清理IM被踢待处理标记失败: ${e.message}")
            }
        }
        
            // 如果是会话过期，则直接走初始化
            if (sessionExpired) {
                Log.d("LoginActivity", "🚫 会话过期，跳过所有弹窗")
            } else if (fromLogout) {
                Log.d("LoginActivity", "🚫 退出登录，跳过所有弹窗")
            } else if (fromAppUsage) {
                Log.d("LoginActivity", "🚫 应用使用中，跳过所有弹窗")
            } else if (privacyAgreed && hasSetLanguage) {
                Log.d("LoginActivity", "🚫 已同意隐私协议且已设置语言，跳过所有弹窗")
            }
            
            // 获取当前语言并保存，用于后续检测语言变化
            initLanguage()
            currentLanguage = com.almevio.framework.utils.LanguageUtils.getCurrentLanguage(this)
            
            // 继续初始化
            continueInit(savedInstanceState)
        // The uid is read only for logging, and only when initView did not return early.
        val uid = com.almevio.common.provider.UserServiceProvider.getUserInfo()?.uid
        Log.e(TAG,"uid${uid}")
    }
    
    /**
     * 继续初始化（包括切换账户逻辑和UI初始化）
     */
    private fun continueInit(savedInstanceState: Bundle? = null) {
        // 检查是否从切换账户进入
        val isSwitchAccount = intent.getBooleanExtra("isSwitchAccount", false)
        // If the class or method lookup fails, or the invoked call throws, the catch shows the
        // login UI directly. On success, initLoginUI is passed as a Function0 callback, so the UI
        // appears whenever that method calls it.
        if (isSwitchAccount) {
            // 切换账户时：清理App缓存
            try {
                // 尝试调用 SumApplication.clearAllAppCache 方法
                val cls = Class.forName("com.almevio.commercechat.SumApplication")
                val method = cls.getDeclaredMethod("clearAllAppCache",
                    android.content.Context::class.java,
                    kotlin.jvm.functions.Function0::class.java)
                val application = application
                // 缓存清理完成后，显示登录界面
                val onCleared: () -> Unit = { initLoginUI() }
                method.invoke(application, this, onCleared)
            } catch (e: Exception) {
                e.printStackTrace()
                // 如果调用失败，直接显示登录界面
                initLoginUI()
            }
        } else {
            // 非切换账户，直接显示登录界面
            initLoginUI()
        }

        // 帐号密码登录
        mBinding.zhmmLogin.onClick {
            // This listener is attached right after the cache-clear call returns, whether or not
            // its callback has built the rest of the UI yet.
            val intent = Intent(this, LoginPhonePwdActivity::class.java)
            intent.putExtra("loginType", 3) // 3表示帐号密码登录
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        
        // 检查语言是否已更改，如果更改则 recreate
        val newLanguage = com.almevio.framework.utils.LanguageUtils.getCurrentLanguage(this)
        // Example: the stored language was "en" at init and was changed to "vi" in another screen.
        // On return the values differ, so the field is updated and recreate rebuilds the screen in
        // the new language.
        if (currentLanguage != null && currentLanguage != newLanguage) {
            Log.d("LoginActivity", "语言已改变: $currentLanguage -> $newLanguage, recreate")
            currentLanguage = newLanguage
            recreate()
        }
    }

    private fun initLanguage(){
        // 记录当前语言设置，并让 Application 也用它（服务端错误等经 Application 读取的文本）
        val currentLanguage = com.almevio.framework.utils.LanguageUtils.getCurrentLanguage(this)
        Log.d("LoginActivity", "当前语言设置: $currentLanguage")
        // Only the application-level language is applied here. The local value is used just for
        // the log line.
        LanguageUtils.applyLanguageToApplication(application)
    }
    
    
    /**
     * 将 SharedPreferences 的语言代码映射到 API 使用的语言代码
     */
    private fun convertToApiLanguage(systemLang: String): String {
        // Examples: "zh-TW" gives "zh" and "vi" gives "vi", while "auto" or any unlisted code
        // gives "en".
        return when (systemLang) {
            "en" -> "en"
            "zh-CN", "zh-TW" -> "zh"
            "vi" -> "vi"
            else -> "en"
        }
    }
    
    
    private fun setupQhyyButton() {
        // 快速语言选择按钮（始终显示）
        mBinding.qhyy.setOnClickListener {
            showLanguageSelectionDialog {
                // 语言选择完成后重新创建 Activity
                Log.d("LoginActivity", "语言选择完成，重新创建 Activity")
                recreate()
            }
        }
    }
    
    /**
     * 显示语言选择对话框（全屏）
     * @param onComplete 语言选择完成后的回调
     */
    private fun showLanguageSelectionDialog(onComplete: () -> Unit) {
        // The callback gets the chosen code and whether it is an additional language. After
        // storing the choice, it sets has_set_language, reapplies the language, updates
        // currentLanguage and runs onComplete. Both callers of this method pass an onComplete that
        // recreates the activity.
        val dialog = LanguageSelectionDialog(this) { languageCode, isAdditional ->
            Log.d("LoginActivity", "用户选择语言: $languageCode, isAdditional=$isAdditional")
            
            // 分别保存主要语言和额外语言
            when {
                // For an additional language the UI language is saved as "en". The raw code goes
                // both to additional_language in the language_settings preferences and to
                // app_language in MMKV, so choosing code X gives an English UI with app_language
                // X.
                isAdditional -> {
                    // 额外语言：APP 界面固定使用英语(en)
                    LanguageUtils.saveLanguage(this, "en")
                    val prefs = getSharedPreferences("language_settings", MODE_PRIVATE)
                    prefs.edit().putString("additional_language", languageCode).apply()
                    mmkv.encode("app_language", languageCode)
                    Log.d("LoginActivity", "额外语言设置完成: languageCode=$languageCode, APP UI=en")
                }
                else -> {
                    // 主要语言
                    val systemLang = when (languageCode) {
                        "auto" -> LanguageUtils.getSystemLanguageCode()
                        "vi" -> "vi"
                        "zh-CN" -> "zh-CN"
                        "en" -> "en"
                        else -> "auto"
                    }
                    // For a primary language, unlisted codes become "auto", and "auto" is resolved
                    // to the system code before saving. additional_language is removed so an
                    // earlier additional choice does not linger. The API code comes from
                    // convertToApiLanguage, so "zh-CN" is stored in app_language as "zh".
                    LanguageUtils.saveLanguage(this, systemLang)
                    val prefs = getSharedPreferences("language_settings", MODE_PRIVATE)
                    prefs.edit().remove("additional_language").apply()
                    val apiLang = convertToApiLanguage(systemLang)
                    mmkv.encode("app_language", apiLang)
                    Log.d("LoginActivity", "主要语言设置完成: storeCode=$systemLang, apiLang=$apiLang")
                }
            }
            
            // 标记已设置语言
            mmkv.encode("has_set_language", true)
            
            // 重新初始化语言
            initLanguage()
            currentLanguage = com.almevio.framework.utils.LanguageUtils.getCurrentLanguage(this)
            
            // 调用完成回调
            onComplete()
        }
        dialog.show()
    }
 
    /**
     * 显示隐私协议弹窗
     * @param savedInstanceState 保存的实例状态
     */
    private fun showPrivacyDialog(savedInstanceState: android.os.Bundle? = null) {
        // The decline callback finishes the activity and leaves privacy_policy_agreed unset, so on
        // the next plain launch initView shows the dialog again.
        val dialog = PrivacyDialog(
            this,
            {
                // 标记协议已同意（同时写两个键）
                mmkv.encode("privacy_agreed", true)
                // Both keys are written, but initView checks only privacy_policy_agreed.
                mmkv.encode("privacy_policy_agreed", true)
                // 尝试通过 LiveDataBus 通知隐私协议已同意
                try {
                    // The notification uses reflection and calls "with" as a static method. A
                    // missing class or method, or any failure, is only logged and does not block
                    // acceptance.
                    val busClass = Class.forName("com.almevio.main.widget.LiveDataBus")
                    val withMethod = busClass.getMethod("with", String::class.java)
                    val liveData = withMethod.invoke(null, "privacy_agreed")
                    if (liveData != null) {
                        val postMethod = liveData.javaClass.getMethod("postValue", Any::class.java)
                        postMethod?.invoke(liveData, true)
                    }
                } catch (e: Exception) {
                    Log.d("LoginActivity", "post privacy_agreed via LiveDataBus failed: ${e.message}")
                }
                
                // 处理隐私协议同意
                com.almevio.login.util.AgreementUtil.handlePrivacyAgreement(this, mBinding.cbAgreement)
                
                // 继续初始化
                continueInit(savedInstanceState)
            },
            {
                // 隐私协议弹窗被拒绝 -> 关闭页面
                finish()
            }
        )
        dialog.show()
    }
    
    /**
     * 根据语言设置登录图标
     */
    private fun setLoginIconByLanguage() {
        val currentLanguage = com.almevio.framework.utils.LanguageUtils.getCurrentLanguage(this)
        Log.d(TAG,"setLoginIconByLanguage: $currentLanguage")
        // A stored explicit code decides by its prefix, while null, empty or "auto" falls back to
        // the system code. Example: "zh-TW" gives the Chinese icon, and "auto" on an "en" system
        // gives the English icon.
        val isChinese = when {
            currentLanguage != "auto" && !currentLanguage.isNullOrEmpty() -> currentLanguage.startsWith("zh")
            else -> {
                val systemLang = com.almevio.framework.utils.LanguageUtils.getSystemLanguageCode()
                Log.d(TAG,"setLoginIconByLanguage systemLang: $systemLang")
                systemLang.startsWith("zh")
            }
        }
        val resId = if (isChinese) R.mipmap.login_icon else R.mipmap.login_icon_en
        mBinding.loginIcon.setImageResource(resId)
    }

    /**
     * 初始化登录界面UI
     */
    private fun initLoginUI() {
        // 根据语言设置登录图标
        setLoginIconByLanguage()

        // 设置可点击的用户协议文本
        com.almevio.login.util.AgreementUtil.setAgreementSpan(mBinding.tvAgreement, this)
        
        // 默认不勾选同意
        mBinding.cbAgreement.isChecked = false
        
        // 同意书文本点击事件：点击文本也可以切换复选框状态
        mBinding.tvAgreement.onClick {
            // Toggling here fires the change listener below, so checking by tapping the text runs
            // the same agreement handling as tapping the box.
            mBinding.cbAgreement.isChecked = !mBinding.cbAgreement.isChecked
        }
        
        // 同意书复选框状态变化监听：勾选时处理隐私协议同意
        mBinding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // 通过 AgreementUtil 处理隐私协议同意
                com.almevio.login.util.AgreementUtil.handlePrivacyAgreement(this, mBinding.cbAgreement)
            }
        }

        // 手机号登录
        mBinding.loginPhone.onClick {
            val intent = Intent(this, LoginPhonePwdActivity::class.java)
            // loginType tells the shared LoginPhonePwdActivity which mode to open: 1 for phone, 2
            // for email, 3 for account and password.
            intent.putExtra("loginType", 1) // 1表示手机号登录
            startActivity(intent)
        }
        // 邮箱登录
        mBinding.loginEml.onClick {
            val intent = Intent(this, LoginPhonePwdActivity::class.java)
            intent.putExtra("loginType", 2) // 2表示邮箱登录
            startActivity(intent)
        }

        // 立即注册
        mBinding.ljzcView.onClick { 
            // Registration opens a separate activity and passes no extras.
            val intent = Intent(this, LoginPhoneActivity::class.java)
            startActivity(intent)
        }

    }
}
