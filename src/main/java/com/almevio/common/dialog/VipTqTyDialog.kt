/*
 * Builds a centered, non-cancelable dialog 80% of the screen wide, with a language-dependent logo
 * and a title parsed from an HTML string resource. The notify button opens the VIP screen and then
 * closes the dialog, and the confirm button only closes it. All setup runs in the Builder's init
 * block, and create() defers to the base builder. The class also carries a local logout sequence.
 * It clears the HTTP credentials, cookies, user info, two MMKV keys and a chat counter, each step
 * isolated in its own try. It then clears the app cache through a runtime-resolved application
 * method and relaunches the login screen in a cleared task.
 */
package com.almevio.common.dialog

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import com.almevio.common.R
import com.almevio.common.databinding.DialogVipTqtyBinding
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.framework.manager.AppManager
import com.almevio.framework.utils.LanguageUtils
import com.tencent.mmkv.MMKV

class VipTqTyDialog {
    class Builder(
        activity: FragmentActivity
    ) : BaseDialogFragment.Builder<Builder>(activity) {

        /**
         * The binding is created as a property initializer, so it exists before the init block
         * below touches its views.
         */
        private val mBinding = DialogVipTqtyBinding.inflate(LayoutInflater.from(activity))
        private var mAutoDismiss = true
        private var source = ""

        init {
            setContentView(mBinding.root)
            // The width is 0.8 times the screen width in pixels, truncated: on a 720 px screen the
            // dialog is 576 px wide.
            setWidth((AppManager.getScreenWidthPx() * 0.8).toInt())
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)
            setCancelable(false)
            // 设置支持HTML标签的标题
            updateVipTips(activity)
            
            // 根据语言设置 logo
            updateLogoByLanguage(activity)

            // 点击通知按钮：跳转到VipActivity页面（通过反射加载类）
            mBinding.tvDialogNotify.onClick {
                try {
                    // The VIP activity is resolved by name. If loading fails, the exception is
                    // logged and the dialog still closes through the dismiss() call after the
                    // catch.
                    val vipActivityClass = Class.forName("com.almevio.main.ui.mine.VipActivity")
                    val intent = Intent(activity, vipActivityClass)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Log.e("VipTqTyDialog", "跳转到VipActivity失败", e)
                }
                dismiss()
            }
            // 点击确认按钮：关闭弹框
            mBinding.tvDialogConfirm.onClick {
                dismiss()
            }
        }

