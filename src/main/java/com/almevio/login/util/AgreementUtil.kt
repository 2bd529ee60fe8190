/*
 * Builds the localized agreement text, in which the privacy-policy and service-agreement phrases
 * open their documents, either inline in a TextView or inside a confirm dialog; it also records
 * the user's consent. Each phrase is found in the tip string and gets a clickable span plus a
 * color span. The clickable span starts the web view screen by its reflected class name and falls
 * back to an ACTION_VIEW intent. handlePrivacyAgreement saves consent through a reflected
 * preferences manager and MMKV, then starts SDK setup on a new thread only when user info is
 * present. Document addresses are chosen by the default locale's language.
 */
package com.almevio.login.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.almevio.common.provider.UserServiceProvider
import com.almevio.login.R
import java.util.Locale

object AgreementUtil {
    private const val TAG = "AgreementUtil"

    /**
     * Any locale whose language code is "zh", whatever its region, gets the Chinese page; every
     * other language gets the English one.
     */
    fun getPrivacyPolicyUrl(context: Context): String {
        val lang = Locale.getDefault().language
        return if (lang == "zh") {
            "https://docs.example/Privacy-Policy-Pobile.html"
        } else {
            "https://docs.example/Privacy-Policy-Pobile-En.html"
        }
    }

    /**
     * Uses the same language rule as the privacy-policy address.
     */
    fun getServiceAgreementUrl(context: Context): String {
        val lang = Locale.getDefault().language
        return if (lang == "zh") {
            "https://docs.example/Service-Agreement.html"
        } else {
            "https://docs.example/Service-Agreement-En.html"
        }
    }

    /**
     * The tip string must contain both key phrases exactly as the key resources spell them; a
     * phrase that is not found stays plain text.
     */
    fun setAgreementSpan(textView: TextView, context: Context) {
        val tipText = context.getString(R.string.login_pwd_agreement)
        val privacyKey = context.getString(R.string.login_privacy_agreement)
        val userKey = context.getString(R.string.login_user_agreement)
        val ssb = SpannableStringBuilder(tipText)

        // LinkMovementMethod is what lets ClickableSpan receive taps, and the transparent
        // highlight hides the background otherwise drawn while a link is pressed.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = android.graphics.Color.TRANSPARENT

        addSpan(ssb, context, privacyKey, getPrivacyPolicyUrl(context))
        addSpan(ssb, context, userKey, getServiceAgreementUrl(context))

        textView.text = ssb
    }

