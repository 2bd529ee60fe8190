/*
 * Static entry point to user data that forwards every call to one lazily created UserService.
 */
package com.almevio.common.provider

import androidx.lifecycle.LiveData
import com.almevio.common.model.User
import com.almevio.common.service.IUserService
import com.almevio.user.service.UserService

/**
 * 用户服务入口
 */
object UserServiceProvider {
    private val userService: IUserService by lazy { UserService() }

    /**
     * Renaming the Java getter to userInfo avoids a clash with the getUserInfo function, which has
     * the same JVM signature.
     */
    @get:JvmName("userInfo")
    val userInfo: User?
        get() = userService.getUserInfo()

    @JvmStatic
    fun getUserInfo(): User? = userService.getUserInfo()

    @JvmStatic
    fun isLogin(): Boolean = userService.isLogin()

    @JvmStatic
    fun saveUserInfo(user: User?) {
        userService.saveUserInfo(user)
    }

    @JvmStatic
    fun clearUserInfo() {
        userService.clearUserInfo()
    }

    /**
     * Returns whatever LiveData the service provides on each read.
     */
    val userLiveData: LiveData<User?>
        get() = userService.getUserLiveData()
}
