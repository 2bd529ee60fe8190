/*
 * ARouter provider contract for login: checking login state, starting login, the session-expired
 * flow, logout reporting through an Observer, and opening the policy.
 */
package com.almevio.common.service

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 登录服务
 */
interface ILoginService : IProvider {
    fun isLogin(): Boolean

    fun login(context: Context)

    fun login(context: Context, isSwitchAccount: Boolean)

    fun loginForSessionExpired(context: Context)

    fun logout(context: Context, lifecycleOwner: LifecycleOwner?, observer: Observer<Boolean>)

    fun readPolicy(context: Context)
}
