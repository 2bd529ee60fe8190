/*
 * Opens the login, account-switch and privacy-policy screens, and tears down the session when it
 * expires or the user logs out. loginForSessionExpired runs a guarded sequence. It drops repeat
 * calls inside a three-second window or when the login screen is already on top. Otherwise it
 * forces the IM layer to log out, clears stored user info and restarts the task on the login
 * screen. logout ends the server session on the main dispatcher, then clears user info, token and
 * uid whatever the server answered, and reports the result to the observer.
 */
package com.almevio.login.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.almevio.common.provider.UserServiceProvider
import com.almevio.common.service.ILoginService
import com.almevio.login.login.LoginActivity
import com.almevio.login.policy.PrivacyPolicyActivity
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginService : ILoginService {
    /**
     * Set when an expiry redirect starts and cleared JUMP_INTERVAL ms later on the main looper;
     * together with lastJumpTime it turns repeated expiry calls into no-ops.
     */
    @Volatile
    private var isJumpingToLogin = false
    private var lastJumpTime = 0L
    private val JUMP_INTERVAL = 3000L // 3秒防重

    override fun isLogin(): Boolean {
        return UserServiceProvider.isLogin()
    }

    override fun init(context: Context) {
        
    }

    override fun login(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
    
    override fun login(context: Context, isSwitchAccount: Boolean) {
        val intent = Intent(context, LoginActivity::class.java)
        // The flag travels as the "isSwitchAccount" extra, so the receiving screen must read that
        // exact key.
        intent.putExtra("isSwitchAccount", isSwitchAccount)
        context.startActivity(intent)
    }

    override fun loginForSessionExpired(context: Context) {
        val now = System.currentTimeMillis()
        // Both guards must pass: with lastJumpTime at 10,000 ms, a call at 12,500 ms is dropped
        // (2,500 < 3,000), while one at 13,000 ms proceeds unless the flag is still set.
        if (isJumpingToLogin || now - lastJumpTime < JUMP_INTERVAL) {
            Log.d("LoginService", "会话过期：跳过重复跳转登录页（防重复标志生效）")
            return
        }
        // 进一步检测当前顶部Activity是否已是LoginActivity
        try {
            // The activity stack is reached through a static top() method found by reflection; any
            // lookup failure is only logged and the redirect goes ahead. Any class name containing
            // "LoginActivity" stops the redirect.
            val activityManagerClazz = Class.forName("com.almevio.framework.manager.ActivityManager")
            val topMethod = activityManagerClazz.getDeclaredMethod("top")
            val topActivity = topMethod.invoke(null)
            if (topActivity is Activity) {
                val cls = topActivity.javaClass.name
                Log.d("LoginService", "会话过期：当前顶部Activity=$cls")
                if (cls.contains("LoginActivity")) {
                    Log.d("LoginService", "会话过期：已经在登录页，跳过重复跳转")
                    return
                }
            }
        } catch (e: Exception) {
            Log.e("LoginService", "会话过期：检查当前Activity失败: ${e.message}")
        }
        // Guard state is set only after the top-activity check, so a call skipped above does not
        // open a new window.
        isJumpingToLogin = true
        lastJumpTime = now

        // 第一步：强制退出IM并重置状态
        try {
            val imManagerClazz = Class.forName("com.almevio.main.im.TencentIMManager")
            // 优先调用静态getInstance，不存在时通过Companion调用
            val imManagerInstance = try {
                // A missing static getInstance raises NoSuchMethodException, which falls back to
                // the companion object's getInstance; any other failure in this block is only
                // logged, and user info is still cleared.
                imManagerClazz.getDeclaredMethod("getInstance").invoke(null)
            } catch (e: NoSuchMethodException) {
                val companionField = imManagerClazz.getDeclaredField("Companion")
                val companionInstance = companionField.get(null)
                companionInstance.javaClass.getDeclaredMethod("getInstance").invoke(companionInstance)
            }
            if (imManagerInstance != null) {
                val forceLogoutMethod = imManagerClazz.getDeclaredMethod("forceLogoutAndReset")
                forceLogoutMethod.invoke(imManagerInstance)
                Log.d("LoginService", "✅ 会话过期：已触发IM强制登出")
            } else {
                Log.e("LoginService", "会话过期：IM getInstance返回null")
            }
        } catch (e: Exception) {
            Log.e("LoginService", "会话过期：IM强制登出失败: ${e.message}")
        }

        // 第二步：清空用户信息
        UserServiceProvider.clearUserInfo()
        Log.d("LoginService", "会话过期，已清空用户信息")

        // 第三步：跳转到登录页
        val intent = Intent(context, LoginActivity::class.java).apply {
            putExtra("sessionExpired", true)
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, leaving the
            // login screen alone, and lets a non-Activity context start it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
        // An Activity caller is also finished explicitly.
        if (context is Activity) context.finish()

        // 3秒后解除防重标志
        Handler(Looper.getMainLooper()).postDelayed({
            // Only the flag is reset here; lastJumpTime keeps its value for the time check.
            isJumpingToLogin = false
        }, JUMP_INTERVAL)
    }

    override fun logout(context: Context, lifecycleOwner: LifecycleOwner?, observer: Observer<Boolean>) {
        // With a lifecycle owner the work is cancelled when that lifecycle ends, and the observer
        // may then never be called; without one it runs in GlobalScope, tied to no screen.
        val scope = lifecycleOwner?.lifecycleScope ?: GlobalScope
        scope.launch(Dispatchers.Main) {
            // The server session is ended first; the local session is cleared whatever it answers.
            val success = try {
                // success is true only when the call returns without throwing and its result is
                // not marked failed.
                !ApiManager.api.logout().isFailed
            } catch (e: Exception) {
                Log.e("LoginService", "退出登录失败: ${e.message}")
                false
            }
            UserServiceProvider.clearUserInfo()
            HttpManager.setToken(null)
            HttpManager.setUid(null)
            observer.onChanged(success)
        }
    }

    override fun readPolicy(context: Context) {
        context.startActivity(Intent(context, PrivacyPolicyActivity::class.java))
    }
}
