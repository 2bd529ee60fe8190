/*
 * Sets up process-wide state when the app starts. It applies the saved language to the base
 * context and runs a batch of startup tasks through a dispatcher, waiting for them to finish. It
 * then restores a stored login into the HTTP headers and wires up IM push, messages, kick-offline
 * and signature-expiry observers. SDKs that depend on privacy consent start only when consent is
 * already stored or is posted on the "privacy_agreed" bus channel. A kick-offline event records a
 * pending flag in MMKV through the companion helpers, clears session state and opens the login
 * screen in a fresh task.
 */
package com.almevio.commercechat

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.lifecycle.Observer
import androidx.multidex.MultiDex

import com.almevio.commercechat.task.InitAppManagerTask
import com.almevio.commercechat.task.InitArouterTask
import com.almevio.commercechat.task.InitMmkvTask
import com.almevio.commercechat.task.InitOssTask
import com.almevio.commercechat.task.InitRefreshLayoutTask
import com.almevio.commercechat.task.InitSumHelperTask
import com.almevio.common.provider.UserServiceProvider
import com.almevio.common.share.UmengShareConfig
import com.almevio.common.wx.WXApiProvider
import com.almevio.framework.log.LogUtil
import com.almevio.framework.manager.AppFrontBack
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.AppExecutors
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.im.TIMPushQuickManager
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import com.almevio.main.utils.SearchHistoryManager
import com.almevio.main.utils.TOSManager
import com.almevio.main.widget.LiveDataBus
import com.almevio.network.manager.HttpManager
import com.almevio.stater.dispatcher.TaskDispatcher
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Other modules get the WeChat API through WXApiProvider. getWXApi returns the companion's
 * lateinit wxApi, which is only assigned in onCreate, so calling it earlier throws
 * UninitializedPropertyAccessException.
 */
class SumApplication : Application(), WXApiProvider {

    companion object {
        private const val TAG = "SumApplication"
        /**
         * Keys for the kick-offline pending flag and the time it was set. Clearing the flag resets
         * only the flag and leaves the timestamp key as it was.
         */
        private const val KEY_IM_KICK_OFFLINE_PENDING = "im_kick_offline_pending"
        private const val KEY_IM_KICK_OFFLINE_PENDING_TS = "im_kick_offline_pending_ts"
        /**
         * Assigned at the start of onCreate. Reading it before then throws, because it is
         * lateinit.
         */
        lateinit var instance: SumApplication
        lateinit var wxApi: IWXAPI

        /**
         * 标记IM被踢下线待处理
         */
        fun markImKickOfflinePending() {
            // Any exception from MMKV is logged and swallowed, so callers never see a failure and
            // the flag may simply not be written.
            try {
                val kv = MMKV.defaultMMKV()
                kv.encode(KEY_IM_KICK_OFFLINE_PENDING, true)
                kv.encode(KEY_IM_KICK_OFFLINE_PENDING_TS, System.currentTimeMillis())
                Log.d(TAG, "已标记IM被踢下线待处理")
            } catch (e: Exception) {
                Log.e(TAG, "标记IM被踢下线待处理失败: ${e.message}")
            }
        }

        /**
         * 检查IM被踢下线是否处于待处理状态
         */
        fun isImKickOfflinePending(): Boolean {
            // Returns false both when the key was never written and when the read fails, so a
            // failed read looks the same as "not pending".
            return try {
                val kv = MMKV.defaultMMKV()
                kv.decodeBool(KEY_IM_KICK_OFFLINE_PENDING, false)
            } catch (e: Exception) {
                Log.e(TAG, "读取IM被踢下线待处理标记失败: ${e.message}")
                false
            }
        }

        /**
         * 清除IM被踢下线待处理标记
         */
        fun clearImKickOfflinePending() {
            // Writes false instead of removing the key, so later reads see false rather than the
            // missing-key default.
            try {
                val kv = MMKV.defaultMMKV()
                kv.encode(KEY_IM_KICK_OFFLINE_PENDING, false)
                Log.d(TAG, "已清除IM被踢下线待处理标记")
            } catch (e: Exception) {
                Log.e(TAG, "清除IM被踢下线待处理标记失败: ${e.message}")
            }
        }
    }

    override fun getWXApi(): IWXAPI {
        return wxApi
    }

