/*
 * Hosts the profile settings screen, which routes each settings row to another activity, a confirm
 * dialog or a local action, and runs the sign-out flows. Logout and account deletion go through
 * MineViewModel. Both end in performLocalLogout, which tears down session state step by step and
 * then opens the login screen on a fresh task. Account switching takes a shorter path through
 * clearHttpManagerAuth and clearAppCacheAndRun before handing off to LoginServiceProvider. Every
 * path that clears the app cache keeps the "language_settings" preferences by reading app_language
 * and additional_language first and writing them back afterwards.
 */
package com.almevio.main.ui.mine

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.provider.LoginServiceProvider
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.framework.utils.getColorFromResource
import com.almevio.main.R
import com.almevio.main.databinding.ActivityProfileSettingsBinding
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.ui.SecondScreenActivity
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.CookiesManager
import com.almevio.network.manager.HttpManager
import com.tencent.mmkv.MMKV

/**
 * The base class supplies mBinding and mViewModel and calls initView and initData. The logout
 * observer in initData is therefore in place before any click can trigger a logout request.
 */
class ProfileSettingsActivity :
    BaseMvvmActivity<ActivityProfileSettingsBinding, MineViewModel>() {

    companion object {
        /**
         * Starts the screen with a plain intent and no extras or flags. The caller's task and back
         * stack decide what the back button returns to.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ProfileSettingsActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        mBinding.titleBar.setMiddleText(getString(R.string.profile_settings_title))
        // Runs here and again in onResume. The label then reflects any change made in
        // LanguageSettingActivity once the user comes back.
        updateCurrentLanguageDisplay()
        initClickListeners()
    }

    override fun onResume() {
        super.onResume()
        updateCurrentLanguageDisplay()
    }

    override fun initData() {
        val userInfo = UserServiceProvider.getUserInfo()
        // The binding takes the cached user object as-is. A null user leaves the bound fields to
        // the layout's own null handling.
        mBinding.user = userInfo
        // teamRole 为 2 时隐藏开票和推广入口
        if(userInfo?.teamRole==2){
            // A null userInfo gives null == 2, which is false, so invoice and promotion stay
            // visible when no user is cached.
            mBinding.clKfp.visibility=View.GONE
            mBinding.tg.visibility=View.GONE
        }else{
            mBinding.clKfp.visibility=View.VISIBLE
            mBinding.tg.visibility=View.VISIBLE
        }


        // The observer is registered once. performLogout only fires the request, and the result
        // arrives here. Null and non-null results both lead to performLocalLogout, so local state
        // is cleared whatever the server replies.
        mViewModel.logoutResult.observe(this) { success ->
            success?.let {
                // 清除登录状态
                performLocalLogout()
            } ?: run {
                // 即使接口调用失败，也要清除本地登录状态
                performLocalLogout()
            }
        }
    }

    private fun initClickListeners() {
        // 个人信息
        mBinding.clPersonalInfo.onClick {
            // 跳转到个人信息设置页面
            PersonalInfoActivity.start(this)
        }

        // 账号安全
        mBinding.clAccountSecurity.onClick {
            AccountSecurityActivity.start(this)
        }

        // 语言
        mBinding.clLanguage.onClick {
            LanguageSettingActivity.start(this)
        }

        // 字体
        mBinding.clFont.onClick {
            FontSizeSetActivity.start(this)
        }

        // 黑名单
        mBinding.clBlacklist.onClick {
            BlacklistActivity.start(this)
        }

        // 帮助
        mBinding.clHelp.onClick {
            showHelpDocument()
        }

        // 切换当前账户
        mBinding.clSwitchAccount.onClick {
            showSwitchAccountDialog()
        }

        // 退出登录
        mBinding.clLogout.onClick {
            // This row calls performLogout directly and does not show showLogoutConfirmDialog
            // first.
            performLogout()
        }

        mBinding.clZxzh.onClick {
            // Account deletion always goes through a confirm dialog before performLogoff runs.
            showLogoffConfirmDialog()
        }

        mBinding.clZzh.onClick {
            TeamMembersActivity.start(this)
        }

        mBinding.clKfp.onClick {
            InvoiceActivity.start(this)
        }
        mBinding.gywm.onClick {
            AboutActivity.start(this)
        }
        mBinding.tg.onClick {
            PromotionActivity.start(this)
        }
        mBinding.qdfp.onClick {
            launchToSecondDisplay()
        }
    }

    // 启动到第二屏幕
    private fun launchToSecondDisplay() {
        val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Only displays in the presentation category are returned. The built-in screen is not
        // normally in this list, so an empty result means no external screen is attached.
        val secondaryDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)

        if (!secondaryDisplays.isNullOrEmpty()) {
            // 使用最后一个演示类显示器
            val options = ActivityOptions.makeBasic().apply {
                // Picks the last presentation display. With two such displays, size is 2 and index
                // 1 is used.
                launchDisplayId = secondaryDisplays[secondaryDisplays.size - 1].displayId
            }

            // 启动第二屏幕活动
            val intent = Intent(this,SecondScreenActivity :: class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK is needed to launch into a different display's task.
                // MULTIPLE_TASK allows a new instance even if SecondScreenActivity is already
                // running elsewhere.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            }
            // The launchDisplayId only takes effect through the options bundle passed here.
            startActivity(intent, options.toBundle())
        } else {
            TipsToast.showTips("未找到副屏")
        }
    }


    // 语言选择弹窗
    private fun showLanguageSelectionDialog() {
        // Offers only Simplified Chinese and English, while updateCurrentLanguageDisplay can also
        // show Vietnamese and follow-system labels.
        val languages = arrayOf(
            getString(R.string.language_option_simplified_chinese),
            getString(R.string.language_option_english)
        )
        // mBinding是控制binding的对象
        val selectedIndex = languages.indexOf(mBinding.tvCurrentLanguage.text.toString()).takeIf { it != -1 } ?: 0

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.profile_language_select_title))
            .setSingleChoiceItems(languages, selectedIndex) { dialog, which ->
                // 更新显示语言
                mBinding.tvCurrentLanguage.text = languages[which]
                // Picking an entry only changes the label and shows a toast. Nothing is written to
                // the language preferences here.
                TipsToast.showTips(getString(R.string.profile_language_switch_to, languages[which]))
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.profile_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    // 切换账户确认弹窗
    private fun showSwitchAccountDialog() {
        MessageDialog.Builder(this)
            .setTitle(getString(R.string.profile_switch_account_title))
            .setMessage(getString(R.string.profile_switch_account_confirm))
            .setConfirm(getString(R.string.profile_confirm))
            .setCancel(getString(R.string.profile_cancel))
            .setonConfirmListener { dialog ->
                // 在清理数据之前保存当前的语言设置
                val languagePrefs = getSharedPreferences("language_settings", Context.MODE_PRIVATE)
                // These values are captured before any clearing. The restore check in the callback
                // compares against them.
                val currentAppLanguage = languagePrefs.getString("app_language", null)
                val currentAdditionalLanguage = languagePrefs.getString("additional_language", null)
                
                android.util.Log.d("ProfileSettings", "切换账户前保存语言设置: app_language=$currentAppLanguage, additional_language=$currentAdditionalLanguage")
                
                // Only the in-memory token and uid are cleared here. IM logout, cookies, MMKV and
                // the user cache are not touched on this path, unlike performLocalLogout.
                clearHttpManagerAuth()
                clearAppCacheAndRun {
                    // 在跳转到登录页面前再次确保语言设置不被清理
                    try {
                        val languagePrefsCheck = getSharedPreferences("language_settings", Context.MODE_PRIVATE)
                        val checkAppLanguage = languagePrefsCheck.getString("app_language", null)
                        
                        // Writes the saved values back only when app_language is missing after
                        // clearing and a value existed before. An existing value is never
                        // overwritten.
                        if (checkAppLanguage == null && currentAppLanguage != null) {
                            val editor = languagePrefsCheck.edit()
                            editor.putString("app_language", currentAppLanguage)
                            currentAdditionalLanguage?.let {
                                editor.putString("additional_language", it)
                            }
                            editor.apply()
                            android.util.Log.d("ProfileSettings", "切换账户后重新恢复语言设置")
                        }
                    } catch (e: Exception) {
                        android.util.Log.e("ProfileSettings", "切换账户后检查语言设置失败: ${e.message}")
                    }
                    
                    // The login entry is asked to start, and this screen finishes only after the
                    // cache callback has run.
                    LoginServiceProvider.login(this, true)
                    finish()
                }
                // Dismissed right after the clearing is started. onComplete may still run later,
                // after the dialog has closed.
                dialog?.dismiss()
            }.setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_ff3))
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .show()
    }




    // 退出登录确认弹窗
    private fun showLogoutConfirmDialog() {
        MessageDialog.Builder(this)
            .setTitle(getString(R.string.profile_logout))
            .setMessage(getString(R.string.profile_confirm_logout))
            .setConfirm(getString(R.string.profile_confirm))
            .setCancel(getString(R.string.profile_cancel))
            .setonConfirmListener { dialog ->
                performLogout()
                // performLogout runs before dismiss. Because the request is asynchronous, the
                // dialog closes before the result reaches the logoutResult observer.
                dialog?.dismiss()
            }
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .show()
    }

    // 执行退出登录
    private fun performLogout() {
        // 调用退出登录接口
        mViewModel.logout()
    }

    /**
     * Each teardown step has its own try/catch, so a failing step is logged and the later steps
     * still run. The screen change happens only inside the clearAppCacheAndRun callback.
     */
    private fun performLocalLogout() {
        // 在清理数据之前保存设备的语言设置（确保不会被清理）
        val languagePrefs = getSharedPreferences("language_settings", Context.MODE_PRIVATE)
        // This is the outer of two saves. clearAppCacheAndRun saves and restores again, and the
        // callback below repeats the restore when the key is still missing.
        val savedAppLanguage = languagePrefs.getString("app_language", null)
        val savedAdditionalLanguage = languagePrefs.getString("additional_language", null)
        
        android.util.Log.d("ProfileSettings", "退出登录前保存语言设置: app_language=$savedAppLanguage, additional_language=$savedAdditionalLanguage")
        
        // 同步清除登录/会话数据
        // 1) 退出 IM
        try {
            com.almevio.main.im.TencentIMManager.getInstance().logout()
            android.util.Log.d("ProfileSettings", "IM 已退出登录")
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "IM 退出登录失败: ${e.message}")
        }
        // 2) 清空内存态 HTTP 认证
        try {
            // Clearing both values stops later requests from carrying this session's token and uid
            // headers.
            HttpManager.setToken(null)
            HttpManager.setUid(null)
            android.util.Log.d("ProfileSettings", "已清空网络请求头中的 token 和 uid")
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "clear http auth failed: ${e.message}")
        }
        // 3) 清除网络 Cookie
        try {
            CookiesManager.clearCookies()
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "clear cookies failed: ${e.message}")
        }
        // 4) 清除用户缓存
        try {
            UserServiceProvider.clearUserInfo()
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "clear user info failed: ${e.message}")
        }
        // 5) 清除本地持久化 token
        try {
            val mmkv = MMKV.defaultMMKV()
            // Removes only these two keys from the default MMKV instance. Other keys stay in
            // place.
            mmkv.removeValueForKey("token")
            mmkv.removeValueForKey("user_info_data")
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "clear mmkv token failed: ${e.message}")
        }
        // 6) 清除聊天计数器缓存
        try {
            ChatLimitManager.reset()
            android.util.Log.d("ProfileSettings", "聊天计数已清空")
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "clear chat count failed: ${e.message}")
        }
        // 7) 清除 IM 踢下线标记
        try {
            com.almevio.common.manager.SessionManager.clearImKickOfflinePending()
            android.util.Log.d("ProfileSettings", "IM被踢下线标记已清除")
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "clear session manager failed: ${e.message}")
        }
        // 8) 清除 IM 昵称缓存
        try {
            com.almevio.main.im.TencentIMManager.getInstance().clearNicknameCache()
            android.util.Log.d("ProfileSettings", "IM昵称缓存已清除")
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "clear nickname cache failed: ${e.message}")
        }
        
        // 9) 清理应用缓存，完成后再进行页面跳转
        clearAppCacheAndRun {
            // 在清理数据之后立即检查并恢复语言设置（确保不会被清理）
            try {
                val languagePrefsAfterClear = getSharedPreferences("language_settings", Context.MODE_PRIVATE)
                val appLanguageAfterClear = languagePrefsAfterClear.getString("app_language", null)
                val additionalLanguageAfterClear = languagePrefsAfterClear.getString("additional_language", null)
                
                android.util.Log.d("ProfileSettings", "清除缓存后的语言设置: app_language=$appLanguageAfterClear, additional_language=$additionalLanguageAfterClear")
                
                // 如果语言设置丢失了，立即恢复
                if (appLanguageAfterClear == null && savedAppLanguage != null) {
                    val editor = languagePrefsAfterClear.edit()
                    editor.putString("app_language", savedAppLanguage)
                    if (savedAdditionalLanguage != null) {
                        editor.putString("additional_language", savedAdditionalLanguage)
                    }
                    editor.apply()
                    android.util.Log.d("ProfileSettings", "重新恢复语言设置")
                }
            } catch (e: Exception) {
                android.util.Log.e("ProfileSettings", "检查语言设置失败: ${e.message}")
            }
            
        // 10) 跳转登录页（重置任务栈），并带上 fromLogout 标志
            val intent = Intent().apply {
                // The login screen is named by string rather than by class reference. A wrong name
                // fails when startActivity runs.
                setClassName(this@ProfileSettingsActivity, "com.almevio.login.login.LoginActivity")
                // CLEAR_TASK together with NEW_TASK drops every activity in the task, so back
                // cannot return into the signed-out app.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // Tells the login screen it was reached through sign-out.
                putExtra("fromLogout", true)
            }
            startActivity(intent)
            finish()
        }
    }

    // 注销账号确认弹窗
    private fun showLogoffConfirmDialog() {
        MessageDialog.Builder(this)
            .setTitle(getString(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(getString(R.string.profile_logoff_confirm))
            .setConfirm(getString(R.string.profile_confirm))
            .setCancel(getString(R.string.profile_cancel))
            .setonConfirmListener { dialog ->
                performLogoff()
                dialog?.dismiss()
            }.setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_ff3))
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .show()
    }

    // 执行注销账号
    private fun performLogoff() {
        // Each call observes a fresh LiveData from logoffAccount. A null emission does nothing and
        // the user stays signed in. Any non-null value runs the full local logout.
        mViewModel.logoffAccount().observe(this) {
            if (it != null) {
                performLocalLogout()
            }
        }
    }

    private fun clearHttpManagerAuth() {
        try {
            // Same two calls as step 2 of performLocalLogout, used by the account-switch path.
            com.almevio.network.manager.HttpManager.setToken(null)
            com.almevio.network.manager.HttpManager.setUid(null)
            android.util.Log.d("ProfileSettings", "HttpManager认证信息已清除")
        } catch (e: Exception) {
            android.util.Log.e("ProfileSettings", "清除HttpManager认证信息失败: ${e.message}")
        }
    }
    // 清理缓存并执行回调
    private fun clearAppCacheAndRun(onComplete: () -> Unit) {
        // Any failure, whether in reading preferences, finding the class or method, or inside
        // invoke, lands in the catch. onComplete then runs without the cache being cleared, so
        // callers always continue.
        try {
            // 在清理缓存前保存设备的语言设置
            val languagePrefs = getSharedPreferences("language_settings", Context.MODE_PRIVATE)
            val savedAppLanguage = languagePrefs.getString("app_language", null)
            val savedAdditionalLanguage = languagePrefs.getString("additional_language", null)
            
            android.util.Log.d("ProfileSettings", "保存语言设置: app_language=$savedAppLanguage, additional_language=$savedAdditionalLanguage")
            
            // clearAllAppCache is found by reflection on the application class name. Its
            // parameters are a Context, a Kotlin Function0 and a primitive boolean, matching the
            // three arguments passed to invoke.
            val appClass = Class.forName("com.almevio.commercechat.SumApplication")
            val method = appClass.getDeclaredMethod(
                "clearAllAppCache",
                Context::class.java,
                Function0::class.java,
                Boolean::class.javaPrimitiveType
            )
            // Wraps the callback so the language keys are written back before onComplete runs. A
            // failure while restoring is logged, and onComplete still runs.
            val restoreAndComplete: () -> Unit = {
                // 在语言设置回调中恢复设备的语言设置
                try {
                    val languagePrefsAfter = getSharedPreferences("language_settings", Context.MODE_PRIVATE)
                    val editor = languagePrefsAfter.edit()
                    
                    // 恢复设备的原始语言设置（如果存在）
                    if (savedAppLanguage != null) {
                        editor.putString("app_language", savedAppLanguage)
                        android.util.Log.d("ProfileSettings", "恢复语言设置: app_language=$savedAppLanguage")
                    }
                    if (savedAdditionalLanguage != null) {
                        editor.putString("additional_language", savedAdditionalLanguage)
                        android.util.Log.d("ProfileSettings", "恢复语言设置: additional_language=$savedAdditionalLanguage")
                    }
                    editor.apply()
                    
                    android.util.Log.d("ProfileSettings", "语言设置恢复完成")
                } catch (e: Exception) {
                    android.util.Log.e("ProfileSettings", "恢复语言设置失败: ${e.message}")
                }
                onComplete()
            }
            // The application instance is the receiver, this activity is the Context, and true is
            // the boolean argument. When restoreAndComplete runs depends on clearAllAppCache.
            method.invoke(application, this, restoreAndComplete, true)
        } catch (e: Exception) {
            e.printStackTrace()
            // Runs straight away when reflection fails. Without it the flows would never reach the
            // login screen.
            onComplete()
        }
    }

    private fun updateCurrentLanguageDisplay() {
        // 直接使用LanguageUtils获取当前语言设置（包括随系统选项）
        val currentLanguage = LanguageUtils.getCurrentLanguage(this)
        val languageDisplay = when (currentLanguage) {
            "zh-CN" -> getString(R.string.language_option_simplified_chinese)
            "en" -> getString(R.string.language_option_english)
            "vi" -> getString(R.string.language_option_vietnamese)
            "auto" -> getString(R.string.language_option_follow_system)
            else -> getString(R.string.language_option_follow_system) // 默认显示随系统
        }
        mBinding.tvCurrentLanguage.text = languageDisplay
    }

    // 获取导航栏高度
    private fun getNavigationBarHeight(): Int {
        val resources = resources
        // getIdentifier returns 0 when the system has no such dimen, and that case is returned as
        // a height of 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            // The size is in pixels, converted from the platform dimen for the current density.
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    private fun showHelpDocument() {
    }
}