    private fun addSpan(ssb: SpannableStringBuilder, context: Context, key: String, url: String) {
        // Only the first occurrence of the key is linked, and indexOf gives -1 when the key is
        // absent, so nothing is added. Example: for tip "Read A and B" and key "A", start is 5 and
        // end is 6, covering just the key.
        val start = ssb.indexOf(key)
        Log.d(TAG, "addSpan: keyword=$key, url=$url, start=$start")
        if (start >= 0) {
            val end = start + key.length
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Log.d(TAG, "onClick: 准备跳转 WebviewActivity, url=$url, title=$key")
                    try {
                        // The web view screen is looked up by name at click time. If the class
                        // cannot be loaded or the start fails, the address goes out in an
                        // ACTION_VIEW intent instead. The key phrase doubles as the page title.
                        val intent = Intent(context, Class.forName("com.almevio.main.ui.home.activity.WebviewActivity"))
                        intent.putExtra("extra_url", url)
                        intent.putExtra("extra_title", key)
                        Log.d(TAG, "onClick: Intent extras - extra_url=$url, extra_title=$key")
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        Log.e(TAG, "onClick: 跳转 WebviewActivity 失败", e)
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        context.startActivity(intent)
                    }
                }

                override fun updateDrawState(ds: android.text.TextPaint) {
                    // Drawing uses the shared link color with no underline, replacing the default
                    // link look.
                    ds.color = context.getColor(com.almevio.common.R.color.color_5179FF)
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 强制设置颜色
            ssb.setSpan(
                ForegroundColorSpan(context.getColor(com.almevio.common.R.color.color_5179FF)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 用户同意隐私政策后的处理
     * 此方法会将用户同意状态存储起来，用户已登录时在后台线程中执行SDK初始化
     * 
     * @param context 应用上下文
     */
    fun handlePrivacyAgreement(context: Context, checkbox: CheckBox) {
        // The login check reads UserServiceProvider.userInfo, so consent given before login is
        // saved but SDK setup is not started here. Any exception in this sequence is logged and
        // swallowed.
        try {
            // 1. 保存用户同意状态
            savePrivacyAgreedStatus(context, true)
            
            Log.d(TAG, "已保存用户隐私政策同意状态")
            
            // 2. 向主线程投递一个空任务
            Handler(Looper.getMainLooper()).post { }
            
            // 3. 检查用户是否已登录，如果已登录则开始初始化SDK
            if (UserServiceProvider.userInfo != null) {
                // 用户已登录，在后台线程中初始化SDK
                initSDKsInBackground(context)
            } else {
                Log.d(TAG, "initSDKsInBackground: 用户未登录，跳过SDK初始化")
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理隐私协议同意出错", e)
        }
    }
    
    /**
     * 保存隐私政策同意状态
     */
    private fun savePrivacyAgreedStatus(context: Context, agreed: Boolean) {
        try {
            // 使用反射调用PreferencesManager
            val managerClass = Class.forName("com.almevio.framework.utils.PreferencesManager")
            // PreferencesManager is reached as a Kotlin object through its static INSTANCE field.
            // Boolean::class.java is the primitive boolean type, so setPrivacyAgreed must take a
            // primitive boolean for the lookup to match.
            val instanceField = managerClass.getDeclaredField("INSTANCE")
            val instance = instanceField.get(null)
            val setPrivacyAgreedMethod = managerClass.getDeclaredMethod("setPrivacyAgreed", 
                Context::class.java, Boolean::class.java)
            setPrivacyAgreedMethod.invoke(instance, context, agreed)
            
            // 同时保存到 MMKV
            try {
                // The same flag is also written to the default MMKV store under
                // "privacy_policy_agreed"; MMKV errors are ignored, so the log line that follows
                // does not confirm this write.
                val mmkv = com.tencent.mmkv.MMKV.defaultMMKV()
                mmkv.encode("privacy_policy_agreed", agreed)
            } catch (e: Exception) {
                // 忽略MMKV异常
            }
            
            Log.d(TAG, "已保存用户隐私政策同意状态")
        } catch (e: Exception) {
            // When the reflected save fails, only the MMKV key is written, so MMKV can hold the
            // flag while the preferences manager does not.
            Log.e(TAG, "保存隐私政策状态失败", e)
            // 再次尝试直接使用MMKV
            try {
                val mmkv = com.tencent.mmkv.MMKV.defaultMMKV()
                mmkv.encode("privacy_policy_agreed", agreed)
            } catch (e2: Exception) {
                // 忽略MMKV异常
            }
            Log.d(TAG, "已保存用户隐私政策同意状态")
        }
    }
    
    /**
     * 发送隐私政策同意事件
     */
    private fun sendPrivacyAgreedEvent(agreed: Boolean) {
        try {
            // 使用反射调用LiveDataBus
            val busClass = Class.forName("com.almevio.main.widget.LiveDataBus")
            val instanceField = busClass.getDeclaredField("INSTANCE")
            val instance = instanceField.get(null)
            // The bus object is fetched through INSTANCE, and with() is called with the key
            // "privacy_agreed"; a public postValue taking Object is then found on whatever it
            // returns and called with the flag.
            val withMethod = busClass.getDeclaredMethod("with", String::class.java)
            val liveData = withMethod.invoke(instance, "privacy_agreed")
            val postValueMethod = liveData.javaClass.getMethod("postValue", Any::class.java)
            postValueMethod.invoke(liveData, agreed)
            Log.d(TAG, "通过反射成功发送隐私政策同意事件")
        } catch (e: Exception) {
            Log.e(TAG, "发送隐私政策同意事件失败", e)
            // 如果反射失败，仅记录日志
            try {
                // 在UI线程中记录
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    Log.d(TAG, "隐私政策同意事件将在登录后处理")
                }
            } catch (e2: Exception) {
                // 忽略二级异常
            }
        }
    }
    
    /**
     * 在后台线程中初始化SDK
     * 
     * 此方法将SDK初始化工作放在新建的后台线程中执行
     */
    private fun initSDKsInBackground(context: Context) {
        try {
            // 在新线程中执行
            Thread {
                // 使用同步方式而非协程来初始化SDK
                try {
                    val sdkManagerClass = Class.forName("com.almevio.common.manager.SdkManager")
                    val instanceField = sdkManagerClass.getDeclaredField("INSTANCE")
                    val instance = instanceField.get(null)
                    val initMethod = sdkManagerClass.getDeclaredMethod("initAllSdks", Context::class.java)
                    // The application context is passed, not the caller's, so an Activity given as
                    // context is not handed on to SDK setup.
                    initMethod.invoke(instance, context.applicationContext)
                    
                    Log.d(TAG, "SDK初始化完成")
                } catch (e: Exception) {
                    Log.e(TAG, "SDK初始化异常", e)
                    
                    // 尝试使用备用方法直接初始化IM SDK
                    try {
                        // If SdkManager cannot be reached or initAllSdks throws, only the IM SDK
                        // is tried. It goes through a reflected getInstance and initSDK(Context,
                        // config), using a config built by its no-argument constructor; a failure
                        // there is only logged.
                        val imClass = Class.forName("com.tencent.imsdk.v2.V2TIMManager")
                        val configClass = Class.forName("com.tencent.imsdk.v2.V2TIMSDKConfig")
                        val config = configClass.newInstance()
                        val getInstanceMethod = imClass.getMethod("getInstance")
                        val im = getInstanceMethod.invoke(null)
                        val initSDKMethod = imClass.getMethod("initSDK", Context::class.java, configClass)
                        initSDKMethod.invoke(im, context.applicationContext, config)
                        Log.d(TAG, "备用方法初始化IM SDK成功")
                    } catch (e2: Exception) {
                        Log.e(TAG, "备用方法初始化IM SDK失败", e2)
                    }
                }
            }.start()
            
            // 反射调用成功提交初始化任务
            Log.d(TAG, "通过反射成功提交SDK初始化任务")
        } catch (e: Exception) {
            // This outer handler covers failures while creating or starting the thread; errors
            // inside the thread are caught on that thread.
            Log.e(TAG, "提交SDK初始化任务失败", e)
            
            // 作为备用方案，也使用线程初始化
            try {
                Thread {
                    try {
                        val imClass = Class.forName("com.tencent.imsdk.v2.V2TIMManager")
                        val configClass = Class.forName("com.tencent.imsdk.v2.V2TIMSDKConfig")
                        val config = configClass.newInstance()
                        val getInstanceMethod = imClass.getMethod("getInstance")
                        val im = getInstanceMethod.invoke(null)
                        val initSDKMethod = imClass.getMethod("initSDK", Context::class.java, configClass)
                        initSDKMethod.invoke(im, context.applicationContext, config)
                        Log.d(TAG, "备用方法初始化IM SDK成功")
                    } catch (e3: Exception) {
                        Log.e(TAG, "备用方法初始化IM SDK失败", e3)
                    }
                }.start()
            } catch (e2: Exception) {
                // 忽略二级异常
            }
        }
    }

    /**
     * 显示隐私协议弹窗，点击确定后关闭弹窗并回调onConfirm
     */
    fun showAgreementDialogWithConfirm(activity: FragmentActivity, onConfirm: () -> Unit) {
        // Uses the same strings, links and addresses as setAgreementSpan, but the dialog shows the
        // text instead of a TextView. Cancel only dismisses, so onConfirm runs solely on confirm.
        val tipText = activity.getString(R.string.login_pwd_agreement)
        val privacyKey = activity.getString(R.string.login_privacy_agreement)
        val userKey = activity.getString(R.string.login_user_agreement)
        val ssb = SpannableStringBuilder(tipText)

        addDialogSpan(ssb, activity, privacyKey, getPrivacyPolicyUrl(activity))
        addDialogSpan(ssb, activity, userKey, getServiceAgreementUrl(activity))

        com.almevio.common.dialog.MessageDialog.Builder(activity)
            .setFormSource("login")
            .setTitle(activity.getString(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(ssb)
            .setConfirm(activity.getString(com.almevio.common.R.string.default_confirm))
            .setConfirmTxtColor(com.almevio.framework.utils.getColorFromResource(com.almevio.common.R.color.color_5179FF))
            .setCancel(activity.getString(com.almevio.common.R.string.default_cancel))
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .setonConfirmListener { dialog ->
                dialog?.dismiss()
                // The callback runs after dismiss, from the dialog's confirm listener.
                onConfirm()
            }.show()
    }

    /**
     * Works like addSpan with the activity as context but without logging, so clicks start screens
     * from that activity.
     */
    private fun addDialogSpan(ssb: SpannableStringBuilder, activity: FragmentActivity, key: String, url: String) {
        val start = ssb.indexOf(key)
        if (start >= 0) {
            val end = start + key.length
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    try {
                        val intent = Intent(activity, Class.forName("com.almevio.main.ui.home.activity.WebviewActivity"))
                        intent.putExtra("extra_url", url)
                        intent.putExtra("extra_title", key)
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        activity.startActivity(intent)
                    }
                }
                override fun updateDrawState(ds: android.text.TextPaint) {
                    ds.color = activity.getColor(com.almevio.common.R.color.color_5179FF)
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 强制设置颜色
            ssb.setSpan(
                ForegroundColorSpan(activity.getColor(com.almevio.common.R.color.color_5179FF)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