    override fun attachBaseContext(base: Context?) {
        var context = base

        // The signature allows a null base. In that case no language is applied, and null is
        // passed on unchanged to super and to MultiDex.
        if (base != null) {
            val currentLang = LanguageUtils.getCurrentLanguage(base)
            Log.d(TAG, "attachBaseContext: 读取到的语言设置 = $currentLang")
            // The wrapped context returned here replaces base, so the Application resolves its
            // resources with the saved locale.
            context = LanguageUtils.applyLanguage(base)
        }

        super.attachBaseContext(context)

        // Runs after super.attachBaseContext so secondary dex files are loaded before onCreate
        // runs any code from them.
        MultiDex.install(context)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that the startup tasks and observers registered below can already reach the
        // application through instance.
        instance = this

        val prefs = getSharedPreferences("app_state", MODE_PRIVATE)
        // Reset on every process start, so "this session" means this process and not the time
        // since the app was installed.
        prefs.edit().putBoolean("splash_shown_this_session", false).apply()

        val currentLang = LanguageUtils.getCurrentLanguage(this)
        Log.d(TAG, "onCreate: 读取到的语言设置 = $currentLang")
        // attachBaseContext only wrapped the base context, so the locale is also applied to the
        // application's own resources here.
        LanguageUtils.applyLanguageToApplication(this)

        registerActivityLifecycle()

        TipsToast.init(this)

        TaskDispatcher.init(this)
        val dispatcher = TaskDispatcher.createInstance()
        dispatcher.addTask(InitSumHelperTask(this))
            .addTask(InitMmkvTask())
            .addTask(InitAppManagerTask())
            .addTask(InitRefreshLayoutTask())
            .addTask(InitArouterTask())
            .addTask(InitOssTask(this))
            .start()

        // Blocks the main thread until the dispatcher reports its tasks finished. The stored-user
        // read and session restore below depend on this and must stay after it.
        dispatcher.await()
        // 上次启动时已登录：新进程的请求头为空，从保存的用户恢复会话；启动任务时还没有会话，这里再初始化对象存储
        val storedUser = UserServiceProvider.getUserInfo()
        // Both token and uid must be non-empty. For example, a stored user with a token but an
        // empty uid leaves the request headers unset.
        if (!storedUser?.token.isNullOrEmpty() && !storedUser?.uid.isNullOrEmpty()) {
            HttpManager.setToken(storedUser?.token)
            HttpManager.setUid(storedUser?.uid)
            // Object storage is initialized on a plain thread, and only while TOSManager has no
            // info yet. The userLiveData observer below applies the same check for logins that
            // happen later in this process.
            if (TOSManager.getOsInfo() == null) Thread { InitOssTask(this).run() }.start()
        }
        // 本次启动后才登录的会话：登录后初始化对象存储
        UserServiceProvider.userLiveData.observeForever { user ->
            if (!user?.token.isNullOrEmpty() && TOSManager.getOsInfo() == null) Thread { InitOssTask(this).run() }.start()
        }

        SearchHistoryManager.init(this)
        TIMPushQuickManager.getInstance().registerPush(this)
        TIMPushQuickManager.getInstance().addPushListener(this)
        TencentIMManager.getInstance().registerMessageCallback(SumMessageCallback())

        // observeForever has no lifecycle owner, so both observers stay registered until
        // onTerminate removes them.
        TencentIMManager.getInstance().getKickOfflineLiveData().observeForever(kickOfflineObserver)
        TencentIMManager.getInstance().getUserSigExpiredLiveData().observeForever(userSigExpiredObserver)

        val appId = "YOUR_WECHAT_APP_ID"
        // The third argument asks the WeChat SDK to check the app signature. registerApp must
        // follow creation before the API is used.
        wxApi = WXAPIFactory.createWXAPI(this, appId,true)
        wxApi.registerApp(appId)

        // Handles consent given while this process is running. The check below handles consent
        // that was stored during an earlier run.
        LiveDataBus.with<Boolean>("privacy_agreed").observeForever { agreed ->
            if (agreed) {
                Log.d(TAG, "收到隐私政策同意通知，开始初始化SDK和Bugly")
                initBugly()
                initSDKsInBackground(applicationContext)
                initUmengShare()
            }
        }

        if (isPrivacyPolicyAgreed(this)) {
            Log.d(TAG, "用户之前已同意隐私政策，开始初始化SDK和Bugly")
            initBugly()
            initSDKsInBackground(applicationContext)
            initUmengShare()
        }

        appFrontBackRegister()
    }

    private fun appFrontBackRegister() {
        AppFrontBack.register(this, SumAppFrontBackListener())
    }

