/*
 * Logs out of Tencent IM, then empties the cache directories and app preferences, then calls back
 * on the main thread. The logout waits at most five seconds, and on timeout or an exception the
 * remaining cleanup still runs. When keepAccountCache is false, the stored user, token, uid and
 * cookies are cleared as well.
 */
package com.almevio.commercechat

import android.content.Context
import android.util.Log

import com.almevio.common.provider.UserServiceProvider
import com.almevio.network.manager.CookiesManager
import com.almevio.network.manager.HttpManager
import com.tencent.imsdk.v2.V2TIMManager

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 全面清理应用缓存：登出腾讯IM、删除缓存目录、清空应用的偏好设置；
 * 不保留账号缓存时同时清除登录信息。
 */
object CacheCleaner {
    private const val TAG = "CacheCleaner"
    private const val IM_LOGOUT_TIMEOUT_MS = 5000L

    /** 应用按名称使用的 SharedPreferences */
    private val APP_PREFS = listOf("language_settings", "moment_prefs")

    suspend fun clearAllAppCacheTask(keepAccountCache: Boolean, context: Context, onComplete: (() -> Unit)?) {
        val imLogoutCompleted = Ref.BooleanRef()
        try {
            // withTimeoutOrNull returns null after the limit instead of throwing, so a logout that
            // never answers only delays the cleanup by five seconds.
            withTimeoutOrNull(IM_LOGOUT_TIMEOUT_MS) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    V2TIMManager.getInstance().logout(ImLogoutCallback(imLogoutCompleted, continuation))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "腾讯IM登出异常: ${e.message}")
        }
        Log.d(TAG, "腾讯IM登出完成: ${imLogoutCompleted.element}")

        runCacheDirCleanup {
            // Only the contents are deleted; the cache directories themselves stay.
            context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
            context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
            Log.d(TAG, "缓存目录已清理")
        }
        runPreferenceCleanup {
            // commit writes synchronously, so the preferences are empty before onComplete runs.
            APP_PREFS.forEach { context.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().commit() }
            if (!keepAccountCache) {
                UserServiceProvider.clearUserInfo()
                HttpManager.setToken(null)
                HttpManager.setUid(null)
                CookiesManager.clearCookies()
            }
            Log.d(TAG, "偏好设置已清理, keepAccountCache=$keepAccountCache")
        }

        withContext(Dispatchers.Main) {
            onComplete?.invoke()
        }
    }
}
