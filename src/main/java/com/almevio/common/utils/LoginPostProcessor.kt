/*
 * Sends the user to the main screen after login. It first tries an explicit class-name Intent, and
 * falls back to an ARouter path if that throws. Each step sits in its own try, so failures are
 * logged rather than thrown. Whichever route is taken, a calling Activity is finished afterwards
 * so the login screen does not stay behind.
 */
package com.almevio.common.utils

import android.content.Context
import android.content.Intent
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.almevio.common.provider.MainServiceProvider

/**
 * 登录后处理工具类
 */
object LoginPostProcessor {
    private const val TAG = "LoginPostProcessor"

    /**
     * 处理登录后的流程，跳转到主页面
     *
     * @param context 当前上下文
     */
    fun processAfterLogin(context: Context) {
        Log.d(TAG, "处理登录后流程 - 开始")

        try {
            // 1. 确保MainServiceProvider初始化
            try {
                // An injection failure is only logged, and navigation continues regardless.
                ARouter.getInstance().inject(MainServiceProvider)
            } catch (e: Exception) {
                Log.e(TAG, "MainServiceProvider注入失败", e)
            }

            // 2. 直接跳转到主页面
            Log.d(TAG, "直接跳转到主页面")
            
            try {
                // 使用明确的Intent跳转到主页面
                val intent = Intent()
                // The target is named by a string, so a wrong name surfaces only when
                // startActivity throws, which the catch below turns into the ARouter fallback.
                intent.setClassName(context, "com.almevio.main.MainActivity")
                // NEW_TASK lets a non-Activity context start it, and CLEAR_TASK empties the
                // existing stack so Back cannot return to login.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(intent)
                
                Log.d(TAG, "成功跳转到主页面")
                
                // 关闭当前Activity（如果是Activity）
                if (context is android.app.Activity) {
                    context.finish()
                }
            } catch (e: Exception) {
                Log.e(TAG, "跳转到主页面失败", e)
                
                // 作为最后的后备方案，尝试使用ARouter
                fallbackToMain(context)
                
                // 即使失败也尝试关闭当前Activity
                if (context is android.app.Activity) {
                    context.finish()
                }
            }
        } catch (e: Exception) {
            // 捕获所有异常，确保不会导致应用崩溃
            Log.e(TAG, "处理登录后流程发生异常", e)
            fallbackToMain(context)
            
            // 即使发生异常也尝试关闭当前Activity
            if (context is android.app.Activity) {
                context.finish()
            }
        }
    }

    /**
     * 作为最后的后备方案，尝试使用ARouter跳转到主页面
     */
    private fun fallbackToMain(context: Context) {
        try {
            Log.d(TAG, "尝试使用备用方法跳转到主页面")
            // Uses the same flags as the primary Intent, and any routing error here is logged and
            // swallowed.
            ARouter.getInstance().build("/main/activity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(context)
            Log.d(TAG, "备用方法成功跳转到主页面")
        } catch (e: Exception) {
            Log.e(TAG, "备用方法跳转失败", e)
        }
    }
}