    private fun registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(SumActivityLifecycleCallbacks())
    }

    /**
     * Steps run in this order: mark pending, log out of IM, clear request headers, clear the
     * stored user, open login. The flag is written first so it persists even if a later step
     * fails. Each later step has its own try, so one failure does not skip the ones after it.
     */
    private val kickOfflineObserver = Observer<Boolean> { isKickOffline ->
        if (isKickOffline) {
            Log.e("IMKickOffline", "用户被踢下线，准备清理缓存并跳转到登录页面")

            markImKickOfflinePending()

            try {
                TencentIMManager.getInstance().forceLogoutAndReset()
                Log.d("IMKickOffline", "IM 已触发强制退出登录")
            } catch (e: Exception) {
                Log.e("IMKickOffline", "IM 退出登录失败: ${e.message}")
            }

            try {
                HttpManager.setToken(null)
                HttpManager.setUid(null)
                Log.d("IMKickOffline", "已清空网络请求头中的 token 和 uid")
            } catch (e: Exception) {
                Log.e("IMKickOffline", "清空网络请求头失败: ${e.message}")
            }

            try {
                UserServiceProvider.clearUserInfo()
                Log.d("IMKickOffline", "已清除用户信息")
            } catch (e: Exception) {
                Log.e("IMKickOffline", "清除用户信息失败: ${e.message}")
            }

            val intent = Intent().apply {
                // The login screen is addressed by class name, so this module needs no
                // compile-time dependency on it.
                setClassName(applicationContext, "com.almevio.login.login.LoginActivity")
                // NEW_TASK is required when starting an activity from the application context.
                // CLEAR_TASK removes the activities that were open.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("fromIMKickOffline", true)
            }

            startActivity(intent)
            Log.d("IMKickOffline", "已跳转到登录页面（未执行全面清缓存）")
        }
    }
    
    /**
     * Only relays the expiry event on the "im_usersig_expired" bus channel. It does not log out or
     * clear any session state.
     */
    private val userSigExpiredObserver = Observer<Boolean> { isExpired ->
        if (isExpired) {
            Log.w("IMUserSigExpired", "⚠️ UserSig 已过期，IM 功能将无法使用")
            Log.w("IMUserSigExpired", "建议：重新登录以获取新的 UserSig")
            try {
                LiveDataBus.with<Boolean>("im_usersig_expired").postValue(true)
                Log.d("IMUserSigExpired", "已发送 userSig 过期通知")
            } catch (e: Exception) {
                Log.e("IMUserSigExpired", "发送 userSig 过期通知失败: ${e.message}")
            }
        }
    }

    /**
     * Removes the forever observers registered in onCreate, then releases the player cache. A
     * failure there is logged and does not propagate.
     */
    override fun onTerminate() {
        super.onTerminate()
        TencentIMManager.getInstance().getKickOfflineLiveData().removeObserver(kickOfflineObserver)
        TencentIMManager.getInstance().getUserSigExpiredLiveData().removeObserver(userSigExpiredObserver)
        
        // 清理ExoPlayer资源
        try {
            UnifiedVideoPlayerActivity.releaseGlobalCache()
        } catch (e: Exception) {
            LogUtil.e("清理ExoPlayer缓存失败: ${e.message}")
        }
    }

    /**
     * Crash reporting is set up with a fixed channel and version string. Any exception during
     * setup is logged so that startup continues.
     */
    private fun initBugly() {
        try {
            val strategy = CrashReport.UserStrategy(applicationContext)
            strategy.isUploadProcess = true
            strategy.appChannel = "official"
            strategy.appVersion = "1.5.9"

            CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)
            Log.d("Bugly", "Bugly初始化成功，版本号：1.5.9")
        } catch (e: Exception) {
            Log.e("Bugly", "Bugly初始化异常: ${e.message}")
        }
    }

    @JvmOverloads
    fun clearAllAppCache(
        context: Context,
        onComplete: (() -> Unit)? = null,
        keepAccountCache: Boolean = false
    ) {
        Log.d("CacheCleaner", "开始全面清理应用缓存")
        CoroutineScope(Dispatchers.IO).launch {
            CacheCleaner.clearAllAppCacheTask(keepAccountCache, context, onComplete)
        }
    }

    /**
     * Either MMKV key being true counts as consent. If both are false or MMKV throws, it falls
     * back to calling PreferencesManager.isPrivacyAgreed reflectively through its Kotlin object
     * INSTANCE. Any reflection failure yields false.
     */
    private fun isPrivacyPolicyAgreed(context: Context): Boolean {
        try {
            val mmkvDefault = MMKV.defaultMMKV()
            val policyAgreed = mmkvDefault.decodeBool("privacy_policy_agreed", false)
            val oldAgreed = mmkvDefault.decodeBool("privacy_agreed", false)
            if (policyAgreed || oldAgreed) return true
        } catch (e: Exception) {}
        return try {
            val prefClass = Class.forName("com.almevio.framework.utils.PreferencesManager")
            val instance = prefClass.getDeclaredField("INSTANCE").get(null)
            val method = prefClass.getDeclaredMethod("isPrivacyAgreed", Context::class.java)
            method.invoke(instance, context) as Boolean
        } catch (e: Exception) {
            Log.e(TAG, "检查隐私政策状态失败", e)
            false
        }
    }

    private fun initSDKsInBackground(context: Context) {
        // 检查用户是否已登录，未登录时跳过SDK初始化
        val isLoggedIn = UserServiceProvider.getUserInfo() != null
        // The only check is that a stored user object exists; its token is not checked. With no
        // stored user, neither SdkManager nor the IM fallback runs.
        if (!isLoggedIn) {
            Log.d(TAG, "initSDKsInBackground: 用户未登录，跳过SDK初始化")
            return
        }
        
        Log.d(TAG, "initSDKsInBackground: 用户已登录，开始初始化SDK")
        try {
            // initAllSdks is called reflectively on a new thread. If that call throws, the thread
            // falls back to initializing only the IM SDK.
            Thread {
                try {
                    val sdkManagerClass = Class.forName("com.almevio.common.manager.SdkManager")
                    val instance = sdkManagerClass.getDeclaredField("INSTANCE").get(null)
                    val method = sdkManagerClass.getDeclaredMethod("initAllSdks", Context::class.java)
                    method.invoke(instance, context.applicationContext)
                    Log.d(TAG, "SDK初始化完成")
                } catch (e: Exception) {
                    Log.e(TAG, "SDK初始化异常", e)
                    tryInitImSdk(context.applicationContext)
                }
            }.start()
            Log.d(TAG, "已提交SDK初始化任务")
        } catch (e: Exception) {
            // Reached only if creating or starting the thread fails. The IM fallback is then tried
            // with the original context.
            Log.e(TAG, "提交SDK初始化任务失败", e)
            tryInitImSdk(context)
        }
    }

    /**
     * Repeats the stored-user check because it is also reached from the failure paths of
     * initSDKsInBackground.
     */
    private fun tryInitImSdk(context: Context) {
        // 检查用户是否已登录，未登录时跳过IM SDK初始化
        val isLoggedIn = UserServiceProvider.getUserInfo() != null
        if (!isLoggedIn) {
            Log.d(TAG, "tryInitImSdk: 用户未登录，跳过IM SDK初始化")
            return
        }
        
        Log.d(TAG, "tryInitImSdk: 用户已登录，尝试初始化IM SDK")
        try {
            Thread {
                try {
                    val v2TIMManagerClass = Class.forName("com.tencent.imsdk.v2.V2TIMManager")
                    val v2TIMSDKConfigClass = Class.forName("com.tencent.imsdk.v2.V2TIMSDKConfig")

                    // Creates a default config reflectively, fetches the manager singleton and
                    // invokes initSDK(Context, config). Any reflection or SDK exception is logged
                    // inside the thread.
                    val config = v2TIMSDKConfigClass.newInstance()
                    val manager = v2TIMManagerClass.getMethod("getInstance").invoke(null)
                    val result = v2TIMManagerClass.getMethod("initSDK", Context::class.java, v2TIMSDKConfigClass)
                        .invoke(manager, context, config)
                    Log.d(TAG, "IM SDK初始化成功: $result")
                } catch (e: Exception) {
                    Log.e(TAG, "IM SDK初始化失败", e)
                }
            }.start()
        } catch (e: Exception) {
            Log.e(TAG, "创建IM SDK初始化线程失败", e)
        }
    }

    /**
     * Share SDK setup. Any exception is logged so that the consent path keeps going.
     */
    private fun initUmengShare() {
        try {
            Log.d(TAG, "开始初始化友盟分享SDK")
            UmengShareConfig.init(applicationContext)
            Log.d(TAG, "友盟分享SDK初始化完成")
        } catch (e: Exception) {
            Log.e(TAG, "友盟分享SDK初始化失败: ${e.message}", e)
        }
    }
}
