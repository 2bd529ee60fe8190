/*
 * Wraps each login-related server call (email and phone codes, code or password login, password
 * reset, registration, profile and password setup, country codes, providers) in BaseRepository's
 * requestResponse. Each suspend method builds the request body where needed and calls
 * ApiManager.api inside that block, so callers must invoke them from a coroutine.
 */
package com.almevio.login.login.repository

import com.almevio.common.model.CountryCode
import com.almevio.common.model.EmailCodeRequest
import com.almevio.common.model.Provider
import com.almevio.common.model.User
import com.almevio.common.model.UserCheckInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository

/**
 * Declares no fields of its own, so its methods share no state between calls.
 */
class LoginRepository : BaseRepository() {

    /**
     * 获取邮箱验证码
     */
    suspend fun getEmlCode(email: String, type: Int, language: String) = requestResponse {
        // The arguments go into EmailCodeRequest by position, so their order must match that
        // constructor's parameter order.
        val request = EmailCodeRequest(email, type, language)
        ApiManager.api.getEmlCode(request)
    }

    /**
     * 验证邮箱验证码
     */
    suspend fun verifyEmail(email: String, verification: String) = requestResponse {
        // The keys "email" and "verification" are sent as field names, so renaming them changes
        // the request body.
        val map = hashMapOf("email" to email, "verification" to verification)
        ApiManager.api.verifyEmail(map)
    }

    /**
     * 获取手机验证码
     */
    suspend fun getPhoneCode(phone: String, type: Int, areaCode: String) = requestResponse {
        // Unlike the email call, the phone values go straight to the API call without a request
        // object.
        ApiManager.api.getPhoneCode(phone, type, areaCode)
    }

    /**
     * 验证码登录
     */
    suspend fun codeLogin(map: HashMap<String, Any>) = requestResponse { ApiManager.api.codeLogin(map)}

    /**
     * 账密登录
     */
    suspend fun pwdLogin(map: HashMap<String, Any>) = requestResponse { ApiManager.api.pwdLogin(map)}

    /**
     * 重置密码
     */
    suspend fun resetLogin(map: HashMap<String, Any>) = requestResponse { ApiManager.api.resetLogin(map)}

    /**
     * 检测用户是否存在
     */
    suspend fun checkUserInfo() = requestResponse { ApiManager.api.inspectUserInfo()}

    /**
     * 初始化用户信息
     */
    suspend fun updateUserProfile(map: HashMap<String ,Any>) = requestResponse { ApiManager.api.updateUser(map)}

    /**
     * 初始化用户密码
     */
    suspend fun initPassword(map: HashMap<String ,Any>) = requestResponse { ApiManager.api.initPassword(map)}

    /**
     * 注册
     */
    suspend fun register(map: HashMap<String, Any>) = requestResponse { ApiManager.api.register(map) }

    /**
     * 获取国际代码
     */
    suspend fun getCountryCode() = requestResponse { ApiManager.api.getCountryCode() }
    /**
     * 获取认证提供商列表
     */
    suspend fun getProviderList() = requestResponse { ApiManager.api.getProviderList() }

}