        /**
         * 设置VIP提示标题，支持HTML标签解析
         */
        private fun updateVipTips(activity: FragmentActivity) {
            // The string resource contains HTML markup. FROM_HTML_MODE_LEGACY turns it into a
            // styled Spanned, so the TextView shows the tags as formatting rather than as literal
            // text.
            val htmlText = activity.getString(R.string.purchase_remind_title)
            mBinding.vipTips.text = HtmlCompat.fromHtml(
                htmlText,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

        /**
         * 根据语言显示对应的 logo
         */
        private fun updateLogoByLanguage(activity: FragmentActivity) {
            val currentLanguage = LanguageUtils.getCurrentLanguage(activity.applicationContext)
            // The prefix match ignores case, so codes such as "zh", "zh-CN" or "ZH" pick the
            // Chinese logo, and every other language gets the English logo.
            val isChinese = currentLanguage.startsWith("zh", ignoreCase = true)
            
            // 根据语言设置对应的 logo
            val logoRes = if (isChinese) {
                R.mipmap.icon_logo_tc
            } else {
                R.mipmap.icon_logo_en
            }
            mBinding.logoImg.setImageResource(logoRes)
        }
        /**
         * 执行本地退出登录清理工作（不发送网络请求）
         */
        private fun performLocalLogout(activity: FragmentActivity) {
            Log.d("VipTqTyDialog", "执行本地退出登录清理工作")
            
            // 清理HTTP Token和Uid
            try {
                val httpManagerClass = Class.forName(
                    "com.almevio.network.manager.HttpManager"
                )
                val setTokenMethod = httpManagerClass.getDeclaredMethod(
                    "setToken",
                    String::class.java
                )
                val setUidMethod = httpManagerClass.getDeclaredMethod("setUid", String::class.java)
                setTokenMethod.invoke(null, null)
                // The null receiver means setToken and setUid must be static, and the trailing
                // null is the String value passed in. Both lookups happen first, so a failure in
                // either one skips both calls.
                setUidMethod.invoke(null, null)
            } catch (e: Exception) {
                Log.e("VipTqTyDialog", "clear http auth failed: ${e.message}")
            }
            
            // 清理Cookies
            try {
                val cookiesManagerClass = Class.forName(
                    "com.almevio.network.manager.CookiesManager"
                )
                val clearCookiesMethod = cookiesManagerClass.getDeclaredMethod("clearCookies")
                // The call uses a null receiver and no arguments. A failure is logged and does not
                // stop the later cleanup steps.
                clearCookiesMethod.invoke(null)
            } catch (e: Exception) {
                Log.e("VipTqTyDialog", "clear cookies failed: ${e.message}")
            }
            
            // 清理用户信息
            try {
                UserServiceProvider.clearUserInfo()
            } catch (e: Exception) {
                Log.e("VipTqTyDialog", "clear user info failed: ${e.message}")
            }
            
            // 清理MMKV中的token相关信息
            try {
                val mmkv = MMKV.defaultMMKV()
                mmkv.removeValueForKey("token")
                // Only the "token" and "user_info" entries of the default MMKV store are removed.
                mmkv.removeValueForKey("user_info")
            } catch (e: Exception) {
                Log.e("VipTqTyDialog", "clear mmkv token failed: ${e.message}")
            }
            
            // 清理聊天计数
            try {
                val chatLimitManagerClass = Class.forName("com.almevio.main.manager.ChatLimitManager")
                val resetMethod = chatLimitManagerClass.getDeclaredMethod("reset")
                // reset is invoked with a null receiver and no arguments. The success message is
                // logged only when the call returns without throwing.
                resetMethod.invoke(null)
                Log.d("VipTqTyDialog", "聊天计数已清空")
            } catch (e: Exception) {
                Log.e("VipTqTyDialog", "clear chat count failed: ${e.message}")
            }
            
            // 清除应用缓存，然后跳转到登录页面
            clearAppCacheAndRun(activity) {
                // 跳转到登录页（LoginActivity）
                val intent = Intent().apply {
                    setClassName(activity, "com.almevio.login.login.LoginActivity")
                    // CLEAR_TASK together with NEW_TASK clears the existing activities from the
                    // task before login starts, and finish() also closes this one. The fromLogout
                    // extra is set to true for the receiving activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("fromLogout", true)
                }
                activity.startActivity(intent)
                activity.finish()
            }
        }
        
        /**
         * 反射调用 SumApplication.clearAllAppCache 清除应用缓存，完成后执行回调
         */
        private fun clearAppCacheAndRun(activity: FragmentActivity, onComplete: () -> Unit) {
            try {
                val sumApplicationClass = Class.forName("com.almevio.commercechat.SumApplication")
                // The parameter types must match exactly: Context, Function0 and the primitive
                // boolean. The onComplete lambda satisfies Function0, so the target can invoke it
                // when it finishes.
                val clearAllAppCacheMethod = sumApplicationClass.getDeclaredMethod(
                    "clearAllAppCache",
                    android.content.Context::class.java,
                    kotlin.jvm.functions.Function0::class.java,
                    Boolean::class.javaPrimitiveType
                )
                
                // 获取 Application 实例
                val application = activity.application
                val clearAll = false
                // The call runs on the Application instance with this activity as the Context and
                // clearAll set to false.
                clearAllAppCacheMethod.invoke(application, activity, onComplete, clearAll)
            } catch (e: Exception) {
                // Lookup errors and exceptions thrown by the target both end here. Running
                // onComplete directly keeps the relaunch of the login screen from depending on the
                // cache clear.
                Log.e("VipTqTyDialog", "反射调用clearAllAppCache失败", e)
                // 如果反射调用失败，直接执行回调
                onComplete()
            }
        }

        override fun create(): BaseDialog {
            return super.create()
        }
    }
}
