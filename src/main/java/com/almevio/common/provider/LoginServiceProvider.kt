/*
 * Entry point that forwards login requests to one lazily created LoginService; @JvmStatic lets
 * Java call these as static methods.
 */
package com.almevio.common.provider

import android.content.Context
import com.almevio.common.service.ILoginService
import com.almevio.login.service.LoginService

/**
 * 登录服务入口
 */
object LoginServiceProvider {
    /**
     * Built on first use and shared by every later call; lazy is thread-safe by default.
     */
    private val loginService: ILoginService by lazy { LoginService() }

    @JvmStatic
    fun login(context: Context) {
        loginService.login(context)
    }

    @JvmStatic
    fun login(context: Context, isSwitchAccount: Boolean) {
        loginService.login(context, isSwitchAccount)
    }

    @JvmStatic
    fun loginForSessionExpired(context: Context) {
        loginService.loginForSessionExpired(context)
    }
}
